/*
 * Acts as the first screen. On show it puts MenuNew, a Mymune and a loading view on the given
 * stage, starts loading the texture atlases and menu particles, plays menu music and starts the
 * reden timer. Each render feeds the load progress to the loading view. Once progress reaches 1,
 * render marks the game as loaded, removes the loading view and, if the stored preference is
 * false, opens FirstImg.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.load.LoadingView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.libao.FirstImg;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;

public class StartScreen implements Screen {
	MenuNew mn = new MenuNew();
	LoadingView lv = new LoadingView();
	FirstImg first = new FirstImg();
	/**
	 * Read again on each show, since FirstImg writes it. A missing preference counts as false, so
	 * FirstImg is shown.
	 */
	boolean isFirst = MyPreferences.getBoolean("isFirstInstall", false);
	private Stage stage;

	public StartScreen(Stage stage) {
		this.stage = stage;
	}

	public void openPriviTK() {
		first.init(stage, MyGame.myInputMultiplexer);
	}

	public void jumpToWhere() {
		// FirstImg opens only while the isFirstInstall preference is false.
		if (!isFirst) {
			openPriviTK();
		}
	}

	@Override
	public void show() {
		isFirst = MyPreferences.getBoolean("isFirstInstall", false);
		stage.addActor(mn);
		Mymune mymune = new Mymune();
		mymune.isFirst = true; // FirstImg is opened by jumpToWhere here
		mymune.init(stage, MyGame.myInputMultiplexer);
		stage.addActor(lv);
		HolySource.init();
		// render follows this loading through getLoadProgress.
		Loader.loader.loadAllTextureAtlas(); //加载图片
		Loader.loader.loadMenuParticle();
		MyMusic.getMusic().PlayMusicForID(MyMusic.MUSIC_0);
		Start.createRedenTimer();
	}


	@Override
	public void render(float delta) {
		float progress = Loader.loader.getLoadProgress();
		lv.setProgressValue(progress);
		// Runs on every frame after loading completes, not just once.
		if (progress ==1) {
			
			MyGame.mg.setLoaded();
			lv.remove();
			
			if(first ==null) return;
			// The parent check keeps FirstImg from being opened again while it is already on the
			// stage.
			if (!first.hasParent()) {
				jumpToWhere();
			}
			
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
