/*
 * Parses INI-style text into named sections of key/value pairs and serves lookups, updates and
 * re-serialization in insertion order. Keys found before any header land in the section named ".",
 * which the constructor always creates and which backs up lookups in other sections.
 */
package com.mimeza.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {

	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public Config(String content) {
		String sec = new String(".");
		sections.put(sec, new LinkedHashMap<String, String>());
		// Splitting on CR or LF turns each CRLF into an extra empty line, which parse skips; the
		// returned section carries over, so each pair lands under the latest header.
		for (String line : content.split("[\r\n]")) {
			sec = parse(sec, line.trim());
		}
	}

	private String parse(String section, String line) {
		if (line.trim().length() == 0 || line.trim().startsWith("#"))
			return section;
		if (line.trim().matches("\\[.*\\]")) {
			String newSection = line.trim().replaceFirst("\\[(.*)\\]", "$1").trim();
			// a header not seen before starts a fresh section
			if (!sections.containsKey(newSection))
				sections.put(newSection, new LinkedHashMap<String, String>());
			section = newSection;
		} else if (line.trim().matches(".*=.*")) {
			// Only the first '=' splits, so "a = b=c" gives name "a" and value "b=c"; a repeated
			// key overwrites the earlier value.
			int i = line.trim().indexOf('=');
			String name = line.trim().substring(0, i).trim();
			String value = line.trim().substring(i + 1).trim();
			sections.get(section).put(name, value);
		}
		return section;
	}

	public String get(String section, String key, String defaultValue) {
		String value = get(section, key);
		if (value == null)
			value = defaultValue;
		return value;
	}

	/**
	 * Looks in the named section, then falls back to "."; an unknown section returns null with no
	 * fallback.
	 */
	public String get(String section, String key) {
		if (section == null || section.length() == 0)
			section = ".";
		if (sections.containsKey(section)) {
			if (sections.get(section).containsKey(key))
				return sections.get(section).get(key);
			if (!section.equals(".") && sections.get(".").containsKey(key))
				return sections.get(".").get(key);
		}
		return null;
	}

	public String get(String key) {
		if (sections.containsKey("."))
			return sections.get(".").get(key);
		return null;
	}

	public Map<String, String> getSection(String section) {
		if (sections.containsKey(section))
			return sections.get(section);
		return null;
	}

	public Map<String, Map<String, String>> getSections() {
		return sections;
	}

	/**
	 * A new section stores the caller's map object itself, so later changes to it show through.
	 */
	public void update(String section, Map<String, String> values) {
		if (sections.containsKey(section))
			sections.get(section).putAll(values);
		else
			sections.put(section, values);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
			// The default section is written as "[.]", which parses back into ".".
			sb.append("[" + section.getKey() + "]\r\n");
			for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
				sb.append(entry.getKey() + " = " + entry.getValue() + "\r\n");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}
}
