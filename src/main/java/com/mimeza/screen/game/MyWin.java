/*
 * Shows the level-complete popup. init records the level result, adds holy water for two or three
 * stars and builds every image, then queues timed star effects; draw grows the panel in and, once
 * it is full size, adds the OK, close and holy-water actors. Static fields carry the outcome
 * between screens, and init reads thisStar, so it must already hold the earned star count. The OK
 * button, the close button and the back key each call close first, then save thisMoney and switch
 * to the rest screen.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.pe.FireM;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class MyWin extends Group implements OnClickBackListener{
	
	private TextureAtlas gameAtlas;
	private TextureAtlas gkMapAtlas;
	private TextureAtlas numbersAtlas;
	public AssetManager assetManager;

	public TextureRegion trMoney ;
	public TextureRegion trHoly ;
	public Sprite imDK;
	
	public static boolean isFlag = false;
	public static int key = 0;
	public static int tempStarNum = 0;
	public static int thisMoney = 0;
	public static int thisStar = 0;
	public static int rewardHolyWater = 0;
	
	public Image imgCancel;
	
	private boolean isHolyOrBottle;
	public Image imOK;
	public Image imgTran;
	
	public Image img_bg_light;
	public Image img_bg_success;
	
	public Image imgHoly;
	
	public Image imgStarOne;
	public Image imgStarTwo;
	public Image imgStarThree;
	
	public Group starBgLightGroup;
	
	public Group starGroup1;
	public Group starGroup2;
	public Group starGroup3;
	
	public int TempZhuan = 0;
	
	/**
	 * Panel scale, raised from 0 toward 1 by draw; isSC becomes true once it reaches 1 and then
	 * stays set.
	 */
	float sc;
	boolean isSC;
	/**
	 * Frame counter that draw cycles through 0 to 29.
	 */
	int OFFxy ;
	
	private Sprite[] numbers0, numbers1, numbers2;
	/**
	 * One-based level numbers that can grant gold keys; index i selects row i of needStarNum and
	 * rewardKeyNum.
	 */
	private int[] getKeyOfGkNum = new int[] {12, 28, 45, 60, 85, 110, 120};
	/**
	 * Star thresholds for each milestone, in ascending order, so getKeyNum scans each row from the
	 * right and the highest tier reached wins.
	 */
	public int[][] needStarNum = new int[][] {{16, 20, 28}, {20, 30, 40}, {28, 35, 42},
											{24, 28, 30}, {38, 50, 60}, {35, 48, 61}, {8, 13, 18}};
	public int[][] rewardKeyNum = new int[][] {{1, 2, 3}, {1, 3, 5}, {2, 5, 8},
											{5, 8, 12}, {5, 8, 12}, {5, 7, 11}, {1, 2, 3}};
	
	/**
	 * Star total over all levels, built in init by adding to its starting zero.
	 */
	int myStar = 0;
	int thisTime;

	FireM fire ;
	
	public void createStarGroup() {
		// Builds the three star effects only on the first call, spaced about 128 apart at y 550.
		if (starGroup1 == null) {
			starGroup1 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
			starGroup2 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
			starGroup3 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star", "imgs/screen/game/pe/pe_star.png");
			starGroup1.setPosition(224, 550);
			starGroup2.setPosition(352, 550);
			starGroup3.setPosition(481, 550);
		}
	}
	
	public void init(final Stage stage) {
		MyMusic.getMusic().playSound(55);
		gameAtlas = Loader.loader.getLoad("imgs/screen/game/single/game_win.pack");
		gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		
		MyGame.isPause = true;
		Def.isGameTouch = false;
		
		assetManager = new AssetManager();
		MyGamePause.isOpen = true;
		Properties.GameWinForGK(Properties.gid, thisTime);//获得单关最高记录
		Properties.GameStarForGK(Properties.gid, thisStar);
		Properties.myGk[Properties.gid] = 1;		
		
		for (int i = 0; i < Properties.everyGkStar.length; i++) {//累计所有关卡的星数
			myStar += Properties.everyGkStar[i] ;
		}
		// Only 2 or 3 stars set a reward; any other count gives no reward.
		switch (thisStar) {
		case 2:
			rewardHolyWater = 2;
			break;
		case 3:
			rewardHolyWater = 5;
			break;
		default:
			rewardHolyWater = 0;
			break;
		}
		// The reward is added and saved at once, so every way of leaving the popup keeps it.
		HolySource.myHolyWater += rewardHolyWater;
		MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		MyPreferences.Finish();
		// Must run before the addActor calls below, because it creates imgTran, img_bg_light and
		// img_bg_success.
		initTexture();
		
		isSC = false;
		sc = 00;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		
		this.createStarGroup();
		starBgLightGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_bg_light", 
				new String[]{"imgs/screen/game/pe/pe_bg_light1.png"});
		starBgLightGroup.setPosition(240, 680);
		
		// Order of addition sets draw order: mask at the bottom, then the rotating light, the star
		// light, this panel, and the success banner on top.
		stage.addActor(imgTran);
		stage.addActor(img_bg_light);
		this.addRotationAction(img_bg_light);//添加光芒背景的转动
		stage.addActor(starBgLightGroup);
		stage.addActor(this);
		stage.addActor(img_bg_success);
		
		// Runs one second after init. For N stars it adds effect groups 1 to N and raises the fire
		// above group N; two seconds later it adds the matching star image (all three sit at
		// 60,478) with the fire above it. Star counts other than 1 to 3 add nothing.
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (MyWin.thisStar == 1) {
					stage.addActor(starGroup1);
					putUpFire(starGroup1);
					Action runAct = Actions.run(new Runnable() {
						@Override
						public void run() {
							stage.addActor(imgStarOne);
							putUpFire(imgStarOne);
						}
					});
					starGroup1.addAction(Actions.sequence(Actions.delay(2F), runAct));
				}
				
				if (MyWin.thisStar == 2) {
					stage.addActor(starGroup1);
					stage.addActor(starGroup2);
					putUpFire(starGroup2);
					
					Action runAct = Actions.run(new Runnable() {
						@Override
						public void run() {
							stage.addActor(imgStarTwo);
							putUpFire(imgStarTwo);
						}
					});
					starGroup1.addAction(Actions.sequence(Actions.delay(2F), runAct));
				}
				
				if (MyWin.thisStar == 3) {
					stage.addActor(starGroup1);
					stage.addActor(starGroup2);
					stage.addActor(starGroup3);
					putUpFire(starGroup3);
					
					Action runAct = Actions.run(new Runnable() {
						@Override
						public void run() {
							stage.addActor(imgStarThree);
							putUpFire(imgStarThree);
						}
					});
					starGroup1.addAction(Actions.sequence(Actions.delay(2F), runAct));
				}
			}
		});
		this.addAction(Actions.sequence(Actions.delay(1), runAct));
		fire = FireM.getFireM();
		fire.init(stage);
		
		/** make number texture */
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(gkMapAtlas.findRegion("gk" + i));
			numbers1[i] = new Sprite(gameAtlas.findRegion("score" + i));
			numbers2[i] = new Sprite(numbersAtlas.findRegion(i + ""));
		}
		
		// Integer division truncates first: a score of 1234 gives 12, times 10 is 120.
		thisMoney = GameTopView.score / 100 * 10;
		OFFxy = 0;
		// Must follow the star total loop, because the first milestone uses myStar.
		getKeyNum();
		System.out.println("获得星星的数量：" + tempStarNum);
		System.out.println("获得的金钥匙数量：" + key);
	}
	
	private void putUpFire(Actor actor) {
		// Places the fire one z-index above actor so it draws over it.
		fire.setZIndex(actor.getZIndex() + 1);
	}
	
	/**
	 * Grants gold keys when the current level is an unclaimed milestone. Example: gid 27 is level
	 * 28, i = 1, so the stars of the first 12 levels are summed; a total of 32 meets 30 but not
	 * 40, so j = 1 and key becomes 3.
	 */
	private void getKeyNum() {
		for (int i = 0; i < getKeyOfGkNum.length; i++) {
			if ((Properties.gid + 1 == getKeyOfGkNum[i]) && Properties.myRewardGroup[i] == 0) {
				int num = 0;
				// The first milestone counts stars of every level; later ones count only levels
				// before the previous milestone.
				if (i == 0) {
					tempStarNum = myStar;
				} else {
					for (int t = 0; t < getKeyOfGkNum[i - 1]; t++) {
						num += Properties.everyGkStar[t] ;
						tempStarNum = num;
					}	
				}
				for (int j = needStarNum[i].length - 1; j >= 0; j--) {
					if (tempStarNum >= needStarNum[i][j]) {
						key = rewardKeyNum[i][j];
						Properties.setKey(key);
						return;
					}
				}
				// The milestone matched but no tier was reached, so no key is set and the static
				// key and tempStarNum keep their earlier values.
				return;
			}
		}
	}
	
	private void initTexture() {
		// Five or more holy water selects the "holy" region for imgHoly, otherwise "holyBottle".
		if (HolySource.myHolyWater >= 5) {
			isHolyOrBottle = true;
		}
		img_bg_success = new Image(gameAtlas.findRegion("img_success"));
		img_bg_success.setPosition(240
				- img_bg_success.getWidth() / 2, 650);
		img_bg_success.setColor(new Color(1, 1, 1, .7f));
		img_bg_success.setOrigin(img_bg_success.getWidth() / 2,
				img_bg_success.getHeight() / 2);
		// The banner starts at 3.5 times its size and 0.7 alpha, then shrinks to 1 while fading in
		// over 0.8 seconds.
		img_bg_success.setScale(3.5f);
		Action a1 = Actions.scaleTo(1, 1, 0.8f, Interpolation.linear);
		Action a2 = Actions.fadeIn(0.8f, Interpolation.linear);
		img_bg_success.addAction(Actions.parallel(a1, a2));
		
		imgHoly = new  Image(gkMapAtlas.findRegion((isHolyOrBottle ? "holy" : "holyBottle")));
		imgHoly.setPosition(42, 750);
		imgHoly.setVisible(false);
		
		trMoney = new TextureRegion(gameAtlas.findRegion("diamond"));
		trHoly = new TextureRegion(gameAtlas.findRegion("holy"));
		
		imDK = new Sprite(gameAtlas.findRegion("bg"));
		
		imgCancel = Widgets.getBtnClose();
		imgCancel.setPosition(imDK.getX() + imDK.getRegionWidth() - 10, imDK.getY() + imDK.getRegionHeight() - 100);
		
		// Besides the button, each draw puts the score digits centered at 265,445 and the diamond
		// and holy icons on screen, and writes the score into Properties.
		imOK = new Image(gameAtlas.findRegion("start_btn")) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch,
					float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers1, GameTopView.score, 265, 445);
				Properties.setScore(GameTopView.score);
				batch.draw(trMoney, 137, 291);
				batch.draw(trHoly, 292, 291);
			};
		};
		imOK.setOrigin(imOK.getWidth() / 2, imOK.getHeight() / 2);
		imOK.addAction(MyAction.standbyAction());
		
		// With the share switch on, OK moves left of center so the share button added in draw fits
		// at x 245.
		if (GlobalConfig.isWechatSwitchOn()) {
			imOK.setPosition(240 - imOK.getWidth() - 5, 135);
		} else {
			imOK.setPosition(240 - imOK.getWidth() / 2, 135);
		}
		imOK.addListener(new MyClickListener(imOK, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer presses the button; extra touches are refused.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imOK);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imOK);
				RestMap.isNextGame = true;
				
				isFlag = true;
				MyGamePause.isOpen = false;
				RestGroup.isOpenLibao = false;
								
				MyMusic.getMusic().playSound(15);
				PropClickListener.initTempUseTimes();
				// Ends with isOpenTarget false when the next level number equals hightestLevel or
				// any milestone, and true otherwise; the hightestLevel test already breaks at i =
				// 0.
				for (int i = 0; i < getKeyOfGkNum.length; i++) {
					if ((Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0)
					|| (Properties.gid + 1 == Properties.hightestLevel)
					|| (Properties.gid + 1 == getKeyOfGkNum[i])) {
						RestMap.isOpenTarget = false;
						break;
					} else {
						RestMap.isOpenTarget = true;
					}
				}
			
				backToRest();
			}
		});
		
		imgCancel.addListener(new MyClickListener(imgCancel, false) {			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				// Same steps as onClickBack, so the close button and the back key behave alike.
				MyAction.addUpAction(imgCancel);
				
				MyGame.isPause = false;
				close();
				Properties.setMoney(thisMoney);
				MyRms.rms.saveData();
				RestMap.isOpenTarget = true;
				
				isFlag = true;
				RestGroup.isOpenLibao = false;
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
			}
		});
		
		imgTran = Widgets.getImgMask();
		
		img_bg_light = new Image(gameAtlas.findRegion("bg_light"));
		img_bg_light.setOrigin(img_bg_light.getWidth() / 2, img_bg_light.getHeight() / 2);
		img_bg_light.setPosition(240 - img_bg_light.getWidth() / 2, 505);
		
		imgStarOne = new Image(gameAtlas.findRegion("starOne"));
		imgStarTwo = new Image(gameAtlas.findRegion("starTwo"));
		imgStarThree = new Image(gameAtlas.findRegion("starThree"));
		imgStarOne.setPosition(60, 478);
		imgStarTwo.setPosition(60, 478);
		imgStarThree.setPosition(60, 478);
	}
	
	private void addRotationAction(Image img) {
		// One full turn every 5 seconds, repeated forever.
		RotateByAction rotateBy = Actions.rotateBy(360, 5f);
		RepeatAction repeat = Actions.repeat(1, rotateBy);
		img.addAction(Actions.forever(repeat));
	}
	
	private void backToRest() {
		// Calls close before switching screens, then stores and saves thisMoney.
		close();
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Properties.setMoney(thisMoney);
		MyRms.rms.saveData();
		MyMusic.getMusic().playSound(15);
	}
	
	private void close() {
		// Clears the stop and touch flags, resets input, and detaches this group and imOK from the
		// stage.
		Def.isGameStop = false;
		Def.isGameTouch = false;
		MyGame.setInput();
		remove();
		imOK.remove();
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		// The scale grows 0.05 per frame, so the panel reaches full size after about 20 frames;
		// the buttons appear only then, on MyGame.myStage.
		if (!isSC) {
			sc += 0.05f;
			if (sc >= 1) {
				sc = 1;
				isSC = true;
				
				MyGame.myStage.addActor(imOK);
				
				if (GlobalConfig.isWechatSwitchOn()) {
					ShareUtils.addShareButton(this, 0, 245, 135);
				}
				
				MyGame.myStage.addActor(imgCancel);

				MyGame.myStage.addActor(imgHoly);
			}
			imDK.setScale(sc, sc);
		}
		// Recentres every frame, since setScale changes how large the sprite draws while its
		// position is set here.
		imDK.setPosition(240- imDK.getWidth() / 2, 425 - imDK.getHeight() / 2 + 20);
		imDK.draw(batch, parentAlpha);
		// Reward digits are drawn only after the pop-in, centered at x 180 for money and 325 for
		// holy water.
		if (isSC) {
			this.DrawCD(batch, parentAlpha, imDK.getX() + 40 - 13, imDK.getY() + 30 - 5);
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, thisMoney, 180, 257);
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, rewardHolyWater, 325, 257);
		}
		OFFxy ++;
		if (OFFxy >= 30) {
			OFFxy = 0;
		}
	}
	int index;
	/**
	 * Only advances index, cycling 0 to 5 on frames where Def.Times is a multiple of 10.
	 */
	private void DrawCD(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha, float x, float y) {
		if (Def.Times % 10 == 0) {
			index ++;
			if (index >= 6) {
				index = 0;
			}
		}
	}

	/**
	 * Moves Properties to the next level and stores the money before switching to the game screen,
	 * then saves.
	 */
	public void ToNextRest() {
		Properties.NextGame();
		Properties.setMoney(thisMoney);
		MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
		MyRms.rms.saveData();
	}

	@Override
	public boolean onClickBack() {
		MyGame.isPause = false;
		close();
		Properties.setMoney(thisMoney);
		MyRms.rms.saveData();
		RestMap.isOpenTarget = true;
		
		isFlag = true;
		RestGroup.isOpenLibao = false;
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		return true;
	}
}
