/*
 * Shows the pre-level panel for one level: its number, its goal read from MapData.conditions,
 * three buyable pre-level props, and a start button that spends five holy water or one holy-water
 * bottle before switching to the game screen. init must run first: it loads the atlas, builds the
 * widgets through initTexture, selectProp and judgeTarget, fills the static digit sprites used by
 * the draw overrides, and adds the mask, top bar and panel to the stage. Prop buys move money into
 * PropClickListener.temp_use_times slots 3 to 5, and exit refunds the difference from the copy
 * taken at open. Starting instead plays a one-second drop animation whose end spends the currency,
 * saves it and switches screens.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.MapData;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.MyGamePause;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.single.MyMissionGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.single.match.MatchData;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.Date;

/**
 * A scene2d Group whose children are placed in its own coordinates; the back key runs the same
 * exit as the close button.
 */
public class GameBeforeGkTarget extends Group implements OnClickBackListener {

	public Image imgBackground, imgCancel, imgTran;

	public Image ibtnStartGame, imgHoly;

	/**
	 * Digit sprites indexed by digit, from regions gk0 to gk9 for the level number and text0 to
	 * text9 for goal counts. They are static, so each init replaces them for every instance, and
	 * they stay null until init has built them, after the draw overrides were created.
	 */
	public static Sprite[] numbers0, numbers1;

	public TextureAtlas atlas;

	public TopButtonsMove move = new TopButtonsMove();

	public TextureRegion target_text, target_image;

	/**
	 * Price of each prop slot; slot i is counted in PropClickListener.temp_use_times[i + 3], so
	 * slot 2 costs 2500 and counts in index 5.
	 */
	public int money[] = new int[] { 1000, 1500, 2500 };

	/**
	 * ibtn_selectedProp is shown first and buys on tap; ibtn_notSelectedProp stands hidden at the
	 * same spot and undoes the buy.
	 */
	public Image ibtn_selectedProp[], // 选择关卡道具
			ibtn_notSelectedProp[];

	/**
	 * One bubble animation per prop slot: the frames of the bubble regions, drawn by imgBubble
	 * until isBubble turns true.
	 */
	private Array<Sprite>[] sp_bubble;

	private Image[] imgBubble;

	private boolean[] isBubble;

	/**
	 * Element icons for a collection goal, one per set count in conditions[guankaId][6..10]; null
	 * for other goal kinds.
	 */
	public Image[] img_target;

	/**
	 * Mask put under the gift mall when the player has neither holy water nor bottles; the mall's
	 * onCancel removes it.
	 */
	private Image translucent1 = new Image(Tools.getTexture("imgs/translucent.png"));
	// 图片 PROP
	private String stepNotSelectedImgPath[] = { "prop1", "prop2", "prop3" };

	private String stepSelectedImgPath[] = { "prop11", "prop22", "prop33" };

	/**
	 * Time-limit levels share the first two images but use prop4 and prop44 in the third slot.
	 */
	private String timeNotSelectedImgPath[] = { "prop1", "prop2", "prop4" };

	private String timeSelectedImgPath[] = { "prop11", "prop22", "prop44" };

	// 关卡ID
	int guankaId;

	// The pre-level props when the panel opened, which closing it with X restores.
	private int[] usesAtOpen;

	/**
	 * The copy of temp_use_times taken here is the baseline exit refunds against. Order matters:
	 * atlas before initTexture, initTexture before selectProp, whose listeners index sp_bubble and
	 * isBubble. The digits can be built last because drawing only happens when the stage renders,
	 * after init returns.
	 */
	public void init(Stage stage, int gid, boolean isSupper) {
		this.guankaId = gid;
		usesAtOpen = PropClickListener.temp_use_times.clone();
		Def.isGameStop = true;
		Def.isGameTouch = true;
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		initTexture();
		addActor(imgBackground);
		addActor(imgCancel);
		addActor(ibtnStartGame);
		ibtnStartGame.addAction(MyAction.standbyAction());
		selectProp();
		judgeTarget();
		addActor(imgHoly);
		// 添加根据情况绘制的number对象数组
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion("gk" + i));
			numbers1[i] = new Sprite(atlas.findRegion("text" + i));
		}

		stage.addActor(imgTran);
		stage.addActor(move);
		// The top bar starts one height above its rest spot and slides down over 0.3 s; exit
		// slides it back up.
		move.setPosition(0, move.getHeight());
		move.addAction(Actions.moveBy(0, -move.getHeight(), 0.3f));
		stage.addActor(this);
		setSize(imgBackground.getWidth(), imgBackground.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void initTexture() {
		sp_bubble = new Array[3];
		isBubble = new boolean[3];
		imgBubble = new Image[3];
		for (int i = 0; i < 3; i++) {
			sp_bubble[i] = atlas.createSprites("bubble");
		}

		// Draws the level number, guankaId + 1 (id 0 shows 1), centered on x 240 at 95 above the
		// background's height, then the goal pair from judgeTarget. When wood, ice and mushroom
		// are all -1, the pair is drawn only for time-limit levels, at y 505; collection levels
		// draw their own icons and leave target_text null.
		imgBackground = new Image(atlas.findRegion("bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				/** 关卡数 */
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, guankaId + 1, 240,
						imgBackground.getHeight() - 45 + 140);
				if (MapData.conditions[guankaId][1] == -1 && MapData.conditions[guankaId][2] == -1
						&& MapData.conditions[guankaId][3] == -1) {
					// 限时关卡
					if (MapData.conditions[guankaId][5] != -1) {
						batch.draw(target_text, 130, 30 + 506);
						batch.draw(target_image, 303, 505);
					}
				} else {
					batch.draw(target_text, 130, 30 + 506);
					batch.draw(target_image, 303, 519);
				}
			}

		};

		// Centers the background on the point (240, 425).
		imgBackground.setPosition(240 - imgBackground.getWidth() / 2, 425 - imgBackground.getHeight() / 2);

		// 关闭按钮
		imgCancel = new Image(atlas.findRegion("btn_close"));
		// Top-right corner of the background, 10 below its top edge.
		imgCancel.setPosition(imgBackground.getX() + imgBackground.getWidth() - imgCancel.getWidth(),
				imgBackground.getY() + imgBackground.getHeight() - imgCancel.getHeight() - 10);
		imgCancel.addListener(new MyClickListener(imgCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer can press; other fingers return false.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				// exit does not bring the rest widgets back itself, so the close path requests
				// their entry animation here.
				MyAction.addRestWidgetsInAction();
				GameBeforeGkTarget.this.exit();
			}
		});

		imgTran = new Image(Tools.getTexture("imgs/translucent.png"));
		imgTran.setPosition(0, 0);

		if (HolySource.myHolyWater >= 5) {
			isHolyOrBottle = true;
		}
		// 开始游戏按钮
		ibtnStartGame = new Image(atlas.findRegion(isHolyOrBottle ? "gameBegin" : "gameBeginOfHolyHotter"));
		ibtnStartGame.setOrigin(ibtnStartGame.getWidth() / 2, ibtnStartGame.getHeight() / 2);
		imgHoly = new Image(atlas.findRegion(isHolyOrBottle ? "holy" : "holyBottle"));
		imgHoly.setPosition(42, 557);
		imgHoly.setVisible(false);
		ibtnStartGame.setPosition(240 - ibtnStartGame.getWidth() / 2, 180);
		ibtnStartGame.addListener(new MyClickListener(ibtnStartGame, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(ibtnStartGame);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(ibtnStartGame);
				PropClickListener.reset();
				MyMusic.getMusic().playSound(0);
				// The current time in milliseconds is saved before the branch, so it is written
				// even when the mall opens.
				MyPreferences.putLong("restore_time", new Date().getTime());
				MyPreferences.Finish();
				// 圣水不足5滴 && 圣水瓶不足1个
				if (HolySource.myHolyWater < 5 && Properties.myHolyWaterBottle <= 0) {
					// 移出背景基本图片动画
					MyAction.addRestWidgetsOutAction();
					getStage().addActor(translucent1);
					// The listener stays in place on this path, so the player can tap start again
					// after buying.
					getStage().addActor(new Mall(Mall.CurrentPanel.GIFT) {
						@Override
						public void onCancel() {
							translucent1.remove();
						}
					});
				} else {
					// With the listeners gone, a second tap cannot start another drop and spend
					// twice.
					ibtnStartGame.clearListeners();
					addHolyAction(imgHoly);
				}
			}
		});
	}

	/**
	 * Shows the drop, moves it over 0.5 s, waits 0.5 s, then spends and starts: one second in all.
	 * Water or bottle is chosen again at the end, and water comes first: 7 water and 2 bottles
	 * leaves 2 water and 2 bottles.
	 */
	private void addHolyAction(final Image holy) {
		Action action;
		if (HolySource.myHolyWater >= 5) {
			action = Actions.moveTo(248, 209, 0.5f);
		} else {
			action = Actions.moveTo(245, 205, 0.5f);
		}

		Action first = Actions.run(new Runnable() {

			@Override
			public void run() {
				holy.setVisible(true);
			}
		});
		Action endAction = Actions.run(new Runnable() {

			@Override
			public void run() {
				if (HolySource.myHolyWater >= 5) {
					HolySource.myHolyWater -= 5;
					MyMissionGroup.setMission(5, 5);
					// 统计使用圣水开始游戏的关卡次数
					MatchData.increasePnt();
					// addMtd(2) runs only on the start whose increase makes the count just reach
					// its limit.
					if (MatchData.isPntJustReachLimit()) {
						MatchData.addMtd(2);
					}

					startGameByGid(guankaId);
				} else {
					if (Properties.myHolyWaterBottle > 0) {
						Properties.myHolyWaterBottle -= 1;
						startGameByGid(guankaId);
					}
				}
				// Both counts are saved in either branch, after the spend.
				MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
		});
		holy.addAction(Actions.sequence(first, action, Actions.delay(0.5f), endAction));
	}

	/**
	 * The goal is the first match in this order: wood set, ice set, three mushrooms, five
	 * mushrooms, no time limit (element collection), otherwise score. A level with both wood and
	 * ice shows only wood, and a time-limit level whose mushroom value is neither 3 nor 5 shows
	 * the score goal.
	 */
	private void judgeTarget() {
		/** 木头 */
		if (MapData.conditions[guankaId][1] != -1) {
			target_text = new TextureRegion(atlas.findRegion("allOfWood"));
			target_image = new TextureRegion(atlas.findRegion("target_wood"));
		}
		/** 冰块 */
		else if (MapData.conditions[guankaId][2] != -1) {
			target_text = new TextureRegion(atlas.findRegion("allOfIce"));
			target_image = new TextureRegion(atlas.findRegion("target_ice"));
		}
		/** 蘑菇 */
		else if (MapData.conditions[guankaId][3] == 3) {
			target_text = new TextureRegion(atlas.findRegion("mushroomOfThree"));
			target_image = new TextureRegion(atlas.findRegion("target_mushroom"));
		} else if (MapData.conditions[guankaId][3] == 5) {
			target_text = new TextureRegion(atlas.findRegion("mushroomOfFive"));
			target_image = new TextureRegion(atlas.findRegion("target_mushroom"));
		}
		/** 收集元素 */
		else if (MapData.conditions[guankaId][5] == -1) {
			// Counts the set elements among indexes 6 to 10 and flags which ones, so the icon
			// array can be sized first.
			int item = 0;
			int ele_id[] = new int[5];
			for (int i = 0; i < 5; i++) {
				if (MapData.conditions[guankaId][i + 6] != -1) {
					item++;
					ele_id[i] = 1;
				}
			}
			img_target = new Image[item];
			int index = 0;
			for (int i = 0; i < 5; i++) {
				if (ele_id[i] == 1) {
					// Icons take region ele plus the element index, so with elements 1 and 3 set
					// they are ele1 then ele3.
					img_target[index] = new Image(atlas.findRegion("ele" + i)) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							// Every icon redraws the counts of all set elements, each centered on
							// the right edge of the icon at the same row position, at y 524; the
							// three cases make the same call, and other counts draw no numbers.
							int num = 0;
							int nums[] = new int[5];
							for (int i = 0; i < 5; i++) {
								if (MapData.conditions[guankaId][i + 6] != -1) {
									num++;
									nums[i] = MapData.conditions[guankaId][i + 6];
								}
							}
							int index = 0;
							for (int i = 0; i < 5; i++) {
								// A count of 0 is passed over here like an unset one.
								if (nums[i] != 0) {
									switch (num) {
									case 1:
										Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, nums[i],
												img_target[index].getX() + img_target[index].getWidth(), 504 + 20);
										break;
									case 2:
										Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, nums[i],
												img_target[index].getX() + img_target[index].getWidth(), 504 + 20);
										break;
									case 3:
										Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, nums[i],
												img_target[index].getX() + img_target[index].getWidth(), 504 + 20);
										break;
									}
									index++;
								}
							}
						}
					};
					addActor(img_target[index]);
					index++;
				}
			}

			// The starting x depends on the icon count: 199, 149 or 119, and each next icon lies
			// its width plus 40 further. Two 60-wide icons sit at x 149 and 249, y 524.
			for (int i = 0; i < img_target.length; i++) {
				switch (item) {
				case 1:
					img_target[i].setPosition(199 + i * (img_target[i].getWidth() + 40), 504 + 20);
					break;
				case 2:
					img_target[i].setPosition(149 + i * (img_target[i].getWidth() + 40), 504 + 20);
					break;
				case 3:
					img_target[i].setPosition(119 + i * (img_target[i].getWidth() + 40), 504 + 20);
					break;
				}
			}
		}
		/** 分数 */
		else {
			target_text = new TextureRegion(atlas.findRegion("allOfScore"));
			target_image = new TextureRegion(atlas.findRegion("target_score"));
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * True when init saw at least five holy water.
	 */
	boolean isHolyOrBottle;

	/**
	 * Three slots at x 70, 190 and 310 (70 + i * 120), y 300; time-limit levels use the time image
	 * arrays.
	 */
	private void selectProp() {
		ibtn_notSelectedProp = new Image[3];
		ibtn_selectedProp = new Image[3];
		for (int i = 0; i < ibtn_selectedProp.length; i++) {
			// Captured by the listeners so each acts on its own slot.
			final int item = i;
			// 剩余时间 or 剩余步数
			if (MapData.conditions[guankaId][5] != -1) {
				// 剩余时间道具
				ibtn_notSelectedProp[i] = new Image(
						Tools.ForDrawable(atlas.findRegion(timeSelectedImgPath[i])));
				ibtn_selectedProp[i] = new Image(
						Tools.ForDrawable(atlas.findRegion(timeNotSelectedImgPath[i])));
			} else {
				// 剩余步数道具
				ibtn_notSelectedProp[i] = new Image(
						Tools.ForDrawable(atlas.findRegion(stepSelectedImgPath[i])));
				ibtn_selectedProp[i] = new Image(
						Tools.ForDrawable(atlas.findRegion(stepNotSelectedImgPath[i])));
			}
			ibtn_notSelectedProp[i].setPosition(70 + i * 120, 300);
			ibtn_notSelectedProp[i].setVisible(false);
			addActor(ibtn_notSelectedProp[i]);
			ibtn_selectedProp[i].setOrigin(ibtn_selectedProp[i].getWidth() / 2,
					ibtn_selectedProp[i].getHeight() / 2);
			ibtn_selectedProp[i].setPosition(70 + i * 120, 300);
			ibtn_selectedProp[i].addListener(new MyClickListener(ibtn_selectedProp[i], false) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					// A new bubble is made on every tap, whether or not the buy succeeds, 50 above
					// the slot; it advances a frame when Def.Times is a multiple of 5 and stops
					// after the last frame.
					imgBubble[item] = new Image() {

						int frame = 0;

						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							if (!isBubble[item]) {
								sp_bubble[item].get(frame).setPosition(getX(), getY());
								sp_bubble[item].get(frame).draw(batch, parentAlpha);

								if (Def.Times % 5 == 0) {
									frame++;
									if (frame >= sp_bubble[item].size) {
										frame = 0;
										isBubble[item] = true;
									}
								}
							}
						}
					};
					imgBubble[item].setPosition(70 + item * 120, 350);
					addActor(imgBubble[item]);
					// Clearing the flag lets the new bubble play from frame 0.
					isBubble[item] = false;
					// The buy deducts the price and counts it in temp_use_times[item + 3]; the
					// money is saved later, by an undo or by exit.
					if (Properties.myMoney >= money[item]) {
						Properties.myMoney -= money[item];
						PropClickListener.temp_use_times[item + 3]++;
						ibtn_selectedProp[item].setVisible(false);
						ibtn_notSelectedProp[item].setVisible(true);
					} else {
						// 增加蒙板
						final Image translucent = Widgets.getImgMask();
						// 移出背景基本图片动画
						MyAction.addRestWidgetsOutAction();
						getStage().addActor(translucent);
						getStage().addActor(new Mall() {
							@Override
							public void onCancel() {
								translucent.remove();
							}
						});
					}
				}
			});
			ibtn_notSelectedProp[i].addListener(new MyClickListener(ibtn_notSelectedProp[i], false) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(3);
					if (imgBubble[item] != null) {
						imgBubble[item].remove();
					}
					// Undoing refunds the price and saves the money at once.
					Properties.myMoney += money[item];
					MyPreferences.putInt("金钱", Properties.myMoney);
					MyPreferences.Finish();
					PropClickListener.temp_use_times[item + 3]--;
					ibtn_selectedProp[item].setVisible(true);
					ibtn_notSelectedProp[item].setVisible(false);
				}
			});
			addActor(ibtn_selectedProp[i]);
		}
	}

	/** 通过关卡ID开始游戏 */
	private void startGameByGid(int gid) {
		// Marks whether the started level is the current one from Properties.getCurrentGQ.
		RestMap.isStartLastestGq = Properties.getCurrentGQ() == gid ? true : false;
		// 使用道具有关参数
		Properties.gid = gid;
		// 切换游戏界面
		MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
		// 释放所有UnLoad下的内存资源
		Rest.unLoad();
	}

	/**
	 * Closes without starting: clears the game flags, refunds props, saves money and animates out;
	 * callers request the rest widgets' entry themselves.
	 */
	public void exit() {
		
		MyMusic.getMusic().playSound(3);
		Def.isGameStop = false;
		Def.isGameTouch = false;
		// Gives back what the props bought while the panel was open cost, takes them back, and saves
		// the money, as a refund does.
		for (int i = 0; i < 3; i++) {
			// Example: slot 1 had 1 use at open and 3 now, so 2 * 1500 = 3000 comes back and the
			// count returns to 1; buys undone inside the panel give a zero difference.
			Properties.myMoney += (PropClickListener.temp_use_times[i + 3] - usesAtOpen[i + 3]) * money[i];
			PropClickListener.temp_use_times[i + 3] = usesAtOpen[i + 3];
		}
		MyPreferences.putInt("金钱", Properties.myMoney);
		MyPreferences.Finish();
		// Opened by the pause menu's restart, the panel hands the level back to its auto-pause.
		MyGamePause.isOpen = false;
		// 移除蒙板
		imgTran.remove();
		// 隐藏顶部按钮栏
		Action action = Actions.run(new Runnable() {

			@Override
			public void run() {
				move.remove();
			}
		});
		// Slides the top bar up by its height over 0.3 s, then removes it.
		move.addAction(Actions.sequence(Actions.moveBy(0, move.getHeight(), 0.3f), action));
		MyAction.addDisappearScaleAction(GameBeforeGkTarget.this);
	}

	/**
	 * The same close as the X button, but the rest widgets' entry is requested after exit instead
	 * of before; always returns true.
	 */
	@Override
	public boolean onClickBack() {
		exit();
		MyAction.addRestWidgetsInAction();
		return true;
	}
}
