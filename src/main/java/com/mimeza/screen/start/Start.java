/*
 * Acts as a libGDX screen that, on show, opens the start menu background (MyMuneBJ) and menu
 * (Mymune) on the shared MyGame stage and starts menu music. Its render only clears the frame. The
 * static createRedenTimer starts a background thread that first calls RedsData.checkIfIsOver and
 * then polls with RecProtocol on a fixed-rate Timer. When a poll returns 1 under the right
 * conditions, the thread posts a PortraitCaishen onto the stage through the render thread and
 * pauses the game.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.protocol.reden.RecProtocol;
import com.mimeza.screen.load.LoadingView;
import com.mimeza.screen.reden.RedenGroup;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.screen.reden.dialogs.PortraitCaishen;
import com.mimeza.single.holy.HolySource;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class Start implements Screen {
	public static Start start;
	public Mymune mymune;
	public MyMuneBJ mBj;
	public LoadingView lv;

	/**
	 * Created at most once while it is still null; after that, calls to createRedenTimer do
	 * nothing.
	 */
	private static Timer reden_timer;
	static void createRedenTimer() {
		if (reden_timer==null) {
			new Thread(){
				public void run() {
					RedsData.checkIfIsOver();
					
					reden_timer =new Timer();
					// The first poll runs 1000 ms after scheduling, then every 5000 ms on the
					// Timer's own thread.
					reden_timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							// Polls only when online, when guideRest is set, when no guide or
							// loading is running and when neither popup is already showing, which
							// keeps popups from stacking.
							if (Tools.isNetworkConnected(MyGame.activity) && Guidance.guideRest 
							&& !Guidance.isGuiding && !MyGame.isLoading() 
							&& !PortraitCaishen.isOnFront() && !RedenGroup.isOnFront()) {
								Integer rec = new RecProtocol().load(MyGame.activity, "{\"act\":\"reden.fa\"}");
								// The null check comes before the unboxing comparison, and loading
								// is checked again because the game may have started loading
								// during the request.
								if (rec != null && rec == 1 && !MyGame.isLoading()) {
									// The stage belongs to the render thread.
									Gdx.app.postRunnable(new Runnable() {
										@Override
										public void run() {
											MyGame.myStage.addActor(new PortraitCaishen());
											Def.setGamePause(true);
										}
									});
								}
							}
						}
					}, 1000,5000);
				}
			}.start();
		}
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
	}
	
	public void openBJ() {
		mBj=new MyMuneBJ();
		mBj.init(MyGame.myStage,MyGame.myInputMultiplexer);
	}
	
	public void open() {
		mymune = new Mymune();
		mymune.init(MyGame.myStage,MyGame.myInputMultiplexer);
		MyMusic.getMusic().PlayMusicForID(MyMusic.MUSIC_0);
	}
	
	public void openLoading(){
		lv=new LoadingView();
		MyGame.myStage.addActor(lv);
	}

	@Override
	public void show() {
		Guidance.clearGuidingFlags();
		
		// The background is opened before the menu.
		start = this;
		HolySource.init();
		openBJ();
		open();
	}
	
	/**
	 * Draws the cat sprites in two ways at once. An Animation at 0.2 s per frame in random loop
	 * order is drawn at (0, 0), and a manually indexed sprite is drawn centred on (240, 425).
	 */
	private void addTestFa() {
		Array<Sprite> spa = Loader.loader.getTextureAtlas(
				"imgs/month_match/cat.pack").createSprites("stay/blink/blink");
		final Animation<TextureRegion> anim = new Animation<TextureRegion>(0.2f, spa);
		anim.setPlayMode(PlayMode.LOOP_RANDOM);
		Image imgCat = new Image() {
			int index;
			float stateTime;

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				stateTime += Gdx.graphics.getDeltaTime();
				TextureRegion currFrame = anim.getKeyFrame(stateTime);
				anim.isAnimationFinished(stateTime);
				batch.draw(currFrame, 0, 0);

				Sprite sp = spa.get(index);
				sp.setX(240f - sp.getWidth() / 2);
				sp.setY(425f - sp.getHeight() / 2);
				sp.draw(batch);

				// The index advances on every tenth Def.Times tick and wraps through the modulo.
				// For example, with 4 sprites, index 3 becomes 0.
				if (Def.Times % 10 == 0)
					index = ++index % spa.size;
			}
		};
		MyGame.myStage.addActor(imgCat);
	}

	public static void unLoad(){
		Loader.loader.unload("imgs/screen/game/gameview.pack");
	}
	
	@Override
	public void resize(int width, int height) {
		// Passing true centres the camera in the resized viewport.
		MyGame.myStage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}
}
