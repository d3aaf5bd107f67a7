/*
 * Loads nested brace-delimited number tables from the internal data/ folder when the class is
 * first initialized, and exposes them as fixed-size static arrays. A loader opens each file. A
 * recursive parser then turns each lone "{" block into an Object[] and each one-line "{a, b, c}"
 * row into an int[] or long[]. A converter copies that tree into a rectangular array, where short
 * rows or blocks leave zeros and long ones are cut off. If a file cannot be read, the loader
 * returns null and the converter passes null on, so that field stays null.
 */
package com.mimeza.others;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MapData {
	//地图图标布局的　3-d　数组，取自 data/icon_layouts
	public static int[][][] ICON_LAYOUTS = toTriDemArray(loadDataFile("icon_layouts"),10,7);
	//二维数组，每行最多取13个值
	public static int[][] conditions = toTwiDemArray(loadDataFile("conditions"),13);
	//long 型的　3-d　布局数组
	public static long[][][] layout = toTriLongArray(loadLayoutFile("layout"),10,7);
	//mm 的版式
	public static long[][][] mm_layout = toTriLongArray(loadLayoutFile("mm_layout"), 32, 7);
	//mm 图标布局的　3-d　数组
	public static int[][][] mm_icon_layouts = toTriDemArray(loadDataFile("mm_icon_layouts"),36,7);
	private static int[][] toTwiDemArray(Object[] objs,int dim2){
		if(objs == null) return null;
		int dim1 = objs.length;
		// Java zero-fills the new array, so a row {4, 5} with dim2 13 becomes 4, 5 followed by
		// eleven zeros.
		int[][] array = new int[dim1][dim2];
		for (int i = 0; i < objs.length; i++) {
			// Every top-level element must be a single-line row, because a nested block is an
			// Object[] and this cast would throw.
			int[] s = (int[]) objs[i];
			for (int j = 0; j < s.length && j < dim2; j++) {
				array[i][j] = s[j];
			}
		}
		return array;
	}
	
	private static int[][][] toTriDemArray(Object[] objs,int dim2,int dim3){
		if(objs == null) return null;
		int dim1 = objs.length;
		int[][][] array = new int[dim1][dim2][dim3];
		for (int i = 0; i < objs.length; i++) {
			// Each top-level element must be a "{" block holding row lines, since it is cast to
			// Object[] and its items to int[].
			Object[] tmp = (Object[])objs[i];
			for (int j = 0; j < tmp.length && j < dim2; j++) {
				int[] s = (int[]) tmp[j];
				for (int k = 0; k < s.length && k < dim3; k++) {
					array[i][j][k] = s[k];
				}
			}
		}
		return array;
	}
	
	private static long[][][] toTriLongArray(Object[] objs,int dim2,int dim3){
		if(objs == null) return null;
		int dim1 = objs.length;
		long[][][] array = new long[dim1][dim2][dim3];
		for (int i = 0; i < objs.length; i++) {
			Object[] tmp = (Object[])objs[i];
			for (int j = 0; j < tmp.length && j < dim2; j++) {
				// Same copy as toTriDemArray, but for the long[] rows made by bufferToLongArray.
				long[] s = (long[]) tmp[j];
				for (int k = 0; k < s.length && k < dim3; k++) {
					array[i][j][k] = s[k];
				}
			}
		}
		return array;
	}
	
	//读数据文件，数字数组类型
	private static Object[] loadDataFile(String filename){
		BufferedReader fileReader = null;
		try {
			FileHandle file = Gdx.files.internal("data/"+filename);
			// Any failure here, such as a missing file, is printed and leads to the null return
			// below; the finally block closes the reader either way.
			fileReader = new BufferedReader(file.reader("UTF-8"));
			Object[] pos = bufferToArray(fileReader);
			return pos; 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) 
				StreamUtils.closeQuietly(fileReader);
		}
		return null;
	}
	
	//读数据文件，读取long数字
	private static Object[] loadLayoutFile(String filename){
		BufferedReader fileReader = null;
		try {
			FileHandle file = Gdx.files.internal("data/"+filename);
			fileReader = new BufferedReader(file.reader("UTF-8"));
			Object[] pos = bufferToLongArray(fileReader);
			return pos; 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) 
				StreamUtils.closeQuietly(fileReader);
		}
		return null;
	}
	
	private static Object[] bufferToArray(BufferedReader fileReader){
		List<Object> list = new ArrayList<Object>();
		String nextline;
		try {
			// Every recursion level shares this reader, so a nested call consumes lines up to its
			// closing brace and the caller resumes on the line after it.
			while((nextline = fileReader.readLine()) != null){
				nextline = nextline.trim();
				if(nextline.startsWith("#")||nextline.startsWith("//")){//去行注释
					continue;
				}
				if (nextline.equals("{")){
					// A lone "{" opens a child block, which is added as one Object[] entry.
					list.add(bufferToArray(fileReader));
				} 
				else if (nextline.equals("}")||nextline.equals("},")){
					// A lone "}" or "}," ends this level; at the top level the loop ends at end of
					// file instead.
					break;
				}else {
					if(nextline.startsWith("{")
							&& (nextline.endsWith("}")||nextline.endsWith("},"))){//以{开头，以},或}结尾,解析一整行的普通数字
						// Example: "{1, 2, 3}," loses its braces to become "1, 2, 3", splits into
						// three tokens and ends up as int[]{1, 2, 3}. A comma just before the
						// closing brace adds no token, because split drops trailing empty strings.
						// Lines that match none of the patterns are ignored.
						String s = nextline.replace("{", "");
						s = s.replace("},", "");
						s = s.replace("}", "");
						String[] temp = s.split(",");
						int[] ints = new int[temp.length];
						for (int i = 0; i < temp.length; i++) {
							ints[i] = Integer.parseInt(temp[i].trim());//去除多余空格
						}
						list.add(ints);
					}
				}
			}
		} catch (Exception e) {
			// A token that fails to parse stops this level, but the rows read so far are still
			// returned.
			e.printStackTrace();
		}
		
		return list.toArray();
	}
	
	private static Object[] bufferToLongArray(BufferedReader fileReader){
		List<Object> list = new ArrayList<Object>();
		String nextline;
		try {
			while((nextline = fileReader.readLine()) != null){
				nextline = nextline.trim();
				if(nextline.startsWith("#")||nextline.startsWith("//")){//去行注释
					continue;
				}
				if (nextline.equals("{")){
					list.add(bufferToLongArray(fileReader));//递归
				} 
				else if (nextline.equals("}")||nextline.equals("},")){
					break;
				}else {
					if(nextline.startsWith("{")
							&& (nextline.endsWith("}")||nextline.endsWith("},"))){
						String s = nextline.replace("{", "");
						s = s.replace("},", "");
						s = s.replace("}", "");
						
						String[] temp = s.split(",");
						// Same grammar as bufferToArray, but the values are parsed as long.
						long[] longs = new long[temp.length];
						for (int i = 0; i < temp.length; i++) {
							longs[i] = Long.parseLong(temp[i].trim());
						}
						list.add(longs);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list.toArray();
	}

}
