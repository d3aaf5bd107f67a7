/*
 * Builds the title screen from a background, a logo, three floating pet images, a particle group,
 * a drifting balloon and a start button. addToCurrGroup adds them in draw order, from background
 * to button, and starts their entrance actions. Their timing depends on the static loadOrRest
 * flag: when it is true, the logo and button wait 2 s before scaling in. Pressing the start button
 * sets flags on the rest screens and switches to SCREEN_RESTNEW. The back key opens the SDK exit
 * dialog, and confirming it exits the game.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

public class StartNew extends MyGroup implements OnClickBackListener {

	/**
	 * When true, the logo and start button appear after a 2 s delay, and the button then plays
	 * enlarge and standby actions. When false, both scale in at once.
	 */
	public static boolean loadOrRest;
	public Image imgBg;
	public Image imgTitle;
	public Image imgOne;
	public Image imgTwo;
	public Image imgThree;
	public Image btnStart;
	public Image imgBallon;
	public int time = 0;
	/**
	 * Balloon scale, shrunk slightly on each act call and reset to 1 at each end of its crossing.
	 */
	public float scale = 1f;
	public Group group;
	public static StartNew sn;

	public StartNew() {
		sn = this;
	}

	@Override
	public void setWidgetListeners() {
		btnStart.addListener(new MyClickListener(btnStart, false) {
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnStart);
				startGame();
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer can press the button. Returning false for other fingers
				// keeps this listener from tracking them.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnStart);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * 切换到游戏界面
	 */
	public void startGame() {
		// The flags are set before the switch so the new screen reads these values.
		RestMap.isOpenTarget = false;
		RestGroup.isOpenLibao = true;
		RestView.isOpenLibao = true;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
	}

	@Override
	public void initWidget() {
		imgBg = new Image(Tools.getTexture("imgs/screen/start/bg.jpg"));
		imgTitle = new Image(atlas.findRegion("logo"));
		// The logo and start button start at scale 0 around centred origins, so their scale-in
		// grows from the centre.
		imgTitle.setScale(0);
		imgTitle
				.setOrigin(imgTitle.getWidth() / 2f, imgTitle.getHeight() / 2f);
		imgOne = new Image(atlas.findRegion("mengchong01"));
		imgTwo = new Image(atlas.findRegion("mengchong02"));
		imgThree = new Image(atlas.findRegion("mengchong03"));
		btnStart = new Image(atlas.findRegion("btn_start"));
		btnStart.setOrigin(btnStart.getWidth() / 2f, btnStart.getHeight() / 2f);
		btnStart.setScale(0);
		imgBallon = new Image(atlas.findRegion("balloon"));
		imgBallon.setOrigin(imgBallon.getWidth() / 2f, imgBallon.getHeight() / 2f);
		group = Tools
				.createEffectGroup(
						"imgs/screen/start/pe/pe_logo",
						new String[] { "imgs/screen/start/pe/pe_logo0.png",
								"imgs/screen/start/pe/pe_logo1.png" });
	}

	private Action ballonAction() {
		Action atRight = Actions.moveTo(500, 755, 10);
		Action atLeft = Actions.moveTo(-250,755,15);
		
		Action atRightRun = Actions.run(new Runnable() {
			@Override
			public void run() {
				setBallonPos(false);
				imgBallon.setScale(1);
				imgBallon.setRotation(20);
				scale = 1;
			}
		});
		Action atLeftRun = Actions.run(new Runnable() {
			@Override
			public void run() {
				setBallonPos(true);
				imgBallon.setScale(1);
				imgBallon.setRotation(-10);
				scale = 1;
			}
		});
		
		// One cycle moves right over 10 s, waits 3 s, jumps to the right start, moves left over 15
		// s, and jumps to the left start. Each jump resets scale 1 and a tilt. The start points
		// sit at y 40 and the targets at y 755, so the balloon rises as it crosses.
		Action action = Actions.sequence(atRight,
				Actions.delay(3f), atRightRun,atLeft,atLeftRun);
		return Actions.forever(Actions.sequence(Actions.delay(3f),action));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time ++;
		// time is reset as soon as it reaches 1, so the scale drops on every act call while the
		// balloon's scale is positive. For example, 60 calls lower it by 0.03.
		if (time >= 1 && imgBallon.getScaleX()>0) {
			time = 0;
			scale -= 0.0005f;
		}
		imgBallon.setScale(scale);
	}

	private void setBallonPos(boolean left) {
		// The left start puts the balloon 20 px past its own width off the left edge; the right
		// start uses x 480.
		float x = left ? -imgBallon.getWidth() - 20 : 480;
		float y = 40;
		imgBallon.setPosition(x, y);
	}

	@Override
	public void initPos() {
		imgTitle.setPosition(39, 512);
		imgOne.setPosition(246, 176);
		imgTwo.setPosition(70, 183);
		imgThree.setPosition(189, 87);
		setBallonPos(true);
		btnStart.setPosition(142, 359);
		group.setPosition(240, 650);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgBallon);
		addActor(group);
		addActor(imgTitle);
		addActor(imgOne);
		addActor(imgTwo);
		addActor(imgThree);
		addActor(btnStart);
		Action one = MyAction.floatAction(0.5f);
		imgOne.addAction(one);
		Action two = MyAction.floatAction(0.7f);
		imgTwo.addAction(two);
		Action three = MyAction.floatAction(0.85f);
		imgThree.addAction(three);
		Action btnStartEnlarge;
		if (loadOrRest) {
			btnStartEnlarge = Actions.sequence(
					Actions.delay(2f),
					MyAction.addEnlarge(),
					MyAction.standbyAction());
		} else {
			btnStartEnlarge = MyAction.addScaleFromZeroToAction();
		}
		btnStart.addAction(btnStartEnlarge);
		// The balloon starts after 2 s, and ballonAction adds its own 3 s wait before the first
		// move.
		imgBallon.addAction(Actions.delay(2f,ballonAction()));
		
		Action titleEnlarge;
		if (loadOrRest) {
			titleEnlarge = Actions.delay(2f,MyAction.addScaleFromZeroToAction());
		} else {
			titleEnlarge = MyAction.addScaleFromZeroToAction();
		}
		imgTitle.addAction(titleEnlarge);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/start_new.pack";
	}

	@Override
	public boolean onClickBack() {
		// Exit is delegated to the SDK dialog, and returning true marks the back press as handled.
		SdkProxy.onExit(MyGame.activity, new OnExitListener() {
			@Override
			public void onExitConfirm() {
				MyGame.mg.exit();
			}
			@Override
			public void onExitCancel() {
			}
		});
		return true;
	}
}
