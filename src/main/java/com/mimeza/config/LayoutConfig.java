/*
 * Loads grid layout settings from text files under config/layout into static fields shared by all
 * callers. The static initializer reads default offsets and grid size once; initLayoutByLid then
 * clears the per-layout state and reads the file named by the id, filling frame_layout and up to
 * three layer grids. The offset getters combine both: an explicit per-layout offset wins, else the
 * grid is centered on screen from its row or column count times grid_size, else the default is
 * used. The main method parses one local file with java.io as a standalone check.
 */
package com.mimeza.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.telrinia.config.GlobalConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LayoutConfig {

	// 直接从本地 assets 目录解析布局文件
	public static void main(String[] args) {

		File f = new File("assets/config/layout/0");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(f));
			String line = null;
			int max_row = -1, max_col = -1, row = 0;
			boolean layout_flag = false;

			while ((line = reader.readLine()) != null) {
				// The array is created at the top of the first line read after both sizes are
				// known, so max_row and max_col must come before the first row line.
				if (frame_layout == null) {
					if (max_row != -1 && max_col != -1) {
						// 先分配内存空间
						frame_layout = new int[max_row][max_col];
					}
				}

				line = line.trim();

				if (line.length() == 0 || line.startsWith("*"))
					continue;
				if (layout_flag) {
					if (line.startsWith("[")) {
						int end_index = line.indexOf("]");
						String numbers = line.substring(1, end_index);
						String split[] = numbers.split(",");
						// A row line needs at least max_col values; extra values are ignored,
						// while fewer throw and end the whole read through the catch below.
						for (int col = 0; col < frame_layout[0].length; col++) {
							int $value = Integer.parseInt(split[col].trim());
							frame_layout[row][col] = $value;
						}

					} else if (line.startsWith("}"))
						layout_flag = false;
					row++;
				} else {
					int divide = line.indexOf(":");
					if (divide == -1)
						continue;
					String key = line.substring(0, divide);
					String value = line.substring(divide + 1);
					key = key.trim();
					value = value.trim();
					if (key.equals("offset_from_left")) {
						offset_from_left = Integer.parseInt(value);
					} else if (key.equals("offset_from_bottom")) {
						offset_from_bottom = Integer.parseInt(value);
					} else if (key.equals("max_row")) {
						max_row = Integer.parseInt(value);
					} else if (key.equals("max_col")) {
						max_col = Integer.parseInt(value);
					} else if (key.equals("frame_layout")) {
						layout_flag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * other config
	 */
	private static final String layout_path = "config/layout/";

	/**
	 * static config
	 */
	private static float default_offset_from_left;// 从左边界到战区开始生成的距离
	/**
	 * Defaults from the default file, used when a layout sets neither an offset nor centering.
	 */
	private static float default_offset_from_bottom;// 从下边界到战区开始生成的距离
	private static float grid_size;// 一个格子的大小
	private static boolean center_vertical, center_horizontal;
	
	/**
	 * Grids indexed [row][col], all sized by the same max_row and max_col, null until the current
	 * layout file supplies them.
	 */
	public static int[][] layer0, layer1, layer2;
	public static int[][] frame_layout;

	/**
	 * After resetLayoutConfig, -1 means the layout gave no offset.
	 */
	private static float offset_from_left;
	private static float offset_from_bottom;

	static {
		// Runs on first use of the class and reads through Gdx.files, so Gdx.files must already be
		// set by then.
		initDefaultLayoutConfig();
	}

	private static void initDefaultLayoutConfig() {
		FileHandle fh = Gdx.files.internal("config/layout/default");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(fh.reader("UTF-8"));
			String line = null;
			// Blank lines, lines starting with "*" and lines without a colon are skipped; values
			// go through Integer.parseInt, so a non-integer value stops the read and leaves later
			// keys at 0.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("*"))
					continue;
				int divide = line.indexOf(":");
				if (divide == -1)
					continue;
				String key = line.substring(0, divide);
				String value = line.substring(divide + 1);
				key = key.trim();
				value = value.trim();
				if (key.equals("offset_from_left")) {
					default_offset_from_left = Integer.parseInt(value);
				} else if (key.equals("offset_from_bottom")) {
					default_offset_from_bottom = Integer.parseInt(value);
				} else if (key.equals("grid_size")) {
					grid_size = Integer.parseInt(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	public static float getOffsetFromLeft() {
		float offset;
		// Example: no offset_from_left, center_horizontal true, 10 columns, grid_size 32, screen
		// width 800 gives a layout width of 320 and an offset of 400 - 160 = 240. Centering needs
		// frame_layout loaded, because the width comes from getMaxCol.
		if (offset_from_left == -1) {
			if (center_horizontal) {
				float layout_width = getMaxCol() * grid_size;
				offset = GlobalConfig.getScWidth() / 2f - layout_width / 2;
			} else {
				offset = default_offset_from_left;
			}
		} else {
			offset = offset_from_left;
		}
		return offset;
	}
	
	public static float getOffsetFromBottom() {
		float offset;
		if (offset_from_bottom == -1) {
			if (center_vertical) {
				float layout_height = getMaxRow() * grid_size;
				offset = GlobalConfig.getScHeight() / 2f - layout_height / 2;
			} else {
				offset = default_offset_from_bottom;
			}
		} else {
			offset = offset_from_bottom;
		}
		return offset;
	}

	public static float getGs() {
		return grid_size;
	}

	/**
	 * Both read frame_layout, so a layout with frame_layout must be loaded first; getMaxCol also
	 * needs at least one row.
	 */
	public static int getMaxRow() {
		return frame_layout.length;
	}
	
	public static int getMaxCol() {
		return frame_layout[0].length;
	}

	/**
	 * Expected shape: key lines such as "max_row: 3", then a block key such as "layer0:" followed
	 * by row lines like "[1, 2, 3]" and a closing "}".
	 */
	public static void initLayoutByLid(int lid) {
		resetLayoutConfig();
		
		FileHandle fh = Gdx.files.internal(layout_path + lid);
		BufferedReader reader = null;
		String line = null;
		int max_row = 0, max_col = 0, row = 0;
		boolean layout_flag = false;
		int layout_type = 0; //0 frame_layout : 1 layer0 : 2 layer1 : 3 layer2
		try {
			reader = new BufferedReader(fh.reader("UTF-8"));
			while ((line = reader.readLine()) != null) {
				
				// Each grid is allocated at the start of the line after its block key, using the
				// sizes read so far; frame_layout, being type 0 from the start, is allocated as
				// soon as both sizes are known.
				if (frame_layout == null && layout_type == 0) {
					if (max_row != 0 && max_col != 0) {
						// 先分配内存空间
						frame_layout = new int[max_row][max_col];
					}
				}
				
				if (layer0 == null && layout_type == 1) {
					if (max_row != 0 && max_col != 0) {
						// 先分配内存空间
						layer0 = new int[max_row][max_col];
					}
				}
				
				if (layer1 == null && layout_type == 2) {
					if (max_row != 0 && max_col != 0) {
						// 先分配内存空间
						layer1 = new int[max_row][max_col];
					}
				}
				
				if (layer2 == null && layout_type == 3) {
					if (max_row != 0 && max_col != 0) {
						// 先分配内存空间
						layer2 = new int[max_row][max_col];
					}
				}

				line = line.trim();

				if (line.length() == 0 || line.startsWith("*"))
					continue;
				if (layout_flag) {
					if (line.startsWith("[")) {
						int end_index = line.indexOf("]");
						int counter = 0, cur = 0;
						String numbers = line.substring(1, end_index);
						String split[] = numbers.split(",");
						// Values fill columns left to right; a short row leaves trailing cells at
						// 0, and a long one throws, so the catch stops reading with later grids
						// unfilled.
						while (counter < split.length) {
							int $value = Integer.parseInt(split[counter++].trim());
							switch (layout_type) {
							case 0:
								frame_layout[row][cur++] = $value;
								break;
							case 1:
								layer0[row][cur++] = $value;
								break;
							case 2:
								layer1[row][cur++] = $value;
								break;
							case 3:
								layer2[row][cur++] = $value;
								break;
							}

						}
						// row counts only "[" lines and resets at "}", so each block starts at row
						// 0; other lines inside a block are ignored.
						row++;

					} else if (line.startsWith("}")) {
						layout_flag = false;
						row = 0;
					}
				} else {
					int divide = line.indexOf(":");
					if (divide == -1)
						continue;
					String key = line.substring(0, divide);
					String value = line.substring(divide + 1);
					key = key.trim();
					value = value.trim();
					if (key.equals("offset_from_left")) {
						offset_from_left = Integer.parseInt(value);
					} else if (key.equals("offset_from_bottom")) {
						offset_from_bottom = Integer.parseInt(value);
					} else if (key.equals("max_row")) {
						max_row = Integer.parseInt(value);
					} else if (key.equals("max_col")) {
						max_col = Integer.parseInt(value);
					} else if (key.equals("center_vertical")) {
						// Any value other than exactly "true" turns centering off.
						center_vertical = "true".equals(value);
					} else if (key.equals("center_horizontal")) {
						center_horizontal = "true".equals(value);
					} else if (key.equals("frame_layout")) {
						layout_flag = true;
						layout_type = 0;
					} else if (key.equals("layer0")) {
						layout_flag = true;
						layout_type = 1;
					} else if (key.equals("layer1")) {
						layout_flag = true;
						layout_type = 2;
					} else if (key.equals("layer2")) {
						layout_flag = true;
						layout_type = 3;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Clears per-layout state so a key missing from the new file cannot keep the previous layout's
	 * value; the -1 offsets send the getters to centering or defaults.
	 */
	private static void resetLayoutConfig() {
		offset_from_left = -1;
		offset_from_bottom = -1;
		frame_layout = null;
		layer0 = null;
		layer1 = null;
		layer2 = null;
		center_vertical = center_horizontal = false;
	}

}
