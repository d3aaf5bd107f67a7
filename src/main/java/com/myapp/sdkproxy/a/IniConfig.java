/*
 * Parses line-based key/value text into named sections and answers lookups on them. The
 * constructor feeds each line to parseLine, which returns the section in force so that the next
 * line lands there; key lines before any header go to the "." section created first. Both map
 * levels are LinkedHashMaps, so sections and keys keep their first-seen order, which toString
 * reproduces.
 */
package com.myapp.sdkproxy.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配置文件解析类
 */
public class IniConfig {
    private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    public IniConfig(String text)
    {
        String _section = "."; // 默认的section
        sections.put(_section, new LinkedHashMap<String, String>());
        // Splitting on a single CR or LF turns each CRLF ending into an extra empty line, which
        // parseLine skips.
        for (String line : text.split("[\r\n]")) {
            _section = parseLine(_section, line.trim());
        }
    }

    /**
     * Returns the section that later lines belong to: the new name after a header, otherwise the
     * one passed in. Blank lines, # lines and lines that are neither a header nor contain "="
     * change nothing.
     */
    private String parseLine(String _section, String line)
    {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#")) {
            return _section;
        }
        else if (line.matches("\\[.*\\]")) {
            String section = line.replaceFirst("\\[(.*)\\]", "$1").trim();
            if (!sections.containsKey(section)) {
                sections.put(section, new LinkedHashMap<String, String>());
            }
            return section;
        }
        else if (line.matches(".*=.*")) {
            // Splits at the first '=', so "a = b=c" stores key "a" with value "b=c"; a repeated
            // key overwrites the earlier value.
            int i = line.indexOf('=');
            String name = line.substring(0, i).trim();
            String value = line.substring(i + 1).trim();
            sections.get(_section).put(name, value);
        }
        return _section;
    }

    /**
     * 默认的section(.字段)获取某一字段的值
     *
     * @param name 字段的key
     * @return 对应的值
     */
    public String getValue(String name)
    {
        if (sections.containsKey(".")) {
            return sections.get(".").get(name);
        }

        return null;
    }

    /**
     *
     * 获取某一title字段下面的对应key的值,如 [title] key=value
     *
     * @param section
     * @param name
     * @return section为key却没有找到对应key对应的值时则在.字段里面再获取一次
     */
    public String getValue(String section, String name)
    {
        if (section == null || section.length() == 0) {
            section = ".";
        }

        // The fallback to "." happens only when the named section exists but lacks the key; an
        // unknown section returns null without looking in ".".
        if (sections.containsKey(section)) {
            if (sections.get(section).containsKey(name)) {
                return sections.get(section).get(name);
            }
            else if (!section.equals(".")) {
                if (sections.get(".").containsKey(name)) {
                    return sections.get(".").get(name);
                }
            }
        }

        return null;
    }

    /**
     * 获取全部信息
     */
    public Map<String, Map<String, String>> getSections()
    {
        return sections;
    }

    /**
     * 向某一字段下，添加key/value
     *
     * @param name
     * @param kvMap
     */
    public void putSection(String name, Map<String, String> kvMap)
    {
        if (sections.containsKey(name)) {
            sections.get(name).putAll(kvMap);
        }
        else {
            // A new section stores the caller's map itself, so later changes to kvMap show here;
            // an existing section instead gets kvMap's entries copied in, overwriting equal keys.
            sections.put(name, kvMap);
        }
    }

    /**
     * 获取某一字段下的所有信息
     *
     * @param name
     * @return
     */
    public Map<String, String> getSection(String name)
    {
        if (sections.containsKey(name)) {
            return sections.get(name);
        }
        return null;
    }

    /***
     * 按ini格式输出全部信息
     */
    @Override
    public String toString()
    {
        // The default section is written as "[.]", which this parser reads back into ".".
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, Map<String, String>> entry : sections.entrySet()) {
            buffer.append("[" + entry.getKey() + "]\r\n");
            for (Map.Entry<String, String> kv : entry.getValue().entrySet()) {
                buffer.append(kv.getKey() + " = " + kv.getValue() + "\r\n");
            }
            buffer.append("\r\n");
        }
        return buffer.toString();
    }
}
