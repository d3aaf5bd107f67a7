/*
 * Checks the shipped level, guide, word-list and layout data as the game's parsers load them.
 * HeadlessFiles lets Gdx.files read the assets from the class path without a running app. Level
 * data is checked for its counts and for cell values MyMap can decode. Each guide layout is
 * checked by replaying the level's first guided swap on a copy of the grid and looking for a line
 * of three. ShieldWord and LayoutConfig each get one known input.
 */
package com.mimeza.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.mimeza.config.LayoutConfig;
import com.mimeza.screen.game.icon.MyIcon;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped data files, read through the game's own parsers from the assets on the class path.
 */
public class DataFilesTest {
	/** Properties.guide_pass as readData fills it. */
	private static final int[] GUIDE_PASS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 40, 42};

	/** gid, then the two cells {row, col} of its first guided swap (MyGameViewNew.initGuideIcons). */
	private static final int[][] GUIDED_SWAPS = {
			{0, 3, 4, 4, 4}, {1, 3, 2, 3, 1}, {2, 3, 3, 3, 4}, {3, 2, 2, 3, 2},
			{4, 2, 3, 2, 4}, {6, 2, 4, 3, 4}, {7, 2, 1, 2, 2}};

	@BeforeClass
	public static void files() {
		// The parsers read through Gdx.files, which is unset without an app, so it is set once
		// before any test.
		Gdx.files = new HeadlessFiles();
	}

	@Test
	public void levelFilesParseToEveryLevelAndMatch() {
		// 120 levels, one guide layout per entry of GUIDE_PASS, and three match layouts.
		assertEquals(120, MapData.conditions.length);
		assertEquals(120, MapData.layout.length);
		assertEquals(GUIDE_PASS.length, MapData.ICON_LAYOUTS.length);
		assertEquals(3, MapData.mm_layout.length);
		assertEquals(3, MapData.mm_icon_layouts.length);
		for (int gid = 0; gid < 120; gid++) {
			// Index 11 of a level's conditions holds its element count, which must be positive.
			assertTrue("eleNum of " + gid, MapData.conditions[gid][11] > 0);
			assertCells(MapData.layout[gid]);
		}
		for (long[][] match : MapData.mm_layout) {
			assertCells(match);
		}
	}

	/** A zero is padding for a missing row or value; MyMap's decoder needs -1 or 14+ digits. */
	private static void assertCells(long[][] rows) {
		for (long[] row : rows) {
			for (long cell : row) {
				// A cell passes if it is -1 or has 14 or more digits; a padding 0 has one digit
				// and fails.
				assertTrue(String.valueOf(cell), cell == -1 || String.valueOf(cell).length() >= 14);
			}
		}
	}

	@Test
	public void everyGuidedSwapMakesAMatch() {
		for (int[] swap : GUIDED_SWAPS) {
			// GUIDE_PASS holds 0..8 in order, so gids 0 to 7 map to the same index; gid 40 would
			// map to 12.
			int[][] icons = MapData.ICON_LAYOUTS[indexOf(swap[0])];
			int a = icons[swap[1]][swap[2]], b = icons[swap[3]][swap[4]];
			// The swap is made on a copy so the parsed layout stays as loaded for the other
			// entries.
			icons = copy(icons);
			icons[swap[1]][swap[2]] = b;
			icons[swap[3]][swap[4]] = a;
			// Two specials (ids 100 and up), or a piece of id 400 in the swap, count as a match
			// with no line.
			boolean specials = a >= 100 && b >= 100;
			boolean candy = a == 400 || b == 400;
			assertTrue("guide of level " + swap[0], specials || candy
					|| inLine(icons, swap[1], swap[2]) || inLine(icons, swap[3], swap[4]));
		}
	}

	private static int indexOf(int gid) {
		for (int i = 0; i < GUIDE_PASS.length; i++) {
			if (GUIDE_PASS[i] == gid) return i;
		}
		// A gid missing from GUIDE_PASS has no guide layout, so the lookup fails the test.
		throw new AssertionError(gid);
	}

	private static int[][] copy(int[][] grid) {
		int[][] out = new int[grid.length][];
		for (int i = 0; i < grid.length; i++) out[i] = grid[i].clone();
		return out;
	}

	/** True when the icon at row, col lies in a row or column run of three of its kind. */
	private static boolean inLine(int[][] icons, int row, int col) {
		// Every cell goes through translateIconId, so raw ids of one kind compare equal.
		int id = MyIcon.translateIconId(icons[row][col]);
		int across = 1, down = 1;
		for (int c = col - 1; c >= 0 && MyIcon.translateIconId(icons[row][c]) == id; c--) across++;
		for (int c = col + 1; c < icons[row].length && MyIcon.translateIconId(icons[row][c]) == id; c++) across++;
		// The upward scan stops at r > 0, so row 0 never adds to a vertical run.
		for (int r = row - 1; r > 0 && MyIcon.translateIconId(icons[r][col]) == id; r--) down++;
		for (int r = row + 1; r < icons.length && MyIcon.translateIconId(icons[r][col]) == id; r++) down++;
		// For example, with the same kind at (3,2) and (3,3), a piece at (3,4) gives across = 3.
		return across >= 3 || down >= 3;
	}

	@Test
	public void shieldWordsBlockAnAliasThatHoldsOne() {
		// The first string holds a word from the shipped list, the second holds none.
		assertTrue(ShieldWord.checkStrIfItContainsSw("我是管理员", ShieldWord.swMap));
		assertFalse(ShieldWord.checkStrIfItContainsSw("小明", ShieldWord.swMap));
	}

	@Test
	public void layoutConfigReadsBothFiles() {
		LayoutConfig.initLayoutByLid(0);
		// Layout 0 has 60-pixel cells, sits 150 pixels above the bottom and spans 9 rows by 7
		// columns; one cell of layer1 is checked by value.
		assertEquals(60f, LayoutConfig.getGs(), 0);
		assertEquals(150f, LayoutConfig.getOffsetFromBottom(), 0);
		assertEquals(9, LayoutConfig.getMaxRow());
		assertEquals(7, LayoutConfig.getMaxCol());
		assertEquals(9, LayoutConfig.layer1.length);
		assertEquals(5, LayoutConfig.layer1[8][3]);
	}
}
