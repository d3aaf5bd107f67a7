/*
 * Command-line search over level data: when the class is first initialized it reads a layout file
 * and a conditions file from a fixed relative directory, and main then prints the ids of levels
 * that contain given elements. Both files use a brace format read line by line, where a lone "{"
 * opens a nested group read recursively from the same reader and a "{a, b, ...}" line becomes a
 * number array. Layouts become a long[][][] fitted to 10 rows of 7 values, and conditions an
 * int[][] of 13 values per level, with unfilled slots left 0. A file that cannot be opened leaves
 * its field null.
 */
package com.mimeza.utils;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 *
 * 地图搜索工具
 *
 * 展示需要的地图
 *
 * </pre>
 */
public class LayoutSearchTool {

	public static long[][][] layout;
	public static int[][] conditions;

	/**
	 * Relative path, so it resolves against the working directory the tool is started from.
	 */
	private static final String ROOT_PATH = "../LianMeng-YD-android/assets/data/";
	
	static {
		layout = toTriLongArray(loadLayoutFile("layout"), 10, 7);//从文件读全部地图信息
		conditions = toTwiDemArray(loadDataFile("conditions"), 13);//从文件读全部关卡条件
	}
	
	public static void main(String[] args) {
		printLayoutIdsByElementId(11);
		printLayoutIdsByElementId(3);
	}

	/**
	 * 打印关卡条件数组
	 * 
	 * <pre>
	 * 
	 * id: 关卡id
	 * 
	 * </pre>
	 */
	public static void printConditionArrayById(int id) {
		System.out.println(Arrays.toString(conditions[id]));
	}

	/**
	 * 打印layout地图
	 * 
	 * <pre>
	 * 
	 * id: 地图id
	 * 
	 * </pre>
	 */
	public static void printLayoutArrayById(int id) {

		long[][] rows = layout[id];
		
		for (int i = 0; i < rows.length; i++) {
			System.out.println(Arrays.toString(rows[i]));
		}
	}

	/**
	 * 打印符合特殊条件的地图Idx (用索引决定)
	 * 
	 * <pre>
	 * cs: 条件索引, 所有条件值都不为-1的地图才会被打印
	 * </pre>
	 */
	public static void printLayoutIdsByConditions(int... cs) {

		List<Integer> layoutIds = new ArrayList<Integer>();

		l0:	// 最外层标记符
		for (int layoutId = 0; layoutId < conditions.length; layoutId++) { // 遍历conditions

			int[] cc = conditions[layoutId]; // 取当前地图条件

			for (int ci = 0; ci < cs.length; ci++) { // 遍历cs
				// Every conditions row has exactly 13 entries, so an index of 13 or more ends the
				// whole search before any level is added, and the count printed is 0.
				if (cs[ci] >= cc.length)	// 索引越界则结束整个搜索
					break l0;
				if (cc[cs[ci]] == -1)	// 条件不存在则跳过该地图
					continue l0;
			}

			layoutIds.add(layoutId);
		}

		if (layoutIds.size() == 0)
			System.out.println("不存在此种关卡");

		System.out.println("关卡总数: " + layoutIds.size());

		for (int layoutId : layoutIds) {
			System.out.println(layoutId);
		}
	}

	/**
	 * 打印包含某种元素的地图id
	 * 
	 * <pre>
	 * eleId: 元素索引(0石头, 3BOSS, etc)
	 * </pre>
	 */
	public static void printLayoutIdsByElementId(int eleId) {

		List<Integer> layoutIds = new ArrayList<Integer>();

		l0:
		for (int layoutId = 0; layoutId < layout.length; layoutId++) { // 遍历layout

			long[][] current_layout = layout[layoutId];

			// Each cell value is read as decimal digits, and the digit at position eleId counts
			// from the left; for value 10200 and eleId 2 the digit is 2, so the level is added.
			// Stone, at position 0, must exceed 1 to count.
			for (int row = 1; row < current_layout.length; row++) { // 除开总条件
				for (int col = 0; col < current_layout[row].length; col++) { // 遍历一行
					long value = current_layout[row][col];
					
					if (value != -1) {
						String strValue = String.valueOf(value);

						// A value with no more than eleId digits, including a 0 left by padding,
						// ends the whole search and keeps only the ids found so far.
						if (eleId >= strValue.length())	// 索引越界则结束整个搜索
							break l0;

						int eleValue = Integer.parseInt(String.valueOf(strValue.charAt(eleId)));
						
						if (eleId > 0) {
							if (eleValue > 0) {
								layoutIds.add(layoutId);
								continue l0;	// 跳过上一层.
							}
						} else {
							if (eleValue > 1) {
								layoutIds.add(layoutId);
								continue l0;	// 跳过上一层.
							}
						}
					}
				}
			}
		}

		if (layoutIds.size() == 0)
			System.out.println(eleId + "不存在");

		for (int layoutId : layoutIds) {
			// All ids are printed on one line with no trailing newline.
			System.out.print(layoutId + " * ");
		}
	}

	/**
	 * 加载文件
	 * 
	 * <pre>
	 * 
	 * name: 文件名
	 * 
	 * </pre>
	 */
	private static Object[] loadLayoutFile(String name) {

		try {
			File f = new File(ROOT_PATH + name);
			// A missing file throws here, is caught by the outer catch, and the method returns
			// null.
			FileReader fr = new FileReader(f);
			BufferedReader br = null;

			try {
				br = new BufferedReader(new BufferedReader(fr));
				return bufferToLongArray(br);
				
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				// Closing the outer reader also closes the readers it wraps and the FileReader.
				if (br != null)
					StreamUtils.closeQuietly(br);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 加载文件
	 * 
	 * <pre>
	 * 
	 * name: 文件名
	 * 
	 * </pre>
	 */
	private static Object[] loadDataFile(String name) {
		
		try {
			File f = new File(ROOT_PATH + name);
			FileReader fr = new FileReader(f);
			BufferedReader br = null;

			try {
				br = new BufferedReader(new BufferedReader(fr));
				return bufferToArray(br);
				
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				if (br != null)
					StreamUtils.closeQuietly(br);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * buffer转object[]
	 * 
	 * <pre>
	 * br: BufferedReader
	 * </pre>
	 */
	private static Object[] bufferToArray(BufferedReader br) {

		List<Object> list = new ArrayList<Object>();

		try {
			String line;
			
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// 处理注释的内容
				if (line.startsWith("#") || line.startsWith("//")) {
					continue;
				}
				// 递归生成子元素的元素组
				if (line.equals("{")) {
					list.add(bufferToArray(br));
				}
				// 子元素组结束
				else if (line.equals("}") || line.equals("},")) {
					break;
				}
				// 生成基本类型的元素组
				else if (line.startsWith("{")
						&& (line.endsWith("}") || line.endsWith("},"))) {
					
					// For "{3, -1}," the replaces leave "3, -1", giving {3, -1}; an empty "{}"
					// leaves an empty string, whose parse throws and ends this group's reading.
					String[] ss = line.replace("{", "")
							.replace("},", "")
							.replace("}", "").split(",");
					
					int d[] = new int[ss.length];

					for (int i = 0; i < ss.length; i++) {
						d[i] = Integer.parseInt(ss[i].trim());
					}
					
					list.add(d);
				}
			}

		} catch (Exception re) {
			// Any exception stops this call's reading, and the groups collected so far are still
			// returned.
			re.printStackTrace();
		}

		return list.toArray();
	}

	/**
	 * convert object[] to 2D int[]
	 * 
	 * <pre>
	 * objs: unknow object[]
	 * d2: 二维长度
	 * </pre>
	 */
	private static int[][] toTwiDemArray(Object[] objs, int d2) {
		
		int[][] array = null;
		
		if (objs != null) {
			array = new int[objs.length][d2];
			for (int i = 0; i < objs.length; i++) {
				// Each entry must be a flat int[] line; a nested group would be an Object[], and
				// the cast would throw during class initialization.
				int[] v = (int[]) objs[i];
				for (int j = 0; j < v.length && j < d2; j++) {
					array[i][j] = v[j];
				}
			}
		}
		
		return array;
	}

	/**
	 * convert object[] to 3D long[]
	 * 
	 * <pre>
	 * objs: unknow object[]
	 * d2: 二维长度
	 * d3: 三维长度
	 * </pre>
	 */
	private static long[][][] toTriLongArray(Object[] objs, int d2, int d3) {

		long[][][] array = null;

		if (objs != null) {

			// Extra rows or values beyond 10 by 7 are dropped; a layout with 8 rows of 5 leaves
			// rows 8 and 9 and columns 5 and 6 as 0.
			array = new long[objs.length][d2][d3];

			for (int i = 0; i < objs.length; i++) {

				Object[] o = (Object[]) objs[i];

				for (int j = 0; j < o.length && j < d2; j++) {

					long[] v = (long[]) o[j];

					for (int k = 0; k < v.length && k < d3; k++) {
						array[i][j][k] = v[k];
					}
				}
			}
		}

		return array;
	}

	/**
	 * buffer转object[] (long版)
	 * 
	 * <pre>
	 * br: BufferedReader
	 * </pre>
	 */
	private static Object[] bufferToLongArray(BufferedReader br) {

		List<Object> list = new ArrayList<Object>();

		try {
			String line;
			
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// 处理注释的内容
				if (line.startsWith("#") || line.startsWith("//")) {
					continue;
				}
				// 递归生成子元素的元素组
				if (line.equals("{")) {
					list.add(bufferToLongArray(br));
				}
				// 子元素组结束
				else if (line.equals("}") || line.equals("},")) {
					break;
				}
				// 生成基本类型的元素组
				else if (line.startsWith("{")
						&& (line.endsWith("}") || line.endsWith("},"))) {
					
					String[] ss = line.replace("{", "").replace("},", "")
							.replace("}", "").split(",");
					
					long d[] = new long[ss.length];

					for (int i = 0; i < ss.length; i++) {
						d[i] = Long.parseLong(ss[i].trim());
					}
					
					list.add(d);
				}
			}

		} catch (Exception re) {
			re.printStackTrace();
		}

		return list.toArray();
	}

	/**
	 * Digit positions to pass as eleId; main searches for 11 and 3, which are warp_gate and boss.
	 */
	public static final class Element {
		public static final int stone = 0;
		public static final int icef = 1;
		public static final int vine = 2;
		public static final int boss = 3;
		public static final int floor = 4;
		public static final int gutou = 5;
		public static final int siye = 6;
		public static final int reward = 7;
		public static final int cotton = 8;
		public static final int warp_gate = 11;
	}
	
	/**
	 * Column indices into a conditions row, usable as arguments to printLayoutIdsByConditions.
	 */
	public static final class Condition {
		public static final int step = 0;
		public static final int wood = 1;
		public static final int ice = 2;
		public static final int mushroom = 3;
		public static final int score = 4;
		public static final int time = 5;
	}
}
