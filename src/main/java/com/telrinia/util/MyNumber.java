/*
 * Draws numbers as sprites from one texture atlas: a digit character d is drawn with element d of
 * a digit sprite array, and any other character with a single symbol sprite. All sprites are
 * loaded into static fields when the class is initialised. draw is the core: it asks
 * getNumberOriginX, getNumberOriginY and getSymbolOriginY for start positions under an Origin,
 * then places characters left to right. getLength and getMaxHeight measure a string with the same
 * spacing rules, so centring matches what draw lays out. The other drawing methods only fill in
 * default arguments.
 */
package com.telrinia.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.telrinia.util.loader.MyLoader;

/**
 * 数字和符号绘制类
 */
public class MyNumber {
	/**
	 * center_left has no case in getNumberOriginX, so x is kept, but getNumberOriginY centres each
	 * digit on y by its own height.
	 */
	public enum Origin {
		bottom_left, // 从左下角开始绘制
		center, // 从中间开始绘制
		center_left, // 垂直居中,从左边开始绘制
	}
	
	private static final String symbol_path = "symbol/";
	/**
	 * Declared before the static block, so the atlas is loaded by the time initNumbers and
	 * initSymbols run.
	 */
	private static TextureAtlas atlas = MyLoader.getInstance().getTextureAtlas("image/public/number.pack");
	public static Array<Sprite> white_11_italic;
	public static Array<Sprite> white_11_width9;
	public static Array<Sprite> white_15_black_stroke;
	public static Array<Sprite> white_19_bold;
	public static Array<Sprite> white_20_bold;
	public static Array<Sprite> white_20_width14;
	public static Array<Sprite> white_29_bold;
	public static Array<Sprite> white_38_bold;
	public static Array<Sprite> white_60_bold;

	public static Array<Sprite> brown_19_bold;

	public static Sprite slash_12_white; // /
	public static Sprite hyphen_3_white; // -

	public static Sprite character_19_yuan; // 元:
	public static Sprite character_70_yuan; // 元
	public static Sprite character_23_ci; // 次:
	public static Sprite character_23_miao; // 秒:
	public static Sprite dot_4_white; // .
	public static Sprite dot_6_white; // .
	public static Sprite dot_8_white; // .
	public static Sprite dot_12_white; // .

	public static Sprite symbol_rmb;

	static {
		initNumbers();
		initSymbols();
	}

	private static void initNumbers() {
		// createSprites returns regions in index order, and draw uses element d for digit d, so
		// each prefix's atlas indices must line up with digit values 0 to 9.
		white_11_italic = atlas.createSprites("white_11_italic/n");
		white_11_width9 = atlas.createSprites("white_11_width9/n");
		white_20_width14 = atlas.createSprites("white_20_width14/n");
		white_15_black_stroke = atlas.createSprites("white_15_black_stroke/n");
		white_19_bold = atlas.createSprites("white_19_bold/n");
		white_20_bold = atlas.createSprites("white_20_bold/n");
		white_29_bold = atlas.createSprites("white_29_bold/n");
		white_38_bold = atlas.createSprites("white_38_bold/n");
		white_60_bold = atlas.createSprites("white_60_bold/n");
		
		brown_19_bold = atlas.createSprites("brown_19_bold/n");
	}

	private static void initSymbols() {
		// Each symbol is a single region, looked up by name under the symbol/ prefix.
		slash_12_white = new Sprite(atlas.findRegion(symbol_path + "slash_12_white"));
		hyphen_3_white = new Sprite(atlas.findRegion(symbol_path + "hyphen_3_white"));
		character_19_yuan = new Sprite(atlas.findRegion(symbol_path + "character_19_yuan"));
		character_70_yuan = new Sprite(atlas.findRegion(symbol_path + "character_70_yuan"));

		character_23_ci = new Sprite(atlas.findRegion(symbol_path + "character_23_ci"));
		character_23_miao = new Sprite(atlas.findRegion(symbol_path + "character_23_miao"));
		dot_4_white = new Sprite(atlas.findRegion(symbol_path + "dot_4_white"));
		dot_6_white = new Sprite(atlas.findRegion(symbol_path + "dot_6_white"));
		dot_8_white = new Sprite(atlas.findRegion(symbol_path + "dot_8_white"));
		dot_12_white = new Sprite(atlas.findRegion(symbol_path + "dot_12_white"));
		symbol_rmb = new Sprite(atlas.findRegion(symbol_path + "symbol_rmb"));
	}

	/**
	 * 绘制包括符号的数字
	 * 
	 * @param str_number
	 *            需要绘制的数字字符串
	 * @param x
	 *            起始x坐标,根据对齐方式的来
	 * @param y
	 *            起始y坐标,根据对齐方式的来
	 * @param origin
	 *            对齐方式
	 * @param num_space
	 *            数字间距
	 * @param symbol_space
	 *            符号间距:包括符号和数字
	 * @param symbol_vetically
	 *            符号是否需要垂直居中
	 * @param sp_numbers
	 *            数字对应的图片
	 * @param symbol
	 *            符号对应的图片
	 */
	public static void draw(String str_number, float x, float y, Origin origin, float num_space, float symbol_space, boolean symbol_vetically,
			Array<Sprite> sp_numbers, Sprite symbol, Batch batch) {
		// 符号都只有一个的
		float sy = y;
		if (symbol != null) {
			// Computed once, since every non-digit character in the string is drawn with the same
			// symbol sprite.
			sy = getSymbolOriginY(str_number, y, symbol_vetically, origin, sp_numbers, symbol);
		}
		x = getNumberOriginX(str_number, x, origin, num_space, symbol_space, sp_numbers, symbol);
		for (int i = 0; i < str_number.length(); i++) {
			int char_value = str_number.charAt(i);
			// 48 is the code of '0', so index is the digit value; any other character takes the
			// symbol branch.
			int index = char_value - 48;
			if (index >= 0 && index <= 9) {
				Sprite spn = sp_numbers.get(index);
				float ny = getNumberOriginY(str_number, y, origin, sp_numbers, index);
				batch.draw(spn, x, ny);
				x += spn.getWidth() + num_space;
			} else {
				if (i > 0) {
					// The previous digit already added num_space, so this swaps it for
					// symbol_space and the gap before a symbol equals the gap after it. Example:
					// digits 10 wide, dot 4 wide, num_space 1, symbol_space 3, "12.5" from x 0:
					// digits at 0 and 11, dot at 24, last digit at 31.
					x += symbol_space - num_space;
				}
				batch.draw(symbol, x, sy);
				x += symbol.getWidth() + symbol_space;
			}
		}
	}

	/**
	 * 绘制包括符号的浮点数
	 */
	public static void drawFloat(String float_number, float x, float y, Origin origin, float num_space, float symbol_space, Array<Sprite> sp_numbers,
			Sprite symbol, Batch batch) {
		// symbol_vetically is false, so the symbol keeps the digits' start y and a decimal point
		// sits at the bottom of the digits.
		draw(float_number, x, y, origin, num_space, symbol_space, false, sp_numbers, symbol, batch);
	}

	/**
	 * 绘制一个整数
	 * 
	 * @param number
	 *            整数
	 * @param x
	 *            起点x坐标
	 * @param y
	 *            起点y坐标
	 * @param origin
	 *            对齐方式
	 * @param num_space
	 *            数字间距
	 * @param sp_numbers
	 *            数字图片
	 */
	public static void drawInteger(int number, float x, float y, Origin origin, float num_space, Array<Sprite> sp_numbers, Batch batch) {
		// Passes no symbol and zero symbol spacing, so the string is laid out as digits only.
		String str_integer = "" + number;
		draw(str_integer, x, y, origin, num_space, 0, false, sp_numbers, null, batch);
	}

	/**
	 * 绘制一个整数,中心对齐.
	 */
	public static void drawIntegerFromCenter(int number, float x, float y, float num_space, Array<Sprite> sp_numbers, Batch batch) {
		drawInteger(number, x, y, Origin.center, num_space, sp_numbers, batch);
	}

	public static void drawIntegerFromCenter(int number, float x, float y, Array<Sprite> sp_numbers, Batch batch) {
		drawInteger(number, x, y, Origin.center, 0, sp_numbers, batch);
	}

	/**
	 * 绘制带符号的数字
	 * 
	 * @param str_number
	 *            需要绘制的数字字符串
	 * @param x
	 *            x坐标位置，中心坐标
	 * @param y
	 *            y坐标位置，中心坐标
	 * @param num_space
	 *            数字间距
	 * @param sp_numbers
	 *            数字对象数组
	 * @param symbol
	 *            符号
	 */
	public static void drawSymbolNumFromCenter(String str_number, float x, float y, float num_space, float symbol_space, Array<Sprite> sp_numbers,
			Sprite symbol, Batch batch) {
		draw(str_number, x, y, Origin.center, num_space, symbol_space, true, sp_numbers, symbol, batch);
	}

	/**
	 * 绘制带符号的数字
	 */
	public static void drawSymbolNumFromCenter(String str_number, float x, float y, float symbol_space, Array<Sprite> sp_numbers, Sprite symbol,
			Batch batch) {
		drawSymbolNumFromCenter(str_number, x, y, 0, symbol_space, sp_numbers, symbol, batch);
	}

	/**
	 * 获取需要绘制的字符串形式数字的起点x坐标
	 * 
	 * @param str_number
	 *            字符串形式数字
	 * @param x
	 *            指定的x坐标
	 * @param origin
	 *            对齐方式
	 * @param num_space
	 *            数字之间的间距
	 * @param symbol_space
	 *            符号间距
	 * @param sp_numbers
	 *            数字对象数组
	 * @param symbol
	 *            符号对象
	 * @return 如果不是中心对齐，则不予以修改返回指定的坐标，否则返回修改后的坐标
	 */
	public static float getNumberOriginX(String str_number, float x, Origin origin, float num_space, float symbol_space, Array<Sprite> sp_numbers,
			Sprite symbol) {
		switch (origin) {
			case bottom_left:
				break;
			case center:
				// Shifts left by half the full width from getLength, so the string is centred on
				// x.
				x -= getLength(str_number, num_space, symbol_space, sp_numbers, symbol) / 2;
				break;
		}
		return x;
	}

	/**
	 * 获取需要绘制的字符串形式数字的起点y坐标
	 * 
	 * @param str_number
	 *            字符串形式数字
	 * @param y
	 *            指定的y坐标
	 * @param origin
	 *            对齐方式
	 * @param sp_numbers
	 *            数字对象数组
	 * @param number
	 *            需要绘制的数字
	 * @return 如果为左下角对齐，则不予以修改返回指定的坐标，否则返回修改后的坐标
	 */
	public static float getNumberOriginY(String str_number, float y, Origin origin, Array<Sprite> sp_numbers, int number) {
		switch (origin) {
			case bottom_left:
				break;
			case center:
				// center uses the tallest digit in the string, so all digits share one bottom
				// line; the default branch (center_left) uses each digit's own height, centring
				// each one on y.
				y -= getMaxHeight(str_number, sp_numbers) / 2;
				break;
			default:
				y -= sp_numbers.get(number).getHeight() / 2;
				break;
		}
		return y;
	}

	/**
	 * 获取需要绘制的符号的起点y坐标
	 * 
	 * @param str_number
	 *            字符串形式数字
	 * @param y
	 *            指定的y坐标
	 * @param symbol_vetically
	 *            符号是否垂直居中
	 * @param origin
	 *            对齐方式
	 * @param sp_numbers
	 *            数字对象数组
	 * @param symbol
	 *            符号对象
	 */
	public static float getSymbolOriginY(String str_number, float y, boolean symbol_vetically, Origin origin, Array<Sprite> sp_numbers, Sprite symbol) {
		// Digit 0 only supplies a height for center_left; for center and bottom_left it is not
		// read.
		float ny = getNumberOriginY(str_number, y, origin, sp_numbers, 0);
		if (symbol_vetically) {
			// Moves the symbol so that its middle sits at the middle of the tallest digit's height
			// above the start y. Example: center, y 100, tallest digit 20, symbol 8: start 90,
			// then 90 - (4 - 10) = 96, so the symbol spans 96 to 104 around 100.
			ny -= (symbol.getHeight() / 2 - getMaxHeight(str_number, sp_numbers) / 2);
		}
		return ny;
	}

	/**
	 * 获取字符串形式数字的最大高度
	 * 
	 * @param str_number
	 *            字符串形式数字
	 * @param sp_numbers
	 *            对象数组
	 */
	public static float getMaxHeight(String str_number, Array<Sprite> sp_numbers) {
		float max_height = 0;
		for (int i = 0; i < str_number.length(); i++) {
			// 遍历每个字符,把字符转换城数字
			int char_value = str_number.charAt(i);
			int index = char_value - 48;
			// 判断是否是数字
			if (index >= 0 && index <= 9) {
				float height = sp_numbers.get(index).getHeight();
				if (height > max_height) {
					max_height = height;
				}
			}
		}
		// 0 when the string contains no digits.
		return max_height;
	}

	/**
	 * 获取字符串形式数字的长度，包括符号
	 * 
	 * @param str_number
	 *            字符串数字
	 * @param num_space
	 *            每个数字之间的间距
	 * @param symbol_space
	 *            符号到数字的间距
	 * @param sp_numbers
	 *            纹理对象数组
	 * @param symbol
	 *            符号对象
	 */
	public static float getLength(String str_number, float num_space, float symbol_space, Array<Sprite> sp_numbers, Sprite symbol) {
		float length = 0;
		for (int i = 0; i < str_number.length(); i++) {
			// 遍历每个字符,把字符转换城数字
			int char_value = str_number.charAt(i);
			int index = char_value - 48;
			// 判断是否是数字
			if (index >= 0 && index <= 9) {
				length += sp_numbers.get(index).getWidth();
				if (i < str_number.length() - 1) {
					length += num_space;
				}
			} else {
				// Mirrors draw's spacing: a digit adds num_space unless it is last; a symbol adds
				// symbol_space - num_space after an earlier character, and symbol_space unless it
				// is last. "12.5" with draw's example sizes: 10+1+10+1+4+2+3+10 = 41, where draw's
				// last digit ends.
				length += symbol.getWidth();
				if (i > 0) {
					length += symbol_space - num_space;
				}
				if (i < str_number.length() - 1) {
					length += symbol_space;
				}
			}
		}
		return length;
	}
}
