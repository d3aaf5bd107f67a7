/*
 * Loads blocked words from a bundled text file into a character trie when the class loads, and
 * checks strings against it. Each map level sends a character to the map for the next one, and a
 * null key marks that a word ends there.
 */
package com.mimeza.others;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感词过滤
 */
@SuppressWarnings("unchecked")
public class ShieldWord {

	//key:字, value:下一个字的集合
	//key为null时表示一个敏感词到此结束
	public static Map<Character, Object> swMap;
	
	/**初始化   读取敏感词文件并将字逐个插入Map*/
	static {
		FileHandle fileHandle = Gdx.files.internal("data/shield_word");
		swMap = new HashMap<Character, Object>();
		BufferedReader br = null;
		try {
			String line;
			br = new BufferedReader(fileHandle.reader("UTF-8"));
			// Each line is split on one divider only, tried in the order 、, comma, space; a line
			// with none of them is skipped.
			while ((line = br.readLine()) != null) {
				//处理每一行
				String divider = null;
				if(line.contains("、")){
					divider = "、";
				} else if(line.contains(",")){
					divider = ",";
				} else if(line.contains(" ")){
					divider = " ";
				} else {
					continue;
				}
				readSwByDivider(swMap, line, divider);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**判断str中是否包含敏感词
	 * true 包含 false 不包含*/
	public static boolean checkStrIfItContainsSw(String str, Map<Character, Object> swMap){
		if(swMap == null || swMap.size() == 0) {
			return false;
		}
		// start keeps the input index where the current attempt left the root.
		Map<Character, Object> tempMap = swMap;
		int start = 0;
		
		for (int i = 0; i < str.length(); i++) {
			// A node holding the end marker means a whole word matched before this character.
			if(tempMap.containsKey(null)){
				return true;
			}
			
			Character c = Character.valueOf(str.charAt(i));
			if(tempMap == swMap) start = i;
			// A repeated character may stay on the current node, so "aab" matches the word "ab":
			// the second 'a' is skipped, then 'b' completes it.
			if(i > 0 && str.charAt(i - 1) == c.charValue()){
				if(tempMap.containsKey(c)){
					tempMap = (Map<Character, Object>)tempMap.get(c);
				} else {
					continue;
				}
			} else {
				if(tempMap.containsKey(c)){
					tempMap = (Map<Character, Object>)tempMap.get(c);	
				} else {
					// A failed match starts again at the character after the one it began at.
					if(tempMap != swMap) i = start;
					tempMap = swMap;
					continue;
				}
			}	
		}
		
		// Covers a word that ends on the last input character.
		return tempMap.containsKey(null) ? true : false;
	}
	
	/**将敏感词插入swMap中*/
	private static void readSwByDivider(Map<Character, Object> swMap,
			String line, String divider) {
		String[] sws = line.split(divider);
		for (String str : sws) {
			str = str.trim();
			
			if("".equals(str)){
				continue;
			}
			
			// Entries over 15 characters are split again on comma or space, or dropped if they
			// have neither.
			if(str.length() > 15){
				//该条敏感词内部可能又有逗号,空格....
				if(str.contains(",")){
					readSwByDivider(swMap, str, ",");
				} else if(str.contains(" ")){
					readSwByDivider(swMap, str, " ");
				}
				continue;
			}
			
			Map<Character, Object> tempMap = swMap;
			for (int i = 0; i < str.length(); i++) {
				Character c = Character.valueOf(str.charAt(i));
				if(!tempMap.containsKey(c)){
					Map<Character, Object> nextMap = new HashMap<Character, Object>();
					tempMap.put(c, nextMap);
				}
				
				tempMap = (Map<Character, Object>)tempMap.get(c);
				
				if(i == str.length() - 1){					
					tempMap.put(null, null);
				}
			}	
		}
	}

	/**
	 * Applies the same split and length rules but collects the words into a list.
	 */
	private static void readSwByDivider(List<String> list,
			String line, String divider) {
			String[] sws = line.split(divider);
			for (String str : sws) {
				str = str.trim();
				
				if("".equals(str)){
					continue;
				}
				
				if(str.length() > 15){
					if(str.contains(",")){
						readSwByDivider(list, str, ",");
					} else if(str.contains(" ")){
						readSwByDivider(list, str, " ");
					}
					continue;
				}
				
				list.add(str);
			}
		}
}
