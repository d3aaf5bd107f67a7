/*
 * Fills an element grid from a 0/1 frame grid: cells marked 0 become -1, and cells marked 1 get a
 * random element index. Where it can, the index is chosen so that it does not extend a pair of
 * equal values directly above, or directly to the left, into three. getEleLayout checks the frame
 * with isIllegal, then fills cells row by row, left to right, through getRandomEleIndex. That
 * method reads four neighbours via getEleIndexByPos and draws again on a clash, so the fill order
 * matters: only cells already written are inspected.
 */
package com.telrinia.util;

import java.util.Arrays;

/**
 * 框架布局与元素布局
 * <li>框架布局为二维数组,只包括1和0,1表示元素可出现在此位置,0表示不出现
 * <li>元素布局为二维数组,包括数字和-1,数字表示元素编号,-1表示此位置没有元素
 *
 */
public class LayoutTools {

	/**
	 * Default 9x9 frame used by main; it is all ones, so every cell receives an element.
	 */
	private static int[][] frame_layout = new int[][] { { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1 } };

	public static void main(String[] args) {
		int[][] ele_layout = getEleLayout(frame_layout, 5);
		if (ele_layout != null) {
			for (int i = 0; i < ele_layout.length; i++) {
				System.out.println(Arrays.toString(ele_layout[i]));
			}
		}
	}

	/**
	 * 根据框架布局获取元素布局，可生成的元素个数,ele_number > 0
	 */
	public static int[][] getEleLayout(int[][] frame_layout, int ele_number) {
		// Stays null for an illegal frame, so callers get null instead of a grid; main checks for
		// this.
		int[][] ele_layout = null;
		if (isIllegal(frame_layout)) {
			System.out.println("框架布局非法");
		} else {
			int length_ele = frame_layout.length;
			// Width is taken from row 0; isIllegal has already rejected rows of differing length.
			int width_ele = frame_layout[0].length;
			ele_layout = new int[length_ele][width_ele];
			for (int i = 0; i < ele_layout.length; i++) {
				for (int j = 0; j < ele_layout[0].length; j++) {
					int ele_index = -1;
					int frame_value = frame_layout[i][j];
					if (frame_value == 0) {
						ele_index = -1;
					} else {
						ele_index = getRandomEleIndex(i, j, ele_layout, ele_number);
					}
					ele_layout[i][j] = ele_index;
				}
			}
		}
		return ele_layout;
	}

	/**
	 * 获取随机的元素索引，在上面的两个的元素不同。如:<br>
	 * [y y x _ _] <br>
	 * [_ _ _ x] <br>
	 * 产生除y外的元素索引
	 */
	private static int getRandomEleIndex(int ele_row, int ele_col, int[][] ele_layout, int ele_number) {
		// Excluding ele_number excludes nothing, because random indices only range from 0 to
		// ele_number - 1.
		return getRandomEleIndex(ele_row, ele_col, ele_layout, ele_number, ele_number);
	}

	private static int getRandomEleIndex(int ele_row, int ele_col, int[][] ele_layout, int ele_number, int wrong_index) {
		int ele_index = getRandomEleIndexExceptWrongIndex(ele_number, wrong_index);
		int ele_i_wrong_1 = getEleIndexByPos(ele_row - 1, ele_col, ele_layout);
		int ele_i_wrong_2 = getEleIndexByPos(ele_row - 2, ele_col, ele_layout);
		int ele_l_wrong_1 = getEleIndexByPos(ele_row, ele_col - 1, ele_layout);
		int ele_l_wrong_2 = getEleIndexByPos(ele_row, ele_col - 2, ele_layout);
		// With two element kinds, runs of both kinds above and to the left leave no valid choice.
		if (ele_number == 2 && ele_i_wrong_1 == ele_i_wrong_2 && ele_l_wrong_1 == ele_l_wrong_2 && ele_i_wrong_1 >= 0
				&& ele_l_wrong_1 >= 0 && ele_i_wrong_1 != ele_l_wrong_1) {
			return ele_index;
		}
		// Example: the two cells above hold 3 and 3 and the draw is 3, so it recurses with 3
		// excluded. The retry checks both runs again, so it repeats until neither run is matched.
		// Neighbours holding -1 or -2 never match, since a drawn index is at least 0.
		if (ele_i_wrong_1 == ele_i_wrong_2 && ele_i_wrong_1 == ele_index) {
			ele_index = getRandomEleIndex(ele_row, ele_col, ele_layout, ele_number, ele_index);
		} else if (ele_l_wrong_1 == ele_l_wrong_2 && ele_l_wrong_1 == ele_index) {
			ele_index = getRandomEleIndex(ele_row, ele_col, ele_layout, ele_number, ele_index);
		}
		return ele_index;
	}

	/**
	 * 获取除错误索引外的随机索引
	 */
	private static int getRandomEleIndexExceptWrongIndex(int ele_number, int wrong_index) {
		int ele_index = getRandomEleIndexByEleNumber(ele_number);
		while (ele_index == wrong_index) {
			ele_index = getRandomEleIndexByEleNumber(ele_number);
		}
		return ele_index;
	}

	/**
	 * 根据元素个数返回随机的索引
	 */
	private static int getRandomEleIndexByEleNumber(int ele_number) {
		// Math.random is in [0, 1), so truncating the product gives 0 to ele_number - 1.
		return (int) (Math.random() * ele_number);
	}

	private static int getEleIndexByPos(int row, int col, int[][] ele_layout) {
		if (row < 0 || col < 0 || row >= ele_layout.length || col >= ele_layout[0].length) {
			// -2 marks positions off the grid, apart from -1 (empty) and element indices.
			return -2;
		} else {
			return ele_layout[row][col];
		}
	}

	public static boolean isIllegal(int[][] frame_layout) {
		boolean flag = true;
		if (frame_layout != null) {
			int width_ele = frame_layout[0].length;
			for (int i = 0; i < frame_layout.length; i++) {
				if (frame_layout[i].length != width_ele) {
					return flag;
				}
				for (int j = 0; j < width_ele; j++) {
					int value = frame_layout[i][j];
					if (value != 0 && value != 1) {
						return flag;
					}
				}
			}
			// Reached only when every row has row 0's length and holds only 0 or 1; null counts as
			// illegal.
			flag = false;
		}
		return flag;
	}
}
