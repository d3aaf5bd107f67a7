/*
 * Runs the libGDX game around one shared Stage and one InputMultiplexer, both static, so screens
 * and dialogs all draw and take input through them. Start-up shows a fading cover image and then
 * moves to the loading screen. switchScreen changes screens by integer id: it clears the stage and
 * input, pauses background music and reuses each screen object once built, so a screen keeps its
 * fields across visits. render lets the active screen run, then acts and draws the shared stage;
 * after setLoaded it also advances a global frame counter and the MyMusic sound cooldowns. A
 * broadcast sent back by MainActivity after a WeChat share lets this class call
 * MatchData.increaseMtdByWechat.
 */
package com.mimeza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.mimeza.listener.PropClickListener;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.game.MyGamePause;
import com.mimeza.screen.load.ScrLoading;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.reden.Reden;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.rest.newrest.RestScreenNew;
import com.mimeza.screen.start.Start;
import com.mimeza.screen.start.StartScreen;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.match.MatchData;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Widgets;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * 这个游厂主要用来加载所有资源以及切换不同的屏幕信息
 */
public class MyGame extends Game {
	/**
	 * Set by the constructor and used by registerRece to register a broadcast receiver.
	 */
	public static Activity activity;

	/**
	 * These are the screen ids for switchScreen. Only START, MENU, GAME, REST, MMGAME, REDEN,
	 * LOADING and RESTNEW have a case there. Other ids still set current_screen and clear the
	 * stage, but they leave the current Screen in place.
	 */
	public static final int SCREEN_MENU = 1;
	public static final int SCREEN_GAME = 2;
	public static final int SCREEN_REST = 3;
	public static final int SCREEN_MMGAME = 4;
	public static final int SCREEN_REDEN = 5;
	public static final int SCREEN_MYGAME = 6;
	public static final int SCREEN_MYSTART = 7;
	public static final int SCREEN_MYREST = 8;
	public static final int SCREEN_STARTNEW = 9;
	public static final int SCREEN_RESTNEW = 10;
	public static final int SCREEN_START = 11;
	public static final int SCREEN_LOADING = 12;

	public static InputMultiplexer myInputMultiplexer;
	public static Stage myStage;
	public static boolean isPause = false;
	public static MyGame mg;
	private boolean isLoaded;
	private static int current_screen;
	/**
	 * switchScreen sets this true before the GAME, MMGAME, REST and RESTNEW screens; it is cleared
	 * only through setLoading.
	 */
	private static boolean loading = false;

	public static void setLoading(boolean bool) {
		loading = bool;
	}

	public static boolean isLoading() {
		return loading;
	}

	public static int getCurrentScreen() {
		return current_screen;
	}

	/**
	 * This also removes the stage from the multiplexer, so setInput must follow, or touches stop
	 * reaching the stage.
	 */
	public static void clearStage() {
		myStage.clear();
		myInputMultiplexer.clear();
	}

	public static void setInput() {
		// Added once: a panel that asks again (DiamondLuckyDraw) would have each unhandled touch twice.
		if (!myInputMultiplexer.getProcessors().contains(myStage, true))
			myInputMultiplexer.addProcessor(myStage);
		// The multiplexer is installed on every call, so this also restores input if another
		// processor had been set directly.
		Gdx.input.setInputProcessor(myInputMultiplexer);
	}

	public static void drawStage(float delta) {
		myStage.act(delta);
		myStage.draw();
	}

	/**
	 * Each screen is built on its first switchScreen and kept for the life of the game.
	 */
	private Screen start, gs, rest, mmgs, reden, start_new, rest_new,
			loading_new;

	public MyGame(Activity act) {
		mg = this;
		activity = act;
	}

	@Override
	public void create() {
		// The config must be read before registerRece checks the WeChat switch, and the loader
		// must exist before displayStartPage uses it.
		GlobalConfig.readConfig();
		Loader.initLoader();
		createMyStage();

		// The start page's delayed action calls switchScreen, which needs myInputMultiplexer. That
		// field is created below, before the first frame runs any action.
		displayStartPage();

		MyRms.rms.readData();
		myInputMultiplexer = new InputMultiplexer();

		// These are scale factors from the 480x850 design size. For example, 1080x1920 gives OFFX
		// 2.25 and OFFY about 2.26.
		Def.OFFX = (float) Gdx.graphics.getWidth() / 480;
		Def.OFFY = (float) Gdx.graphics.getHeight() / 850;
		// Keeping the back key lets it reach the stage's keyUp instead of leaving the activity.
		Gdx.input.setCatchBackKey(true);
		registerRece();
	}

	/**
	 * The image fades in over 0.5 s. The delay then waits 0.8 s, so the loading screen opens about
	 * 1.3 s after start.
	 */
	private final float fade_in_duration = 0.5f;
	private final float delay_duration = 0.8f;

	private void displayStartPage() {
		Loader.loader.loadMenuParticle();
		Loader.loader.loadmore("image/public/number.pack");
		Texture t = new Texture(Gdx.files.internal("imgs/screen/logo/fm.jpg"));
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		start_page = new Image(t);
		// Alpha starts at 0 so that fadeIn starts from fully transparent.
		start_page.setColor(1, 1, 1, 0);
		Action fade_in = Actions.fadeIn(fade_in_duration);
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				switchScreen(SCREEN_LOADING);
			}
		});
		Action sequence = Actions.sequence(fade_in,
				Actions.delay(delay_duration, run));
		start_page.addAction(sequence);
		myStage.addActor(start_page);
	}

	private Image start_page;

	private void registerRece() {
		// The reward call runs only for a result with type 2 and code 0. MainActivity uses type 2
		// for a chat-session share.
		if (GlobalConfig.isWechatSwitchOn()) {
			activity.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int type = intent.getIntExtra("type", 0);
					int code = intent.getIntExtra("code", -1);
					Log.e("share", "type=" + type + ", code=" + code);
					if (type == 2 && code == 0) {
						MatchData.increaseMtdByWechat();
					}
				}
			}, new IntentFilter(ShareUtils.SHARE_RESULT_ACTION));
		}
	}

	private void createMyStage() {
		// The virtual size matches the 480 and 850 divisors used for Def.OFFX and Def.OFFY.
		myStage = new Stage(new StretchViewport(480, 850)) {
			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Keys.BACK) {
					Array<Actor> actors = getActors();
					// Actors are checked from the last added (drawn on top) down to the first. The
					// first whose onClickBack returns true consumes the back key; if none does,
					// keyUp returns false.
					for (int i = actors.size - 1; i >= 0; i--) {
						Actor actor = actors.get(i);
						if (actor instanceof OnClickBackListener) {
							OnClickBackListener act = (OnClickBackListener) actor;
							if (act.onClickBack())
								return true;
						}
					}
				}
				return false;
			}
		};
	}

	public void switchScreen(int screen_id) {
		current_screen = screen_id;
		// MyMusic.getMusic creates the player if needed, so pausing is valid even on the first
		// switch.
		MyMusic.getMusic().pauseMusic();
		// 清理舞台上面的角色以及监听
		clearStage();
		setInput();
		Def.isGameStop = false;
		Def.isGameTouch = false;
		System.gc();
		switch (screen_id) {
		case SCREEN_START:
			if (start_new == null )
				start_new = new StartScreen(myStage);
			this.setScreen(start_new);
			break;
		case SCREEN_MENU:
			if (start == null)
				start = new Start();
			this.setScreen(start);
			break;
		case SCREEN_GAME:
			setLoading(true);
			if (gs == null)
				gs = new GameScreen();
			this.setScreen(gs);
			break;
		case SCREEN_REST:
			setLoading(true);
			// Both rest variants reset the temporary use counts and state of the normal and MM
			// prop listeners before the screen is shown.
			PropClickListener.initTempUseTimes();
			PropClickListener.reset();
			MMPropClickListener.initTempUseTimes();
			MMPropClickListener.reset();
			if (rest == null)
				rest = new Rest();
			this.setScreen(rest);
			break;
		case SCREEN_MMGAME:
			setLoading(true);
			if (mmgs == null)
				mmgs = new MMGameScreen();
			this.setScreen(mmgs);
			break;
		case SCREEN_REDEN:
			if (reden == null)
				reden = new Reden();
			this.setScreen(reden);
			break;
		case SCREEN_LOADING:
			if (loading_new == null)
				loading_new = new ScrLoading(myStage);
			this.setScreen(loading_new);
			break;
		case SCREEN_RESTNEW:
			setLoading(true);
			PropClickListener.initTempUseTimes();
			PropClickListener.reset();
			MMPropClickListener.initTempUseTimes();
			MMPropClickListener.reset();
			if (rest_new == null)
				rest_new = new RestScreenNew(myStage);
			this.setScreen(rest_new);
			break;
		}

	}

	/**
	 * There is no reset, so once set, render keeps advancing the counters for the rest of the run.
	 */
	public void setLoaded() {
		isLoaded = true;
	}

	@Override
	public void render() {
		super.render();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(1, 1, 1, 0);
		myStage.act(Gdx.graphics.getDeltaTime());
		myStage.draw();
		if (isLoaded) {
			// The counter wraps at 100000. For example, 99999 becomes 100000 % 100000 = 0.
			Def.Times = ++Def.Times % 100000;
			MyMusic.getMusic().actSound();
		}
		// The cap is applied every frame, so a value above 30 written elsewhere lasts at most
		// until the next render.
		if (HolySource.myHolyWater > 30)
			HolySource.myHolyWater = 30;
	}

	public void exit() {
		// Data is saved before the process ends, because System.exit stops all further code.
		MyRms.rms.saveData();
		Gdx.app.exit();
		System.exit(0);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Passing true recenters the camera on the 480x850 virtual area after each resize.
		myStage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Saving comes before the asset manager is disposed and the process is stopped.
		MyRms.rms.saveData();
		Loader.loader.asset_manager.dispose();
		System.exit(0);
	}

	@Override
	public void pause() {
		final Image imgMask = Widgets.getImgMask();
		// The pause dialog opens only on the game screen, and only when no pause dialog, guidance
		// or other pause is already showing.
		if (getScreen() == gs && !MyGamePause.isOpen && !Guidance.isGuiding
				&& !isPause) {
			MyGamePause myGamePause = new MyGamePause(imgMask) {
				@Override
				public void onCancel() {
					imgMask.remove();
					Def.isGameStop = false;
					Def.isGameTouch = false;
				}
			};
			// The mask is added before the dialog, so the dialog draws above it and is offered the
			// back key first.
			myStage.addActor(imgMask);
			myGamePause.addAction();
			myStage.addActor(myGamePause);
		}
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
}
