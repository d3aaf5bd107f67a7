/*
 * Shows the pause panel for the month-match game. Constructing it stops the game through the Def
 * flags and pauses the music, then builds, positions, adds and wires the buttons. The constructor
 * does not start the appear animation; the owner must call addIntoAction. Continue, exit and the
 * back key all go through addOutAction, which clears the flags and calls the subclass's onCancel.
 * Exit then also switches to the rest screen and opens a new MonthMatch panel.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.MyStrategy;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class MMGamePause extends Group implements OnClickBackListener {
	private Image imgBg, imgContinue, imgExitLevel, imgSound;// 背景
	private Image imgStrategy;// 游戏攻略
	private TextureAtlas atlas;

	public MMGamePause() {
		// Both flags stay true until addOutAction resets them.
		Def.isGameStop = true;
		Def.isGameTouch = true;
		MyMusic.getMusic().pauseMusic();
		initWidgets();
		setPos();
		addToGroup();
		setListener();
	}

	private void initWidgets() {
		// 暂停界面相关
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_pause.pack");
		TextureAtlas atl = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
		Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atl.findRegion("pass_nums/" + i));
		}

		// 初始化暂停界面
		imgBg = new Image(atlas.findRegion("mm_bg"));

		imgContinue = new Image(atlas.findRegion("btn_continue"));
		imgExitLevel = new Image(atlas.findRegion("btn_exit"));

		imgStrategy = new Image(atlas.findRegion("raiders"));

		// The icon reflects the current music state: play while music is on, pause while it is
		// off.
		imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "play" : "pause"));

	}

	private void setListener() {

		imgContinue.addListener(new MyClickListener(imgContinue, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Ignores touches from any finger but the first, so only that pointer gets the
				// press animation and touch-up.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgContinue);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgContinue);
				MyMusic.getMusic().playSound(3);
				// Continue resumes the music paused in the constructor before the panel closes.
				MyMusic.getMusic().playMusic();
				addOutAction();
			}
		});

		// 暂停界面按钮注册事件
		imgExitLevel.addListener(new MyClickListener(imgExitLevel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgExitLevel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgExitLevel);
				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playMusic();
				// addOutAction first resets the flags and calls onCancel. The screen then switches
				// to the rest screen, the game screen is unloaded, and a fresh MonthMatch panel is
				// added to the shared stage.
				addOutAction();
				MMGameView.isClick = false;
				MyGame.isPause = false;
				RestMap.isOpenTarget = false;
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
				MMGameScreen.gs.unLoad();
				MonthMatch mMatch = new MonthMatch();
				MyGame.myStage.addActor(mMatch);
				MyAction.addRestWidgetsOutAction();

			}
		});

		// There is no touchDown override here, so this button has no pointer filter and no press
		// animation. Each tap flips the music setting and shows the icon for the new state.
		imgSound.addListener(new MyClickListener(imgSound, false) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				if (MyMusic.getMusic().getIsOpen()) {
					MyMusic.getMusic().setPlayMusic(false);
					imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("pause")));
				} else {
					MyMusic.getMusic().setPlayMusic(true);
					imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("play")));
				}
			}
		});

		imgStrategy.addListener(new MyClickListener(imgStrategy, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgStrategy);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgStrategy);

				// The strategy overlay is added to this panel's stage after it, and the pause
				// panel stays open underneath.
				MyStrategy st = new MyStrategy();
				st.addAction();
				getStage().addActor(st);
			}
		});

	}

	private void setPos() {
		// The group itself is centered on (240, 425); the child positions below are relative to
		// the background's lower-left corner.
		setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		imgContinue.setPosition(imgBg.getWidth() / 2 - imgContinue.getWidth() / 2, 302);
		imgExitLevel.setPosition(imgBg.getWidth() / 2 - imgExitLevel.getWidth() / 2, 191);
		imgSound.setPosition(98, 38);
		imgStrategy.setPosition(221, 38);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgContinue);
		addActor(imgExitLevel);
		addActor(imgSound);
		addActor(imgStrategy);
	}

	public void addIntoAction() {
		// Sets the group size to the background so the appear scale action uses the panel's real
		// bounds.
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	public void addOutAction() {
		// Clears the click lock and the stop and touch flags set in the constructor so the game
		// resumes. It then lets the subclass react through onCancel before the disappear
		// animation.
		MMGameView.isClick = false;
		onCancel();
		Def.isGameStop = false;
		Def.isGameTouch = false;
		MyAction.addDisappearScaleAction(this);
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		// The back key behaves like Continue but without the click sound.
		MyMusic.getMusic().playMusic();
		addOutAction();
		return true;
	}

}
