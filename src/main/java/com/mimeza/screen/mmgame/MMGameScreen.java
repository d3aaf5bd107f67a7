/*
 * Runs the month-match game screen on the shared stage. show stores the instance in the static gs,
 * takes the stage and calls open. open adds the background, creates the map, icon manager,
 * effects, view and score recorder, and initialises each against the same stage and input
 * multiplexer. It then adds the top bar and hands input to the multiplexer. The top bar's score,
 * step and target numbers are drawn as named digit images that updateTopNum rebuilds. Asset packs
 * are queued through Loader in loadAssets and loadTopRes and released in unLoad and unloadTopRes.
 */
package com.mimeza.screen.mmgame;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.screen.mmgame.pe.MyEff;
import com.mimeza.screen.mmgame.pe.ScoreRecorder;
import com.mimeza.screen.mmgame.pe.Zhuan;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

public class MMGameScreen implements Screen {

	/**
	 * Static so other classes can reach the live screen; it is reset on each show.
	 */
	public static MMGameScreen gs;

	public static Stage stage;

	/**
	 * Passed to each component's init so the component can add its own processors before the stage
	 * is added.
	 */
	public static InputMultiplexer mulitiplexerGame;
	public MMMap myMap;
	public MMIconM iconM;
	public Zhuan zhuan;
	public ScoreRecorder scoreRecorder;

	public MMGameView mView;
	public MyEff myEff;

	@Override
	public void show() {
		gs = this;

		stage = MyGame.myStage;

		// A new multiplexer on each show, so processors from an earlier visit are not carried into
		// it.
		mulitiplexerGame = new InputMultiplexer();

		open();
	}

	private void loadAssets() {

		Loader.loader.Load("imgs/screen/game/pe/icon/tl/icon.pack", stage);
		// TODO 消除动画三资源
		Loader.loader
				.loadmore("imgs/screen/game/frame_anim/fa_eliminate1.pack");

		Loader.loader.loadmore("imgs/screen/game/gameview.pack");

		Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_eliminate.pack");

		Loader.loader.loadmore("imgs/screen/game/praise.pack");
		Loader.loader.loadmore("imgs/others/numbers.pack");

		Loader.loader.loadmore("imgs/others/prop/prop.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_mallet.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_revoke.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_shuffle.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_exchange.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_vary.pack");
		Loader.loader.loadmore("imgs/screen/game/single/game_target.pack");

		Loader.loader.loadmore("imgs/screen/game/single/game_win.pack");
		Loader.loader.loadmore("imgs/screen/game/single/pause.pack");
		Loader.loader.loadmore("imgs/screen/game/single/help.pack");
		Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_victory.pack");

		Loader.loader.loadmore("imgs/screen/game/single/game_fail.pack");

		Loader.loader.loadmore("imgs/screen/rest/single/rest_target.pack");
		
		//Prop
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_add_steps.pack");
		Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_add_steps1.pack");

		Loader.loader.loadmore("imgs/others/score_numbers.pack");
		Loader.loader.loadmore("imgs/screen/game/frame_anim/warp_gate.pack");
		
		// TODO 加载 matchmarch 图标
		Loader.loader.loadmore("imgs/month_match/cat.pack");
		Loader.loader.loadmore("imgs/month_match/frame_anim/fa_cat_vanish.pack");
		Loader.loader.loadmore("imgs/month_match/reel.pack");
		
		loadTopRes();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The colour set after glClear is used by the next frame's clear. This method draws
		// nothing itself.
		Gdx.gl.glClearColor(0, 0, 0, 0);
	}

	@Override
	public void resize(int width, int height) {

		// true re-centres the camera on the new viewport size.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {

	}

	/**
	 * Releases every pack that loadAssets queues with loadmore, then the top-bar packs.
	 */
	public void unLoad() {

		Loader.loader.unload("imgs/screen/game/frame_anim/fa_eliminate1.pack");

		Loader.loader.unload("imgs/screen/game/gameview.pack");

		Loader.loader.unload("imgs/screen/game/frame_anim/fa_eliminate.pack");

		Loader.loader.unload("imgs/screen/game/praise.pack");

		Loader.loader.unload("imgs/screen/game/single/game_target.pack");

		Loader.loader.unload("imgs/screen/game/single/game_win.pack");

		Loader.loader.unload("imgs/screen/game/single/pause.pack");

		Loader.loader.unload("imgs/screen/game/single/help.pack");

		Loader.loader.unload("imgs/screen/game/frame_anim/fa_victory.pack");

		Loader.loader.unload("imgs/screen/game/single/game_fail.pack");

		Loader.loader.unload("imgs/screen/rest/single/rest_target.pack");

		Loader.loader
				.unload("imgs/others/prop/frame_anim/fa_add_steps.pack");
		Loader.loader.unload("imgs/others/prop/prop.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_mallet.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_revoke.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_shuffle.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_exchange.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_vary.pack");
		Loader.loader.unload("imgs/others/prop/frame_anim/fa_add_steps1.pack");
		Loader.loader.unload("imgs/others/numbers.pack");
		Loader.loader.unload("imgs/others/score_numbers.pack");
		Loader.loader.unload("imgs/screen/game/frame_anim/warp_gate.pack");
		Loader.loader.unload("imgs/month_match/cat.pack");
		Loader.loader.unload("imgs/month_match/frame_anim/fa_cat_vanish.pack");
		Loader.loader.unload("imgs/month_match/reel.pack");
		unloadTopRes();
	}

	private void open() {

		// 背景
		stage.addActor(new Image(Loader.loader
				.getTexture("imgs/month_match/mm_bg.png")));
		myMap = new MMMap();
		iconM = new MMIconM();
		zhuan = new Zhuan();
		myEff = new MyEff();

		mView = new MMGameView();

		scoreRecorder = new ScoreRecorder();

		// map的初始化方法
		myMap.init(stage); // 加载地图

		// iconM 的初始化
		iconM.init(stage, mulitiplexerGame);

		zhuan.init(stage);

		myEff.init(stage, mulitiplexerGame);

		mView.init(stage, mulitiplexerGame);

		scoreRecorder.init(stage, mulitiplexerGame);

		addTop();

		// The stage goes in last, so processors added by the components during init see input
		// before the stage does.
		mulitiplexerGame.addProcessor(stage);

		Gdx.input.setInputProcessor(mulitiplexerGame);

		// 播放音乐
		MyMusic.getMusic().PlayMusicForID(MyMusic.MUSIC_2);
	}

	private Group topGroup;

	/**
	 * The distance the top bar slides down when it enters.
	 */
	private float TOP_HEIGHT = 126;

	private void addTop() {
		// Removing the old bar stops repeated calls from stacking two bars.
		if (topGroup != null) {
			topGroup.remove();
		}

		topGroup = new Group();
		TextureAtlas publicAtlas = Loader.loader
				.getTextureAtlas("imgs/month_match/public.pack");

		// The bar starts at y 850 and slides down by TOP_HEIGHT over 0.3 s, coming to rest at 724.
		topGroup.setPosition(0, 850);
		// 分数背景
		Image bg = new Image(publicAtlas.findRegion("bg_top_all"));
		bg.setPosition(0, 20);
		topGroup.addActor(bg);
		// 分数
		updateScore(MMGameView.score);
		// 步数
		updateStep(MMMap.myMap.getSteps());
		// 目标数
		updateTarget(myMap.getCollectedReds());
		// 暂停
		
		final ImageButton pause = Tools.createImageButton(publicAtlas
				.findRegion("btn_suspended"));
		// Right-aligned to x 480.
		pause.setPosition(480 - pause.getWidth(), 65);
		pause.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				mView.openMune();
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The button turns gray while pressed and white on release. Both handlers call
				// super so ClickListener still tracks the press and fires clicked.
				pause.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				pause.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

		});
		topGroup.addActor(pause);
		topGroup.addAction(Actions.moveBy(0, -TOP_HEIGHT, 0.3f));
		stage.addActor(topGroup);
	}

	/*********************************************************************************
	 * 更新顶部信息
	 *********************************************************************************/

	public void updateScore(int score) {
		updateTopNum("score_num", score, 370, 78, 12, Loader.loader
				.getTextureAtlas("imgs/month_match/score_num.pack"));
	}

	public void updateProgress(float size) {

		// Maps a 0–100 value to an index from 35 down to 0, and the cast truncates. Size 0 gives
		// progress35, 40 gives 35 - 14 = 21, and 100 gives progress0.
		int num = (int) (35 - (size / 100) * 35);

		String name = "progress" + num;
		
		// Returns early if the bar already has an Image with that name; otherwise the method only
		// logs the index.
		for (Actor actor : topGroup.getChildren()) {
			if (actor instanceof Image) {
				if (name.equals(actor.getName())) {
					return;
				}
			}
		}

	
		Log.e("mm", "progres "+num);
	}

	public void updateStep(int step) {
		updateTopNum("step_num", step, 42, 65, 28, Loader.loader
				.getTextureAtlas("imgs/month_match/step_num.pack"));
	}

	public void updateTarget(int targetNum) {
		updateTopNum("target_num", targetNum, 200, 78, 15, Loader.loader
				.getTextureAtlas("imgs/month_match/score_num.pack"));
	}

	private void updateTopNum(String name, int score, float x, float y,
			TextureAtlas atlas) {
		// Uses the pixel width of region "1" as the step between digits.
		updateTopNum(name, score, x, y,
				atlas.findRegion("1").getRegionWidth(), atlas);
	}

	private void updateTopNum(String name, int score, float x, float y,
			int width, TextureAtlas atlas) {
		// Negative values are shown as 0.
		score = Math.max(score, 0);
		// Iterates over an array copy because remove changes the child list; this drops the
		// earlier digits that share the name.
		for (Actor actor : topGroup.getChildren().toArray()) {
			if (actor instanceof Image) {
				if (name.equals(actor.getName())) {
					actor.remove();
				}
			}
		}
		String slevel = String.valueOf(score);
		// Integer maths centres the digits on x. A score of 305 at width 12 gives offx -18, so
		// with updateScore's x of 370 the digits land at 352, 364 and 376.
		float offx = -(slevel.length() * width / 2);
		for (int i = 0; i < slevel.length(); i++) {
			Image image = new Image(atlas
					.findRegion(String.valueOf(slevel.charAt(i))));
			image.setPosition(x + offx, y);
			image.setName(name);
			offx += width;
			topGroup.addActor(image);
		}
	}

	private void loadTopRes() {
		Loader.loader.loadmore("imgs/month_match/public.pack");
		Loader.loader.loadmore("imgs/month_match/level_num.pack");
		Loader.loader.loadmore("imgs/month_match/score_num.pack");
		Loader.loader.loadmore("imgs/month_match/step_num.pack");
	}

	private void unloadTopRes() {
		Loader.loader.unload("imgs/month_match/public.pack");
		Loader.loader.unload("imgs/month_match/level_num.pack");
		Loader.loader.unload("imgs/month_match/score_num.pack");
		Loader.loader.unload("imgs/month_match/step_num.pack");
	}
}
