/*
 * Shows a one-time gift dialog. `init` builds a full-screen mask, a window holding a single claim
 * button, and that button's listener, then stacks them on the given stage. Pressing the button
 * grants the reward, sets the privilege flag, records it in preferences and saves. It also removes
 * the window and the mask. The building steps must run in `init`'s order, because the window adds
 * the button and the listener attaches to it.
 */
package com.mimeza.single.libao;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.start.Mymune;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

import java.util.Random;

public class FirstImg extends Actor {

	Random r;
	BitmapFont font;
	TextureAtlas atlas;
	TextureAtlas imAtlas;
	Window.WindowStyle ws;
	private Image tranImg;
	private Image btnGet;
	int giftId;

	private Window windowDialog;
	int thisMoney;
	public FirstImg() {
		font = Loader.loader.getBitmapFont("font/bf.fnt");
		atlas = Loader.loader.getLoad("imgs/others/libao/default.pack");
	}

	/**
	 * `thisMoney` is reset here, so each `init` starts the reward count at zero. Actors are added
	 * in the order mask, this, window, so the window is drawn last and sits above the mask.
	 */
	public void init(Stage stage,final InputMultiplexer gestureDetector){

		thisMoney = 0;

		addBackImg();
		initButton();
		initWindow();
		addListener();

		stage.addActor(tranImg);
		stage.addActor(this);
		stage.addActor(windowDialog);
	}

	public void initButton(){
		btnGet = new Image(atlas.findRegion("btn_get"));
		// The position is relative to the window the button is added to: x 110, y 20 from the
		// window's lower-left corner.
		btnGet.setPosition(210 - 100, 20);
	}
	public void initWindow() {
		TextureRegionDrawable bg = new TextureRegionDrawable(new TextureRegion(atlas.findRegion("default")));
		ws = new Window.WindowStyle(font, Color.RED, bg);

		windowDialog = new Window("", ws);
		windowDialog.setWidth(426);
		windowDialog.setHeight(438);
		// Centres the window on (240, 425): x = 240 - 213 = 27, y = 425 - 219 = 206.
		windowDialog.setPosition(240 - windowDialog.getWidth() / 2, 425 - windowDialog.getHeight() / 2);

		windowDialog.addActor(btnGet);
	}
	public void addBackImg(){
		tranImg = Widgets.getImgMask();
		tranImg.setPosition(0,0);
	}
	public void addListener(){
		btnGet.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
				// Only the first touch pointer is handled; any extra finger gets false.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnGet);
				Mymune.isAction = true;
				MyMusic.getMusic().playSound(15);
				// The reward is given on touch down, before the finger is lifted, and the window
				// and mask are removed in the same call.
				getMoney();
				windowDialog.remove();
				tranImg.remove();
				// `Tools.showToast` is called through the Android activity's UI thread rather than
				// directly from the input listener.
				MyGame.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Tools.showToast("获得钻石" + 1000);
						
					}
				});
				Properties.privilege = true;
				MyPreferences.putBoolean("特权礼包",
						Properties.privilege);
				// The gift is given once: StartScreen reads this flag.
				MyPreferences.putBoolean("isFirstInstall", true);
				MyRms.rms.saveData();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addUpAction(btnGet);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	public void getMoney(){
		thisMoney += 1000;
		Properties.setMoney(thisMoney);
	}
}
