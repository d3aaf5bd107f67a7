/*
 * Shows the in-game pause dialog. The constructor marks the dialog open, stops play and touch,
 * pauses music, then builds, places and wires the images. Continue resumes music and closes;
 * "again" closes with the game kept frozen and opens the level-target panel for the current level.
 * Exit goes to the rest screen, sound toggles music and its icon, and strategy opens a strategy
 * panel on the stage. Every path that closes goes through close(flag), which clears the click
 * flag, calls the subclass's onCancel and plays a shrink-out action.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class MyGamePause extends Group implements OnClickBackListener {

	/**
	 * Shared dialog-open flag, also set by MyGameFail. It is cleared by continue, exit and back.
	 */
	public static boolean isOpen;

	private TextureAtlas atlas;

	public Image imgBg, imgContinue, imgAgain, imgExitLevel, imgSound,
			imgStrategy; // 攻略

	private Image translucent;

	public MyGamePause(final Image translucent) {

		isOpen = true;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		MyMusic.getMusic().pauseMusic();
		initTexture();
		setPosition();
		addToGroup();
		addListener();
	}

	/**
	 * The group takes the background's size so the scale action grows from its middle. Call it
	 * after construction, before the dialog is shown.
	 */
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_pause.pack");
		translucent = Widgets.getImgMask();
		
		TextureAtlas myCardAtlas = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
		final Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(myCardAtlas.findRegion("pass_nums/" + i));
		}
		imgBg = new Image(atlas.findRegion("bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Redrawn each frame over the background: gid is shown plus one, so gid 4 displays
				// 5.
				drawRestIdNumber(Properties.gid + 1, 195, 455, batch);
			}
		};
		imgContinue = new Image(atlas.findRegion("btn_continue"));
		imgAgain = new Image(atlas.findRegion("btn_again"));
		imgExitLevel = new Image(atlas.findRegion("btn_exit"));
		imgStrategy = new Image(atlas.findRegion("raiders"));
		imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "play" : "pause"));
	}

	public void drawRestIdNumber(int number, float x, float y, Batch batch) {
		MyNumber.draw(number + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.orange_40_width33, null, batch);
	}

	private void setPosition() {
		// Centres the background on the point (240, 425).
		setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		// The three main buttons are each centred horizontally on the background and stacked
		// downward.
		imgContinue.setPosition(imgBg.getWidth() / 2 - imgContinue.getWidth() / 2, 341);
		imgAgain.setPosition(imgBg.getWidth() / 2 - imgAgain.getWidth() / 2, 252);
		imgExitLevel.setPosition(imgBg.getWidth() / 2 - imgExitLevel.getWidth() / 2, 164);
		imgSound.setPosition(98, 38);
		imgStrategy.setPosition(221, 38);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgContinue);
		addActor(imgAgain);
		addActor(imgExitLevel);
		addActor(imgSound);
		addActor(imgStrategy);
	}

	private void addListener() {
		imgContinue.addListener(new MyClickListener(imgContinue, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer is handled, so a second finger is ignored.
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgContinue);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playMusic();
				// close(false) leaves the Def stop and touch flags as they are.
				close(false);
				MyGame.isPause = false;
				MyGamePause.isOpen = false;
				MyAction.addUpAction(imgContinue);
			}
		});

		imgAgain.addListener(new MyClickListener(imgAgain, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgAgain);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgAgain);
				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playMusic();
				// close(true) sets the Def stop and touch flags so play stays frozen while the
				// target panel opens. close does not call remove, so getStage() on the next line
				// still reaches the stage.
				close(true);
				GameBeforeGkTarget gkTarget = new GameBeforeGkTarget();
				gkTarget.init(getStage(), Properties.gid, true);
			}
		});

		imgExitLevel.addListener(new MyClickListener(imgExitLevel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgExitLevel);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				// Detaches the dialog at once; close then adds its shrink action to the detached
				// group.
				remove();
				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playMusic();
				MyAction.addUpAction(imgExitLevel);
				close(false);
				MyGameViewNew.isClick = false;
				MyGame.isPause = false;
				MyGamePause.isOpen = false;
				RestMap.isOpenTarget = false;
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
			}
		});

		imgSound.addListener(new MyClickListener(imgSound, false) {
			// This button has no touchDown override, so it has no pointer check and no press-down
			// action.
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgSound);
				// Flips the music setting and swaps the icon to match it: "pause" when music is
				// now off, "play" when it is on.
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
				} else {
					MyAction.addDownAction(imgStrategy);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgStrategy);
				MyStrategy strategy = new MyStrategy();
				strategy.addAction();
				getStage().addActor(strategy);
			}
		});
	}

	/**
	 * With flag true, play and touch stay blocked after the dialog goes. Every caller except
	 * "again" passes false.
	 */
	private void close(boolean flag) {
		MyGameViewNew.isClick = false;
		onCancel();
		if (flag) {
			Def.isGameStop = true;
			Def.isGameTouch = true;
		}
		MyAction.addDisappearScaleAction(this);
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		MyMusic.getMusic().playMusic();
		close(false);
		MyGame.isPause = false;
		isOpen = false;
		return true;
	}
}
