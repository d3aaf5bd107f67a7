/*
 * Static helpers that draw strings onto a Batch using one of three bitmap fonts, each loaded
 * lazily into a public static field by its init method. Every draw method first calls the matching
 * init, then sets colour and scale on the shared font object, then draws. Because the fonts are
 * shared, the colour and scale from one call stay on the font until the next call overwrites them.
 * Any code that draws directly with these fields inherits whatever the last helper set.
 */
package com.mimeza.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class MyText {
	public static BitmapFont font;
	public static BitmapFont font4;

	/**
	 * Loads only while the field is null, so later calls reuse the first font returned by the
	 * loader; initFont4 and initFont5 follow the same rule for their own fields.
	 */
	public static void initFont() {
		if (font == null) {
			font = Loader.loader.getBitmapFont("font/bf.fnt");
		}
	}

	public static void initFont4() {
		if (font4 == null) {
			font4 = Loader.loader.getBitmapFont("font/jiazaitiao.fnt");
		}
	}
	
	public static BitmapFont font5;
	public static void initFont5() {
		if (font5 == null) {
			font5 = Loader.loader.getBitmapFont("font/choujiangjihui.fnt");
		}
	}

	/**
	 * Draws one unwrapped run of text starting at x. size is an absolute scale written onto the
	 * font, so 1 is the font's native size.
	 */
	public static void drawTextforLeft(Batch batch, float parentAlpha,
			String string, float x, float y, Color color, float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		font.draw(batch, string, x, y);
	}

	public static void drawTextforLeft2(Batch batch, float parentAlpha,
			String string, float x, float y, Color color, float size) {
		initFont4();
		font4.setColor(color);
		font4.getData().setScale(size);
		font4.draw(batch, string, x, y);
	}

	/**
	 * 自动换行
	 * 
	 * @param batch
	 * @param parentAlpha
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 * @param color
	 * @param size
	 */
	public static void drawTextforLineMiddle(Batch batch, float parentAlpha,
			String string, float x, float y, float width, Color color,
			float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		// Alignment 1 is libGDX Align.center with wrapping on, so the text breaks into lines no
		// wider than width and each line is centred in the box that starts at x.
		font.draw(batch, string, x, y, width, 1, true);
	}

	/**
	 * 自动换行
	 * 
	 * @param batch
	 * @param parentAlpha
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 * @param color
	 * @param size
	 */
	public static void drawTextforLineLeft(Batch batch, float parentAlpha,
			String string, float x, float y, float width, Color color,
			float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		// Alignment 8 is Align.left, so wrapped lines stay flush with x instead of being centred.
		font.draw(batch, string, x, y, width, 8, true);
	}

	public static void drawTextforMiddle(Batch batch, float parentAlpha,
			String string, float x, float y, float width, Color color,
			float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		// Centred in the width box starting at x with wrapping off, so a long string stays on one
		// line and spreads past both edges.
		font.draw(batch, string, x, y, width, 1, false);// 是否换行
	}

	public static void drawTextforMiddle3(Batch batch, float parentAlpha,
			String string, float x, float y, float width, Color color,
			float size) {
		initFont4();
		font4.setColor(color);
		font4.getData().setScale(size);
		font4.draw(batch, string, x, y, width, 1, false);// 是否换行
	}
	
	public static void drawTextfotMiddle4(Batch batch, float parentAlpha,
			String string, float x, float y, float width, Color color,
			float size) {
		initFont5();
		font5.setColor(color);
		font5.getData().setScale(size);
		font5.draw(batch, string, x, y, width, 1, false);// 是否换行
	}
	
	/**
	 * Takes red, green and blue as 0..1 floats and fixes alpha at 1, so this overload cannot draw
	 * translucent text.
	 */
	public static void drawTextforMiddle(Batch batch, float parentAlpha,
			String string, float x, float y, float width, float r, float g,
			float b, float size) {
		initFont();
		font.setColor(r, g, b, 1);
		font.getData().setScale(size);
		font.draw(batch, string, x, y, width, 1, false);// 是否换行
	}
	
	/**
	 * 显示FPS
	 * @param batch
	 * @param parentAlpha
	 */
	public static void DrawFPS(Batch batch, float parentAlpha) {
		initFont();
		// Heap bytes are multiplied by 10, shifted right by 20 and divided by 10.0, giving
		// megabytes truncated to one decimal; for example 1,572,864 bytes becomes 15,728,640, then
		// 15, then 1.5 MB.
		String txt = "F:" + Gdx.graphics.getFramesPerSecond() + "--J:" + ((Gdx.app.getJavaHeap()*10) >> 20)/10.0f
				 + " MB--N:" +  ((Gdx.app.getNativeHeap()*10) >> 20)/10.0f + " MB";
		font.setColor(Color.GREEN);
		font.getData().setScale(1f);
		// Estimates the string width as the space glyph's advance times the character count, so
		// the text ends roughly at x=480 and sits at y=850, the top right of a 480 by 850 layout.
		font.draw(batch, txt, 480-(font.getSpaceXadvance()*txt.length()), 850);
	}
}
