/*
 * A full-screen lucky-draw wheel in which the player pays 5000 from Properties.myMoney per spin.
 * Each spin is played through a libGDX action chain: goRound picks a prize, spins imgDisc and ends
 * with afterStop, which shows the prize dialog and grants the reward after 3 seconds. The static
 * startSwitch flag is shared by the spin button, the guide hand and the cancel button so that only
 * one spin runs at a time and the screen cannot close mid-spin. While Guidance.guideRest is false,
 * a guide hand leads the player through one fixed spin before exit is allowed.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.screen.rest.newrest.buttons.RightButtons;
import com.mimeza.screen.rest.single.TopButtonsMove;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Random;

/**
 * 幸运抽奖，界面
 */
public class DiamondLuckyDraw extends BaseGroup implements
		OnClickBackListener {
	/**
	 * Atlas region name of each prize dialog; for example, luckyId 3 becomes "3_zhuanpan".
	 */
	public static String dialogNameFormat = "%d_zhuanpan";

	public TopButtonsMove move;

	private Image imgNullBg;
	private Image ibtnController;
	private Image imgTitle;
	/** 指针 */
	private Image imgPointer;
	public TextureAtlas mainAtlas;
	private Image ibtnCancel;

	private Image imgBg;
	private Image imgDisc;// 盘子
	private Image imgTran;

	public Sprite imgGreen;
	public Sprite imgRed;

	/** 各奖励对应的转盘旋转角度 */
	public static final float[] rotateAngles = new float[] { 135, 90, 45, 0,
			-45, -90, -135, -180 };
	/** 抽到的幸运id */
	public int luckyId;

	/** 第二轮抽奖的多余角度 */
	public float secondExtraAngles;

	int giftId;
	private Image imgDialog;
	private Group moneyGroup;
	private Image imgTranslucentBg;

	int scale = 0;

	/** 当前钻石可抽奖次数 */
	public static int diamondNum;

	private Random random;
	/** 新手引导中已点击转盘 */
	boolean afterClickGuide;

	/** 控制转盘跑马灯闪光 */
	public Sprite sprTong;
	/**
	 * Marquee colour state, flipped by imgBg's draw every 20 frames, with num as the frame
	 * counter.
	 */
	public int stateId;// 0 绿，1 红
	public int num;

	private Actor guideHand;
	private Actor guideEffect;

	public static boolean isExit;
	/**
	 * Set when a spin starts and cleared once its reward is applied (or when the gift bag is
	 * cancelled); while true, new spins and exit are refused.
	 */
	public static boolean startSwitch; // 转盘是否已经开始转的开关

	/**
	 * Set once the guided spin has been picked, so the controller ignores further guided taps.
	 */
	private boolean guideOnce;// 新手引导第一次转

	

	/** 进行游戏必须调用,先会在屏幕上添加一张Actor盖住所有按钮,防止触屏 */
	public DiamondLuckyDraw(Stage stage) {
		init(stage);
	}

	/**
	 * The order matters: the atlas must load before the background, and the disc is centred on
	 * imgBg, so initBackground must run before initDiamondLuckDraw.
	 */
	public void init(Stage stage) {
		this.imgNullBg = new Image();
		this.imgNullBg.setSize(480, 850);
		// This empty 480x850 image is added first, so it sits under this group and catches touches
		// meant for widgets behind it.
		stage.addActor(imgNullBg);
		moneyGroup = Tools.createEffectGroup("imgs/others/pe/pe_light",
				new String[] { "imgs/others/pe/pe_light0.png",
						"imgs/others/pe/pe_light1.png" });

		stage.addActor(this);
		initTextureAtlas();
		initBackground();
		initDiamondLuckDraw(getStage());
		initTopButtons(getStage());
		move = new TopButtonsMove();
		// The button bar starts one bar-height above its resting place and slides down over 0.3 s.
		move.setPosition(0, move.getHeight());
		move.addAction(Actions.moveBy(0, -move.getHeight(), 0.3f));
		getStage().addActor(move);

		MyGame.setInput();

		 if (!Guidance.guideRest) {
			 guide();
		 }

	}

	private void guide() {
		guideHand = Guidance.getGuideHand();
		guideEffect = Guidance.getGuideClickEffect();
		// During the guide, tapping the hand starts the spin for free; no 5000 is deducted on this
		// path.
		guideHand.addListener(new MyClickListener(guideHand, false) {
			@Override
			public void onTouchUp() {
				if (!startSwitch) {
					startSwitch = true;
					MyMissionGroup.setMission(2, 1);
					goRound();
				}
			}
		});
		guideHand.setX(ibtnController.getX() + ibtnController.getWidth() / 2);
		guideHand.setY(ibtnController.getY() - ibtnController.getHeight() / 2);
		guideEffect.setPosition(guideHand.getX() + 11, guideHand.getY()
				+ guideHand.getHeight() - 12);
		getStage().addActor(guideEffect);
		getStage().addActor(guideHand);
		
	}

	private void initDiamondLuckDraw(Stage stage) {
		ibtnController = new Image(mainAtlas.findRegion("btn_controller_up"));
		imgPointer = new Image(mainAtlas.findRegion("zhizhen"));

		ibtnController.setPosition(135, 162);
		imgPointer.setPosition(218, 583);

		imgDisc = new Image(mainAtlas.findRegion("xingyundachoujiang"));
		// The origin is centred so that rotateBy spins the disc about its middle.
		imgDisc.setOrigin(imgDisc.getWidth() / 2, imgDisc.getHeight() / 2);
		imgDisc.setPosition(imgBg.getX() + (imgBg.getWidth() / 2
				- imgDisc.getWidth() / 2), imgBg.getY() + (imgBg.getHeight() / 2
				- imgDisc.getHeight() / 2)-15);

		// The light effect is centred on the disc and added to the stage only while a prize dialog
		// is shown.
		moneyGroup.setPosition(imgDisc.getX() + imgDisc.getWidth() / 2,
				imgDisc.getY() + imgDisc.getHeight() / 2);

		imgGreen = new Sprite(mainAtlas.findRegion("paomadeng0"));
		imgRed = new Sprite(mainAtlas.findRegion("paomadeng1"));

		sprTong = new Sprite(imgGreen);

		/** 控制器监听事件 */
		setController();

		addedToStage(stage);
	}

	private void setController() {
		ibtnController.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// Only the first touch pointer can start a spin.
				if (pointer > 0)
					return false;

				if (!Guidance.guideRest) {
					if (guideOnce)
						return false;
				}

				MyMusic.getMusic().playSound(0);

				if (!startSwitch) {
					startSwitch = true;
					// A spin is refused below 5000, and startSwitch is reset. The toast is posted
					// to the Android UI thread because this runs on the render thread.
					if (Properties.myMoney < 5000) {
						startSwitch = false;
						// 钻石不足，无法开启豪华幸运抽奖
						MyGame.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Tools.showToast("钻石不足5000");
							}
						});
					} else{
						Properties.myMoney -= 5000;
						MyMissionGroup.setMission(2, 1);
						MyPreferences.putInt("金钱", Properties.myMoney);
						// This is a whole number of affordable spins; for example, 12000 gives 2.
						diamondNum = Properties.myMoney / 5000;
						goRound();
						return super.touchDown(event, x, y, pointer, button);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Built as an action so it runs only after the spin and delay in goRound's sequence have
	 * finished.
	 */
	private Action afterStop() {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				imgDialog = new Image(mainAtlas.findRegion(String.format(
						dialogNameFormat, luckyId)));
				imgDialog.setPosition(imgDisc.getX() + (imgDisc.getWidth()
						/ 2 - imgDialog.getWidth() / 2),
						imgDisc.getY() + (imgDisc.getHeight() / 2
								- imgDialog.getHeight() / 2));

				// Prize 0 opens a gift bag only if the app info value is exactly "true"; otherwise
				// the prize becomes 6, with its own dialog. In the gift-bag case imgDialog is
				// never put on the stage, so its delayed action does not act, and startSwitch is
				// cleared by onCancel instead.
				if(luckyId==0){
					//钻石抽中礼包
					if ("true".equals(SdkProxy.getAppInfo(".", "isLucky"))){
						// Paired with the In of the gift bag's buy or close.
						MyAction.addRestWidgetsOutAction();
						final Image imgMask = Widgets.getImgMask();
	
						GiftBagOfAll libao = new GiftBagOfAll(false,imgMask,1,"61"){
							@Override
							public void onCancel() {
								imgMask.remove();
								startSwitch = false;
							}
						};
						getStage().addActor(imgMask);
						libao.addAction();
						getStage().addActor(libao);
					}else{
						//改为6号奖励
						luckyId = 6;
						imgDialog = new Image(mainAtlas.findRegion(String.format(
								dialogNameFormat, luckyId)));
						imgDialog.setPosition(imgDisc.getX() + (imgDisc.getWidth()
								/ 2 - imgDialog.getWidth() / 2),imgDisc.getY() + (imgDisc.getHeight() / 2
								- imgDialog.getHeight() / 2));
						getStage().addActor(imgTranslucentBg);
						getStage().addActor(moneyGroup);
						getStage().addActor(imgDialog);
					}
				}else{
					getStage().addActor(imgTranslucentBg);
					getStage().addActor(moneyGroup);
					getStage().addActor(imgDialog);
				}
				
				// This runs 3 s after the dialog appears. It grants the reward for luckyId (0 and
				// 6 give nothing), saves, and removes the dialog overlay.
				Action runAct = Actions.run(new Runnable() {
					@Override
					public void run() {
						startSwitch = false;
						switch (luckyId) {
						case 0:
							break;
						case 1:
							Properties.setHolyWaterBottle(15);
							break;
						case 2:
							Properties.props_use_times[4] += 2;
							break;
						case 3:
							Properties.setMoney(20000);
							break;
						case 4:
							Properties.props_use_times[3] += 2;
							break;
						case 5:
							Properties.setMoney(10000);
							break;
						case 6:
							break;
						case 7:
							Properties.setMoney(3000);
							break;
						}

						MyRms.rms.saveData();
						MyPreferences.putInt("金钱", Properties.myMoney);
						MyPreferences.Finish();
						imgDialog.remove();
						imgTranslucentBg.remove();
						moneyGroup.remove();
						if (!Guidance.guideRest) {
							guideHand.setX(ibtnCancel.getX()
									+ ibtnCancel.getWidth() / 2);
							guideHand.setY(ibtnCancel.getY()
									- guideHand.getHeight()
									+ ibtnCancel.getHeight() / 2 + 20);
							// The hand is mirrored horizontally to point at the cancel button,
							// prompting the guided player to close the screen.
							guideHand.setScale(-1, 1);
							guideEffect.setPosition(guideHand.getX()-10, guideHand.getY()
									+ guideHand.getHeight() -10);

							getStage().addActor(guideEffect);
							getStage().addActor(guideHand);
						}
					}
				});
				imgDialog.addAction(Actions.sequence(Actions.delay(3f), runAct));
			}
		});
	}

	/**
	 * Five full turns of -360° at 0.6 s each are followed by a 1 s turn to the prize angle plus
	 * the correction left over from the previous spin.
	 */
	private void goRound() {

		random = new Random();
		luckyId = getLuckyId(random);
		float cycle = -360f;
		imgDisc.addAction(Actions.sequence(Actions.repeat(5,
				Actions.rotateBy(cycle, 0.6f)), Actions.rotateBy(
				rotateAngles[luckyId] + secondExtraAngles, 1f), Actions
				.delay(0.5f), afterStop()));

		// Computed after the action is built, so it feeds the next spin and cancels this spin's
		// offset. Example: luckyId 1 leaves the disc at 90°, so the extra is 270; a next luckyId 4
		// turns -45+270=225, ending at 315°, that is -45°.
		secondExtraAngles = 360 - rotateAngles[luckyId];

		if (!Guidance.guideRest) {
			guideHand.clearListeners();
			guideHand.remove();
			guideEffect.remove();
			afterClickGuide = true;
		}

	}

	/**
	 * num is an integer from 0 to 99. 0–39 gives 0, 40 gives 1, 41 gives 2, 42 gives 3, 43–44
	 * gives 4, 45–94 gives 6 and 95–99 gives 7; no value reaches 5.
	 */
	private int getLuckyId(Random random) {
		if (Guidance.guideRest) {
			int num = random.nextInt(100);
			if (num < 40)// 40
				return 0;
			else if (num < 41)// 1
				return 1;
			else if (num < 42)// 1
				return 2;
			else if (num < 42.5)// 1
				return 3;
			else if (num < 44.5)// 2
				return 4;
			else if (num < 45)// 0
				return 5;
			else if (num < 95)// 50
				return 6;
			else// 5
				return 7;
		} else {
			// The guided spin always lands on prize 7.
			guideOnce = true;
			return 7;
		}
	}

	/**
	 * The order sets the z-order: the mask is at the back, then the disc, then imgBg drawn over
	 * it, and the title, pointer and controller in front.
	 */
	private void addedToStage(Stage stage) {
		addActor(imgTran);
		addActor(imgDisc);
		addActor(imgBg);
		addActor(imgTitle);
		addActor(imgPointer);
		addActor(ibtnController);
	}

	private void initTopButtons(Stage stage) {
		ibtnCancel = new Image(mainAtlas.findRegion("x_icon_dazhuanpan"));

		ibtnCancel.addListener(new MyClickListener(ibtnCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				if (pointer > 0)
					return false;

				// The press animation is shown only when the screen can actually close.
				if (!startSwitch)
					MyAction.addDownAction(ibtnCancel);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);

				if (!startSwitch) {
					MyAction.addUpAction(ibtnCancel);
					exitLuckDraw();
				}
			}
		});
		ibtnCancel.setPosition(387, 577);
		addActor(ibtnCancel);
	}

	private void exitLuckDraw() {

		// In guide mode, exit is blocked until the guided spin has been started.
		if (!Guidance.guideRest) {
			if (!afterClickGuide)
				return;
		}

		MyMusic.getMusic().playSound(3);

		// Everything is removed except the button bar, which slides back up and removes itself
		// when the slide ends.
		if (!startSwitch) {
			MyAction.addRestWidgetsInAction();
			imgNullBg.remove();

			ibtnCancel.remove();
			imgDisc.remove();
			imgPointer.remove();
			ibtnController.remove();
			this.remove();

			if (!Guidance.guideRest) {
				guideHand.remove();
				guideEffect.remove();
				RestView.rv.openLibao();
				RightButtons.rb.finishRestGuide();
			}

			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					move.remove();
				}
			});
			move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(),
					0.3f), run));
		}
	}

	private void initTextureAtlas() {
		this.mainAtlas = Loader.loader
				.getLoad("imgs/others/zhuanpan.pack");
	}

	private void initBackground() {
		imgTran = Widgets.getImgMask();
		imgBg = new Image(mainAtlas.findRegion("dazhuanpan_all")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Each draw call counts a frame; after 20 frames the marquee sprite switches
				// between the green and red regions.
				switch (stateId) {
				case 0:
					sprTong.setRegion(imgGreen);
					num++;
					if (num == 20) {
						stateId = 1;
						num = 0;
					}
					break;
				case 1:
					sprTong.setRegion(imgRed);
					num++;
					if (num == 20) {
						stateId = 0;
						num = 0;
					}
					break;
				}
				sprTong.setPosition(48, 254);
				sprTong.draw(batch, parentAlpha);
			}
		};
		imgBg.setPosition(49, 481-229f);
		imgTitle = new Image(mainAtlas.findRegion("title"));
		imgTitle.setPosition(87, 960-318);
		imgTranslucentBg = Widgets.getImgMask();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// This recomputes the spin count every frame from the current money.
		diamondNum = Properties.myMoney / 5000;
		
	}

	@Override
	public void exit() {
		exitLuckDraw();
	}

	@Override
	public boolean onClickBack() {
		exitLuckDraw();
		return true;
	}
}
