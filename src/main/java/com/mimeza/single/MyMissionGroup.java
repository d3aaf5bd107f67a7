/*
 * Shows a popup for one day of a seven-day mission list and lets the player claim that day's two
 * rewards. The day comes from RightButtons.rb.mission_day_index, and Properties.myMission[day]
 * holds the mission state: -1 is unfinished, 0 is finished but unclaimed, and 1 is claimed.
 * initWidget refreshes progress and builds the actors, so it must run before initPos,
 * addToCurrGroup and setWidgetListeners, which all use those actors. The receive button either
 * closes the popup and opens another screen, claims the rewards (granting resources, saving, then
 * animating), or just closes. The top and bottom move layers slide in during initPos, and close
 * slides them out and removes them.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.buttons.RightButtons;
import com.mimeza.screen.rest.single.BottomButtonsMove;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.screen.rest.single.TopButtonsMove;
import com.mimeza.single.mall.DiamondBunch;
import com.mimeza.single.mall.RisingStuff;
import com.mimeza.single.mall.RisingStuff.Stuff;
import com.mimeza.single.mall.SingleStuff;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.MyRms;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * Subclasses supply onCancel, which close calls just before the popup's disappear action.
 */
public abstract class MyMissionGroup extends MyGroup implements OnClickBackListener {

	//图片
	public Image imgBg, btnCancel, btnReceive, imgMission, imgFinished, imgReceived, imgTips;
	public Image[] imgReward;
	//坐标
	public static int[][] XY = {{150, 197}, {254, 197}};
	//第几天
	public int day_index;
	//底部移动层
	public BottomButtonsMove bottom_move;
	//顶部移动层
	public TopButtonsMove top_move;
	//记录当前的任务
	public static MyMissionGroup mission;
	//奖励图片
	public static String[][] reward_path = {{"bottle", "diamond"}, {"bottle", "mallet"}, {"refresh", "diamond"}, {"bottle", "add_five"}, {"bottle", "diamond"}, {"bottle", "diamond"}, {"bottle", "magic"}};
	//奖励数量
	public static int[][] reward_num = {{1, 3000}, {2, 2}, {2, 2000}, {2, 2}, {2, 3000}, {5, 2000}, {8, 2}};
	//任务数量
	public static int[] mission_num = {10, 15, 5, 25, 50, 100, 75};
	//任务完成的数量
	public static int[] completed_mission_num = new int[7];
	public MyMissionGroup() {
		// Each new instance replaces the static reference, so it always points to the most
		// recently built popup.
		mission = this;
	}
	
	public void setWidgetListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first touch pointer can press the button; any other finger is rejected
				// so the down/up animation is not started twice.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnCancel);
				MyAction.addRestWidgetsInAction();
				close();
			}
		});
		btnReceive.addListener(new MyClickListener(btnReceive, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnReceive);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnReceive);
				//如果任务是未完成的状态则关闭，直接到闯关
				if (Properties.myMission[day_index] == -1) {
					close();
					if (day_index == 2) {
						new DiamondLuckyDraw(getStage());
					} else {
						GameBeforeGkTarget target = new GameBeforeGkTarget();
						target.init(MyGame.myStage, Properties.getCurrentGQ(), false);
					}
				} else if (Properties.myMission[day_index] == 0) {//如果任务是完成未领取的状态时则领取任务，不关闭
					// The popup stays open so the player sees the seals animate in.
					receiveReward();
				} else if (Properties.myMission[day_index] == 1) {//如果任务是已经领取的状态，则关闭
					MyAction.addRestWidgetsInAction();
					close();
				}
			}
		});
	}

	public void initWidget() {
		// day_index must be set before initRestData, which indexes the mission arrays by it.
		day_index = RightButtons.rb.mission_day_index;
		initRestData();
		imgBg			=		new	Image(atlas.findRegion("bg"));
		btnCancel		=		new	Image(atlas.findRegion("btn_close"));
		//不一样的按钮文字
		if (Properties.myMission[day_index] == -1) {
			btnReceive	=		new	Image(atlas.findRegion("go_finish"));
		} else if (Properties.myMission[day_index] == 0) {
			btnReceive	=		new	Image(atlas.findRegion("receive"));
		} else if (Properties.myMission[day_index] == 1) {
			btnReceive	=		new	Image(atlas.findRegion("iknow"));
		}
		// Centres the origin so scale actions on the button pivot around its middle.
		btnReceive.setOrigin(btnReceive.getWidth() / 2, btnReceive.getHeight() / 2);
		//添加不一样的文字
		imgMission		=		new Image(atlas.findRegion("mission/mission" + day_index)){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawDayNumber(day_index + 1, 222, 474, batch);
				drawMissionNumber(completed_mission_num[day_index] + "/" + mission_num[day_index], 223, 358, batch);
			}
		};
		imgFinished		=		new Image(atlas.findRegion("seal_finish"));
		imgReceived		=		new Image(atlas.findRegion("seal_receive"));
		imgTips			=		new Image(atlas.findRegion("tips"));
		imgReward		=		new Image[2];

		for (int i = 0; i < imgReward.length; i++) {
			// A final copy of the loop index is needed because the anonymous draw override
			// captures it.
			final int rewardIndex = i;
			imgReward[i] = new Image(atlas.findRegion("reward/" + reward_path[day_index][i])) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// The count is drawn 10 pixels in from the image's right edge and 10 above its
					// bottom.
					drawRewardNumber(reward_num[day_index][rewardIndex], getX() + getWidth() - 10, getY() + 10, batch);
				}
			};
		}
		bottom_move		=		new BottomButtonsMove();
		top_move		=		new TopButtonsMove();
	}
	
	public void initPos() {
		// Centres the group on the point (240, 425).
		setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		
		// Puts the close button in the background's top-right corner.
		btnCancel.setPosition(imgBg.getWidth() - btnCancel.getWidth(), imgBg.getHeight() - btnCancel.getHeight());
		btnReceive.setPosition(143, 100);
		imgMission.setPosition(imgBg.getWidth() / 2 - imgMission.getWidth() / 2, 386);
		imgFinished.setPosition(310, 387);
		imgReceived.setPosition(296, 228);
		imgTips.setPosition(imgBg.getWidth() / 2 - imgTips.getWidth() / 2, 74);
		for (int i = 0; i < imgReward.length; i++) {
			imgReward[i].setPosition(XY[i][0], XY[i][1]);
		}
		// The bottom layer starts one height below its rest position and the top layer one height
		// above; the 0.3 s moveBy calls then bring both to y = 0, and close reverses this.
		bottom_move.setPosition(0, -bottom_move.getHeight());
		top_move.setPosition(0, top_move.getHeight());

		bottom_move.addAction(Actions.moveBy(0, bottom_move.getHeight(), 0.3f));
		top_move.addAction(Actions.moveBy(0, -top_move.getHeight(), 0.3f));
	}

	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(btnCancel);
		addActor(btnReceive);
		addActor(imgMission);
		// Days 0 to 5 show the tips image; day 6 does not.
		if (day_index < 6) {
			addActor(imgTips);
		}
		for (int i = 0; i < imgReward.length; i++) {
			addActor(imgReward[i]);
		}
		// The seals appear at once only when the rewards were claimed earlier; for state 0,
		// receiveReward adds them with an animation instead.
		if (Properties.myMission[day_index] == 1) {
			addActor(imgFinished);
			addActor(imgReceived);
		}
		// receiveReward clears this looping action when rewards are claimed.
		btnReceive.addAction(MyAction.standbyAction());
	}

	public String getAtlasPath() {
		return "imgs/others/myMission.pack";
	}
	//初始化数值
	public void initRestData() {
		// Scans myGk downward from index 119 for the highest cleared level (value 1); a hit at
		// index 11 gives gkNum 12, and no hit leaves 0.
		int i = 119;
		int gkNum = 0;
		while (i >= 0) {
			if (Properties.myGk[i] == 1) {
				gkNum = i + 1;
				break;
			}
			i--;
		}
		completed_mission_num[0] = gkNum;
		completed_mission_num[3] = gkNum;
		completed_mission_num[4] = gkNum;
		completed_mission_num[6] = gkNum;
		// Only promotes -1 to 0, never the reverse; for example, day 0 needs 10, so gkNum 12 marks
		// it finished.
		if (Properties.myMission[day_index] == -1) {
			if (completed_mission_num[day_index] >= mission_num[day_index]) {
				Properties.myMission[day_index] = 0;
			}
		}
	}
	private void receiveReward() {
		// Stops the standby animation before the seal and rewards play.
		btnReceive.clearActions();
		// The finished seal starts transparent and 2.4 times its size around its centre before the
		// special action runs on it.
		imgFinished.setColor(1, 1, 1, 0);
		imgFinished.setOrigin(imgFinished.getWidth() / 2, imgFinished.getHeight() / 2);
		imgFinished.setScale(2.4f);
		imgFinished.addAction(MyAction.addSpecialAction());
		addActor(imgFinished);
		// Each case grants the amounts listed for that day in reward_num and plays the animation
		// matching its two reward kinds.
		switch (day_index) {
			case 0:
				Properties.myHolyWaterBottle++;
				Properties.setMoney(3000);
				showDiamondAndBottleAnim(3000, 1);
				break;
			case 1:
				Properties.myHolyWaterBottle += 2;
				Properties.props_use_times[0] += 2;
				showPropAndBottleAnim(2, 2, RisingStuff.Stuff.PROP0);
				break;
			case 2:
				Properties.setMoney(2000);
				Properties.props_use_times[3] += 2;
				showDiamondAndPropAnim(2000, 2, RisingStuff.Stuff.PROP3);
				break;
			case 3:
				Properties.myHolyWaterBottle += 2;
				Properties.props_use_times[5] += 2;
				showPropAndBottleAnim(2, 2, RisingStuff.Stuff.PROP5);
				break;
			case 4:
				Properties.setMoney(3000);
				Properties.myHolyWaterBottle += 2;
				showDiamondAndBottleAnim(3000, 2);
				break;
			case 5:
				Properties.myHolyWaterBottle += 5;
				Properties.setMoney(2000);
				showDiamondAndBottleAnim(2000, 5);
				break;
			case 6:
				Properties.myHolyWaterBottle += 8;
				Properties.props_use_times[4] += 2;
				showPropAndBottleAnim(2, 8, RisingStuff.Stuff.PROP4);
				break;
			default:
				break;
		}
		// Set to claimed before the save, so later presses take the close branch.
		Properties.myMission[day_index] = 1;
		// Saves right after granting, so the rewards and the claimed state are stored together.
		MyRms.rms.saveData();
		// About 2 s after claiming, the button switches to "iknow" and the received seal animates
		// in the same way as the finished seal.
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				btnReceive.setDrawable(new TextureRegionDrawable(atlas.findRegion("iknow")));
				btnReceive.setPosition(143, 100);
				imgReceived.setColor(1, 1, 1, 0);
				imgReceived.setOrigin(imgReceived.getWidth() / 2, imgReceived.getHeight() / 2);
				imgReceived.setScale(2.4f);
				imgReceived.addAction(MyAction.addSpecialAction());
				addActor(imgReceived);
			}
		});
		addAction(Actions.delay(2f, run));
	}
	//顶部钻石增长的动画
	private	void showDiamondAndBottleAnim(final int diamond_quantity, final int holy_bottle_quantity) {
		DiamondBunch db = new DiamondBunch(top_move.imgMoney.getX() + 5, top_move.imgMoney.getY() - 25);
		// The bottle starts from the backpack button's left edge at half its height.
		final SingleStuff ssBottle = new SingleStuff(Stuff.HOLY_BOTTLE, bottom_move.btnBackPack.getX(), bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight() / 2, false);
		db.setPosition(0, -180);
		ssBottle.setPosition(0, -180);
		addActor(db);
		addActor(ssBottle);

		Action addRisingMoney = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(Stuff.DIAMOND, diamond_quantity, top_move.imgMoney.getX() + 5, top_move.imgMoney.getY() - 25));
			}
		});

		Action addRisingBottle = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(Stuff.HOLY_BOTTLE, holy_bottle_quantity, bottom_move.btnBackPack.getX() + bottom_move.btnBackPack.getWidth() / 4, bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight()));
			}
		});

		// Times counted from the call: the bottle rises at 0.7 + 0.9 = 1.6 s and the diamonds at
		// 0.7 + 2.4 = 3.1 s, because the two delays run in parallel.
		addAction(Actions.delay(0.7f, Actions.parallel(Actions.delay(2.4f, addRisingMoney), Actions.delay(0.9f, addRisingBottle))));
	}
	//道具上去，阴铜杯上去的动画
	private void showPropAndBottleAnim(final int prop_quantity, final int holy_bottle_quantity, final Stuff prop_type) {
		final SingleStuff ssProp = new SingleStuff(prop_type, bottom_move.btnBackPack.getX(), bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight() / 2, false);
		final SingleStuff ssBottle = new SingleStuff(Stuff.HOLY_BOTTLE, bottom_move.btnBackPack.getX(), bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight() / 2, false);
		ssBottle.setPosition(0, -180);
		ssProp.setPosition(0, -180);
		//延迟1秒出现
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				addActor(ssBottle);
			}
		});
		// The bottle sprite appears 1 s after the prop sprite, which is added at once.
		addAction(Actions.delay(1f, run));
		addActor(ssProp);
		Action addRisingProp = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(prop_type, prop_quantity, bottom_move.btnBackPack.getX() + bottom_move.btnBackPack.getWidth() / 4, bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight()));
			}
		});
		
		Action addRisingBottle = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(Stuff.HOLY_BOTTLE, holy_bottle_quantity, bottom_move.btnBackPack.getX() + bottom_move.btnBackPack.getWidth() / 4, bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight()));
			}
		});
		
		// The delays run in sequence: the prop rises at 0.7 + 0.9 = 1.6 s and the bottle at 1.6 +
		// 0.9 = 2.5 s.
		addAction(Actions.sequence(Actions.delay(0.7f) ,Actions.delay(0.9f, addRisingProp), Actions.delay(0.9f, addRisingBottle)));
	}
	//道具出现，钻石出现
	private	void showDiamondAndPropAnim(final int diamond_quantity, final int prop_quantity, final Stuff prop_type) {
		DiamondBunch db = new DiamondBunch(top_move.imgMoney.getX() + 5, top_move.imgMoney.getY() - 25);
		final SingleStuff ssProp = new SingleStuff(prop_type, bottom_move.btnBackPack.getX(), bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight() / 2, false);
		db.setPosition(0, -180);
		ssProp.setPosition(0, -180);
		addActor(db);
		addActor(ssProp);
		Action addRisingProp = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(prop_type, prop_quantity, bottom_move.btnBackPack.getX() + bottom_move.btnBackPack.getWidth() / 4, bottom_move.btnBackPack.getY() + bottom_move.btnBackPack.getHeight()));
			}
		});

		Action addRisingMoney = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(Stuff.DIAMOND, diamond_quantity, top_move.imgMoney.getX() + 5, top_move.imgMoney.getY() - 25));
			}
		});

		// The prop rises at 1.6 s and the diamonds at 3.1 s, as in showDiamondAndBottleAnim.
		addAction(Actions.delay(0.7f, Actions.parallel(Actions.delay(0.9f, addRisingProp), Actions.delay(2.4f, addRisingMoney))));
	}
	//累加任务完成的数量（按关卡计数的任务除外）
	public static void setMission(int day, int num) {
		// Days 0, 3, 4 and 6 are recomputed from cleared levels, so increments for them are
		// ignored; setMission(1, 1) adds one to day 1.
		if(day != 0 && day != 3 && day != 4 && day != 6){
			completed_mission_num[day] += num;
		}
	}
	//绘制天的数字
	public void drawDayNumber(int num, float x, float y, Batch batch) {
		MyNumber.draw(num + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.orange_19_width20, null, batch);
	}
	//绘制任务的数字
	public void drawMissionNumber(String num, float x, float y, Batch batch) {
		MyNumber.draw(num, x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.brown_12_width13, MyNumber.slash_14_brown,	batch);
	}
	//绘制奖励的数字
	public void drawRewardNumber(int num, float x, float y, Batch batch) {
		MyNumber.draw("c" + num, x, y, MyNumber.Origin.center_left, -10, -10, true, MyNumber.orange_24_width22, MyNumber.character_24_ride, batch);
	}
	//返回监听
	public boolean onClickBack() {
		// Closes the popup the same way the cancel button does.
		MyAction.addRestWidgetsInAction();
		close();
		return true;
	}
	public abstract void onCancel();

	public void addAction() {
		// Sizes the group to its background before the scale-in action is applied to it.
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	public void close() {
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				bottom_move.remove();
			}
		});
		
		Action removeTop = Actions.run(new Runnable() {
			@Override
			public void run() {
				top_move.remove();
			}
		});
		
		// Each layer slides back out over 0.3 s and is removed only after the move finishes.
		bottom_move.addAction(Actions.sequence(Actions.moveBy(0, -bottom_move.getHeight(), 0.3f), run));
		top_move.addAction(Actions.sequence(Actions.moveBy(0, top_move.getHeight(), 0.3f), removeTop));
		
		// onCancel runs while the layers are still sliding out, before the popup's own disappear
		// action is added.
		onCancel();
		MyAction.addDisappearScaleAction(this);
	}
}
