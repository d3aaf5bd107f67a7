/*
 * Runs LayoutSearchTool as its own java process from an empty temp folder. A symlink there makes
 * ROOT_PATH's relative prefix reach src/main, and the test compares the tool's whole output with a
 * fixed list of level numbers.
 */
package com.mimeza.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tool as the README runs it: java from a working folder where the relative path its code
 * names reaches the shipped src/main/assets/data.
 */
public class LayoutSearchToolTest {
	@Test
	public void printsTheLevelsWithWarpGatesThenBosses() throws Exception {
		String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/mimeza/utils/LayoutSearchTool.java")),
				StandardCharsets.UTF_8);
		// Takes ROOT_PATH's text before "/assets/data/" from the tool's source, so the link below
		// follows whatever prefix that constant names.
		Matcher path = Pattern.compile("ROOT_PATH = \"(.*)/assets/data/\";").matcher(source);
		path.find();
		Path work = Files.createDirectory(Files.createTempDirectory("tool").resolve("w"));
		// The link at that relative path inside the working folder points at src/main, so the tool
		// resolves ROOT_PATH to the shipped assets.
		Path link = Files.createSymbolicLink(work.resolve(path.group(1)), new File("src/main").getAbsoluteFile().toPath());
		Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), LayoutSearchTool.class.getName())
				.directory(work.toFile()).redirectErrorStream(true).start();
		// The "\A" delimiter makes the whole stream a single token. Error output is merged into
		// it.
		String out = new Scanner(tool.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertEquals(out, 0, tool.waitFor());
		// Link first, then the folder, then its temp parent: each folder must be empty before it
		// can be deleted.
		Files.delete(link);
		Files.delete(work);
		Files.delete(work.getParent());
		assertEquals("26 * 39 * 56 * 73 * 90 * 107 * " + "20 * 28 * 33 * 50 * 67 * 84 * 101 * 118 * ", out);
	}
}
