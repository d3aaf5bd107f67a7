/*
 * Draws text with one shared bitmap font that is loaded on first use through Loader.loader, so
 * Loader.initLoader must run before any call. Each method sets color and scale on that shared font
 * before drawing, and these settings stay on the font for whatever draws with it next.
 */
package com.mimeza.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

public class MyNumText {
	public static  BitmapFont font = null;
	public static FileHandle myfonTextureRegion=null;
	public static void initFont(){
		// The font loads only once; later calls reuse the static field.
		if(font==null){
			if(myfonTextureRegion==null)
				myfonTextureRegion=Gdx.files.internal("font/wawaziti.png");
			font=Loader.loader.getBitmapFont("font/wawaziti.fnt");
		}
	}
	public static void drawTextforLeft(Batch bacth, float parentAlpha,
			String str, float x, float y, Color color, float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		font.draw(bacth, str, x, y);
	}
	public static void drawTextforLineMiddle(Batch bacth, float parentAlpha,
			String str, float x, float y, float fontWidth, Color color, float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		// Wraps at fontWidth and centers each line; drawTextforMiddle uses the same box without
		// wrapping.
		font.draw(bacth, str, x, y,fontWidth,Align.center,true);
	}
	public static void drawTextforLineLeft(Batch bacth, float parentAlpha,
			String str, float x, float y, float fontWidth, Color color, float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		font.draw(bacth, str, x, y,fontWidth, Align.left,true);
	}
	public static void drawTextforMiddle(Batch bacth, float parentAlpha,
			String str, float x, float y, float fontWidth, Color color, float size) {
		initFont();
		font.setColor(color);
		font.getData().setScale(size);
		font.draw(bacth, str, x, y, fontWidth, Align.center, false);
	}
	public static void drawTextforMiddle(Batch bacth, float parentAlpha,
			String str, float x, float y, float fontWidth, float r, float g, float b, float size) {
		initFont();
		font.setColor(r,g,b,1);
		font.getData().setScale(size);
		font.draw(bacth, str, x, y, fontWidth, Align.center, false);
	}
	public static void DrawFPS(Batch bacth, float parentAlpha) {
		initFont();
		// Heap bytes times ten, shifted right by 20 and divided by 10, give MiB with one decimal;
		// for example, 15,728,640 bytes give 150, then 15.0.
		String txt="F:" + Gdx.graphics.getFramesPerSecond()+ "--J:"+(Gdx.app.getJavaHeap()*10 >>20)/10f+" MB--N:"+(Gdx.app.getNativeHeap()*10 >>20)/10f+" MB"; 
		font.setColor(Color.GREEN);
		font.getData().setScale(1);
		// Right-aligns near x 480 by estimating the text width as the space advance times the
		// character count.
		font.draw(bacth, txt, 480-font.getSpaceXadvance()*txt.length() ,850);
	}
}
