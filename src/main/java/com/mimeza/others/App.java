/*
 * Holds shared static UI resources: a bitmap font loaded when the class loads, a small region cut
 * from the game atlas, and one music toggle button. init builds the button, and addMusic,
 * setMusicXY and deleteMusic move it between stages.
 */
package com.mimeza.others;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.utils.Loader;

public class App {
		/**
		 * This initializer runs on first use of App, so the loader must already hold the font by
		 * then.
		 */
		public static BitmapFont bitmapFont = Loader.loader.getBitmapFont("font/my_info.fnt");
	public static TextureRegion White;
	public static TextureRegion tx_mg;
	public static TextureRegion tx_sms;
	public static ImageButton Music;
	
	public static void	init() {
		TextureAtlas atlasWhite = Loader.loader.getTextureAtlas("imgs/screen/game/gameview.pack");
		// A 65x65 window that starts 120 pixels into the xg region on each axis.
		White = new TextureRegion(atlasWhite.findRegion("xg"), 120, 120, 65, 65);
		// Checked means music is off, and the click listener reads the state the same way.
		if(MyMusic.getMusic().getIsOpen()) {
			Music = new ImageButton(null, null, null);
		}else{
			Music = new ImageButton(null, null, null);
			Music.setChecked(true);
		}
		System.out.println("载入公共资源结束.....");
	}
	
	/**
	 * init must have run first, or Music is null. Each call replaces the capture listener added
	 * by an earlier call.
	 */
	public static void addMusic(Stage s) {
		Music.getCaptureListeners().clear();
		Music.addCaptureListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				MyMusic.getMusic().playSound(15);
				if (Music.isChecked()) {
					MyMusic.getMusic().setPlayMusic(true);
					System.out.println("开启");
				}
				else {
					MyMusic.getMusic().setPlayMusic(false);
					System.out.println("关闭");
				}
			}
		});
		// Adding the button to a new stage detaches the one shared button from wherever it was
		// before.
		s.addActor(Music);
	}
	public static void setMusicXY(float X,float Y) {
		Music.setPosition(X, Y);
	}
	public static void deleteMusic() {
		Music.remove();
	}
}
