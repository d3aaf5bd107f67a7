/*
 * Builds the vertical column of four animated buttons on the rest screen (sign-in, season match,
 * diamond lucky draw and daily mission), and runs a two-step tutorial over them. Each button is an
 * anonymous Image whose draw override paints a sprite animation from one shared texture atlas,
 * driven by per-button state, frame and counter fields. The constructor's fixed call order
 * matters: day tracking comes first, then widgets, layout, listeners and finally attaching actors.
 * A tap plays a sound, runs a press-up action and opens a panel on the stage, usually behind one
 * lazily built mask image. The tutorial methods guideSign, guideWheel, beforeGuide and
 * finishRestGuide share the guide image fields and must run in that sequence on RestView.rv.
 */
package com.mimeza.screen.rest.newrest.buttons;

import android.annotation.SuppressLint;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.DiamondLuckyDraw;
import com.mimeza.single.MyMissionGroup;
import com.mimeza.single.SignGroup;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.match.MonthMatch;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RightButtons extends Group {

	/**
	 * Set in the constructor, so it always refers to the most recently constructed instance.
	 */
	public static RightButtons rb;
	public static final String MISSION_DATE = "mission_date";
	public static final String MISSION_DAY_INDEX = "mission_day_index";
	public Image imgLuckyDraw, imgSeason, imgSign, imgMission;
	public TextureRegion trPoint;
	public String mission_date, countDown;
	/**
	 * Number of distinct calendar days seen since first launch, starting at 0; it indexes the
	 * per-day mission arrays and gates the mission button to indexes 0 through 6.
	 */
	public int mission_day_index;
	// 新手引导
	public Image imgGuideDialog, imgGuideHand, imgGuideMask, imgGuideSign,
			imgGuideWheel, imgGuideCurrStop;
	public Actor guideEffect;

	public TextureAtlas atlas;
	
	private Array<Sprite> spSign, spSeason, spLuckyDraw , spMission;
	private Group signGroup , seasonGroup , luckyGroup , missionGroup;
	/**
	 * Animation state per button: state 0 rests on a frame, state 1 cycles frames; intervalTime
	 * counts draw calls spent resting and times counts finished cycles.
	 */
	int index_sign = 0, index_season = 0, index_lucky_draw = 0 , index_mission = 0;
	int intervalTime_sign = 0, intervalTime_season = 0, intervalTime_lucky_draw = 0, intervalTime_mission = 0;
	int times_sign = 0, times_season = 0, times_mission = 0;
	int state_sign, state_season, state_lucky_draw , state_mission;
	
	/**
	 * Local-date formatter used only by initData to compare calendar days; dealCountDown declares
	 * its own formatter and does not use this one.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String[] pic = {"imgs/screen/rest/pe/pe_month_match_icon0.jpg", "imgs/screen/rest/pe/pe_month_match_icon1.png"};
	
private Image imgBackpackMask;	
/**
 * One mask instance is shared by every panel opener; it is created and sized to height 850 once,
 * re-added on each open and removed by the panel's onCancel.
 */
private Image getImgMask() {
	if (imgBackpackMask == null) {
		imgBackpackMask = Widgets.getImgMask();
		imgBackpackMask.setHeight(850);
	}
	return imgBackpackMask;
}
	/**
	 * initWidget must run before initPos and setWidgetListeners because they read image sizes and
	 * attach to those images, and initData must precede addToCurrGroup, which checks
	 * mission_day_index.
	 */
	public RightButtons() {
		rb = this;
		initData();
		initWidget();
		initPos();
		setWidgetListeners();
		addToCurrGroup();
	}

	/**
	 * On the first run the stored -1 becomes 0 and today's date is saved. Later, a stored date
	 * that differs from today increments the index by exactly one, however many days have passed:
	 * index 2 with a date from three days ago becomes 3.
	 */
	public void initData() {
		Date date = new Date();
		mission_day_index = MyPreferences.getInt(MISSION_DAY_INDEX, -1);
		if (mission_day_index == -1) {
			mission_day_index = 0;
			MyPreferences.putInt(MISSION_DAY_INDEX, mission_day_index);
			MyPreferences.putStr(MISSION_DATE, sdf.format(date));
			MyPreferences.Finish();
		} else {
			// Defaulting to today's date means a missing date key counts as the same day, so no
			// increment happens.
			mission_date = MyPreferences.getStr(MISSION_DATE, sdf.format(date));
			if (!mission_date.equals(sdf.format(date))) {
				mission_day_index++;
				MyPreferences.putInt(MISSION_DAY_INDEX, mission_day_index);
				MyPreferences.putStr(MISSION_DATE, sdf.format(date));
				MyPreferences.Finish();
			}
		}
	}

	/**
	 * Each listener ignores touches from any pointer above 0, so only the first finger presses a
	 * button; the down action runs before delegating to the base listener.
	 */
	public void setWidgetListeners() {
		imgLuckyDraw.addListener(new MyClickListener(imgLuckyDraw, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgLuckyDraw);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgLuckyDraw);
				MyAction.addRestWidgetsOutAction();
				new DiamondLuckyDraw(getStage());
			}
		});
		imgSeason.addListener(new MyClickListener(imgSeason, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgSeason);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				// The slide-out action is not called here; openMM calls it only once network time
				// is available, so the widgets stay put when the match cannot open.
				MyMusic.getMusic().playSound(15);
					MyAction.addUpAction(imgSeason);
					openMM();
			}
		});

		imgSign.addListener(new MyClickListener(imgSign, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgSign);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgSign);
				MyAction.addRestWidgetsOutAction();
				openSign();
			}
		});
		imgMission.addListener(new MyClickListener(imgMission, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgMission);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgMission);
				MyAction.addRestWidgetsOutAction();
				openMission();
			}
		});
	}

	/**
	 * initRestData runs first so the mission counts are filled before any mission draw checks
	 * them. Each createSprites call gathers the atlas regions sharing that name as ordered
	 * animation frames.
	 */
	public void initWidget() {
		initRestData();
		// 加载图片
		atlas = Loader.loader.getLoad("imgs/screen/rest/rest_new.pack");
		trPoint = new TextureRegion(atlas.findRegion("point"));
		spLuckyDraw = atlas.createSprites("right_btns/lucky_draw/lucky");
		spSeason = atlas.createSprites("right_btns/season/season");
		spSign = atlas.createSprites("right_btns/sign/sign");
		spMission = atlas.createSprites("right_btns/mission/mission");
		
		// Rests on frame 0 for 60 draw calls, then enters state 1. In state 1 it advances one
		// frame on each draw where Def.Times is a multiple of 5. Wrapping past the last frame sets
		// times_sign to 1, which immediately returns it to rest, so one full cycle plays per rest
		// period.
		imgSign = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				switch (state_sign) {
				case 0:
					index_sign = 0;
					spSign.get(index_sign).setPosition(getX(), getY());
					spSign.get(index_sign).draw(batch);
					intervalTime_sign++;
					if (intervalTime_sign >= 60 && times_sign == 0) {
						intervalTime_sign = 0;
						state_sign = 1;
					}
					break;
				case 1:
					spSign.get(index_sign).setPosition(getX(), getY());
					spSign.get(index_sign).draw(batch);
					if (Def.Times % 5 == 0) {
						index_sign++;
						if (index_sign >= spSign.size) {
							index_sign = 0;
							times_sign++;
						}
					}
					if (times_sign > 0) {
						times_sign = 0;
						state_sign = 0;
					}
					break;
				default:
					break;
				}
			}
		};
		imgSign.setSize(spSign.get(0).getWidth(), spSign.get(0).getHeight());

		// Toggles between frame 0 and frame 1 every 30 draw calls, so the atlas must hold at least
		// two lucky frames; unlike the other buttons it draws after the switch.
		imgLuckyDraw = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				switch (state_lucky_draw) {
				case 0:
					index_lucky_draw = 0;
					intervalTime_lucky_draw++;
					if (intervalTime_lucky_draw >= 30) {
						intervalTime_lucky_draw = 0;
						state_lucky_draw = 1;
					}
					break;
				case 1:
					index_lucky_draw = 1;
					intervalTime_lucky_draw++;
					if (intervalTime_lucky_draw >= 30) {
						intervalTime_lucky_draw = 0;
						state_lucky_draw = 0;
					}
					break;
				default:
					break;
				}
				spLuckyDraw.get(index_lucky_draw).setPosition(getX(), getY());
				spLuckyDraw.get(index_lucky_draw).draw(batch);
			}
		};
		imgLuckyDraw.setSize(spLuckyDraw.get(0).getWidth(), spLuckyDraw.get(0).getHeight());
		
		// In state 0 index_season is not reset, but it is already 0 after a wrap. State 1 advances
		// on even Def.Times values and returns to rest only when times_season exceeds 1, so two
		// full loops play per 60-call rest.
		imgSeason = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				switch (state_season) {
				case 0:
					state_season = 0;
					spSeason.get(index_season).setPosition(getX(), getY());
					spSeason.get(index_season).draw(batch);
					intervalTime_season++;
					if (intervalTime_season >= 60 && times_season == 0) {
						intervalTime_season = 0;
						state_season = 1;
					}
					break;
				case 1:

					spSeason.get(index_season).setPosition(getX(), getY());
					spSeason.get(index_season).draw(batch);
					if (Def.Times % 2 == 0) {
						index_season++;
						if (index_season >= spSeason.size) {
							index_season = 0;
							times_season++;
						}
					}
					if (times_season > 1) {
						times_season = 0;
						state_season = 0;
					}
					break;
				default:
					break;
				}
			}
		};
		imgSeason.setSize(spSeason.get(0).getWidth(), spSeason.get(0).getHeight());

		// Uses the same rest-then-cycle timing as the sign button, then adds a red point and the
		// countdown text.
		imgMission = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				switch (state_mission) {
				case 0:
					index_mission = 0;
					spMission.get(index_mission).setPosition(getX(), getY());
					spMission.get(index_mission).draw(batch);
					intervalTime_mission++;
					if (intervalTime_mission >= 60 && times_mission == 0) {
						intervalTime_mission = 0;
						state_mission = 1;
					}
					break;
				case 1:
					spMission.get(index_mission).setPosition(getX(), getY());
					spMission.get(index_mission).draw(batch);
					if (Def.Times % 5 == 0) {
						index_mission++;
						if (index_mission >= spMission.size) {
							index_mission = 0;
							times_mission++;
						}
					}
					if (times_mission > 0) {
						times_mission = 0;
						state_mission = 0;
					}
					break;
				default:
					break;
				}
				// The point appears when the current day's mission is not marked 1 in
				// Properties.myMission and its completed count has reached the target count.
				if (Properties.myMission[mission_day_index] != 1
						&& MyMissionGroup.completed_mission_num[mission_day_index] >= MyMissionGroup.mission_num[mission_day_index]) {
					batch.draw(trPoint, getX() + 56, getY() + 62);
				}
				// countDown is refreshed in act before drawing and centred 9 pixels below the
				// button.
				drawCountDownNumber(countDown, getX() + getWidth() / 2, getY() - 9, batch);
			}
		};
		imgMission.setSize(spMission.get(0).getWidth(), spMission.get(0).getHeight());
		createGroup();
	}
	
	/**
	 * Recomputing the countdown on every act keeps the text under the mission button current each
	 * frame.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		dealCountDown();
	}
/**
 * Scans myGk from index 119 down for the highest entry equal to 1 and stores that index plus one,
 * or 0 if none is set. If myGk[14] is the highest set, 15 is written to mission slots 0, 3, 4 and
 * 6.
 */
private void initRestData() {
	int j = 0;
	for (int i = 119; i >= 0; i--) {
		if (Properties.myGk[i] == 1) {
			j = i + 1;
			break;
		}
	}
	MyMissionGroup.completed_mission_num[0] = j;
	MyMissionGroup.completed_mission_num[3] = j;
	MyMissionGroup.completed_mission_num[4] = j;
	MyMissionGroup.completed_mission_num[6] = j;
}

	public void drawCountDownNumber(String str, float x, float y, Batch batch) {
		MyNumber.draw(str, x, y, MyNumber.Origin.center, -1, 0, true, MyNumber.orange_14_width11, MyNumber.character_11_maohao, batch);
	}

	/**
	 * Builds today's 23:59:59.999 in local time and subtracts now, giving milliseconds left in the
	 * day. Formatting that span as a date in GMT yields it as HH:mm:ss: at 22:30:00.000 the
	 * difference is 1:29:59.999, shown as "01:29:59".
	 */
	public void dealCountDown() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal =  Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long diff = cal.getTimeInMillis() - new Date().getTime();
        countDown = sdf.format(new Date(diff));
	}
	
	/**
	 * Four identical effect groups, one per button; initPos centres each one on its button.
	 */
	private void createGroup() {
		signGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", 
								new String[]{"imgs/screen/rest/pe/pe_month_match_icon0.jpg" , "imgs/screen/rest/pe/pe_month_match_icon1.png"});
		seasonGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", 
				new String[]{"imgs/screen/rest/pe/pe_month_match_icon0.jpg" , "imgs/screen/rest/pe/pe_month_match_icon1.png"});
		luckyGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", 
				new String[]{"imgs/screen/rest/pe/pe_month_match_icon0.jpg" , "imgs/screen/rest/pe/pe_month_match_icon1.png"});
		missionGroup= Tools.createEffectGroup("imgs/screen/rest/pe/pe_month_match_icon", 
				new String[]{"imgs/screen/rest/pe/pe_month_match_icon0.jpg" , "imgs/screen/rest/pe/pe_month_match_icon1.png"});
	}

	/**
	 * The season button is the anchor at y 475. The lucky draw sits 15 pixels above it, the sign
	 * button 15 above that, and the mission button 15 below the season button. If each is 80 tall,
	 * the lucky draw is at 570 and the mission button is at 380.
	 */
	public void initPos() {
		setSize(imgSeason.getWidth() + 10, 0);
		imgSeason.setPosition(0, 475);
		imgLuckyDraw.setPosition(0, imgSeason.getY() + imgSeason.getHeight() + 15);
		imgSign.setPosition(0, imgLuckyDraw.getY() + imgLuckyDraw.getHeight() + 15);
		imgMission.setPosition(0, imgSeason.getY() - imgMission.getHeight() - 15);
		
		signGroup.setPosition(imgSign.getX() + imgSign.getWidth() / 2, imgSign.getY() + imgSign.getHeight() / 2);
		seasonGroup.setPosition(imgSeason.getX() + imgSeason.getWidth() / 2, imgSeason.getY() + imgSeason.getHeight() / 2);
		luckyGroup.setPosition(imgLuckyDraw.getX() + imgLuckyDraw.getWidth() / 2, imgLuckyDraw.getY() + imgLuckyDraw.getHeight() / 2);
		missionGroup.setPosition(imgMission.getX() + imgMission.getWidth() / 2, imgMission.getY() + imgMission.getHeight() / 2);
		
	}

	/**
	 * The mission button and its effect exist only for indexes 0 to 6, the first seven days.
	 * Effect groups are added after the buttons, so they draw on top of them.
	 */
	public void addToCurrGroup() {
		addActor(imgSeason);
		addActor(imgLuckyDraw);
		addActor(imgSign);
		if (mission_day_index <= 6) {
			addActor(imgMission);
			addActor(missionGroup);
		}
		
		addActor(signGroup);
		addActor(seasonGroup);
		addActor(luckyGroup);
	}

/**
 * The mask is added before the panel's moving parts and the panel itself, so it sits beneath them;
 * cancelling removes only the mask.
 */
private void openMission() {
	imgBackpackMask = getImgMask();
	MyMissionGroup missionGroup = new MyMissionGroup() {

		@Override
		public void onCancel() {
			imgBackpackMask.remove();
		}
	};
	missionGroup.addAction();
	getStage().addActor(imgBackpackMask);
	getStage().addActor(missionGroup.bottom_move);
	getStage().addActor(missionGroup.top_move);
	getStage().addActor(missionGroup);
}

/**
 * With no network it shows a toast and stops. Otherwise it requests network time if none is known.
 * If the time is still null after that request, nothing opens and the widgets stay in place.
 */
private void openMM() {
	if (!Tools.isNetworkConnected(MyGame.activity)) {
		Tools.showToast("对不起，没有网络了！");
		return;
	} else {
		if (MatchData.getNetworkTime() == null) {
			MatchData.tryToGetNetworkTime();
		}
	}

	if (MatchData.getNetworkTime() != null) {
		Tools.setCurrLastDay();
		MyAction.addRestWidgetsOutAction();
		MonthMatch monthMatch = new MonthMatch();
		getStage().addActor(monthMatch);
	}

}
/**
 * Same sequence as openMission, except top_move is added before bottom_move, so bottom_move draws
 * above it.
 */
private void openSign() {
	imgBackpackMask = getImgMask();
	SignGroup signGroup = new SignGroup() {

		@Override
		public void onCancel() {
			imgBackpackMask.remove();
		}
	};
	signGroup.addAction();
	getStage().addActor(imgBackpackMask);
	getStage().addActor(signGroup.top_move);
	getStage().addActor(signGroup.bottom_move);
	getStage().addActor(signGroup);
}
/**
 * First tutorial step: a copy of the first sign frame is laid over the sign button above a full
 * mask. Tapping the mask moves on to guideWheel, and tapping the hand opens the sign panel.
 * Negative x scale mirrors the hand. The dialog is right-aligned to x 480.
 */
public void guideSign() {
	imgGuideSign = new Image((TextureRegion) (atlas.createSprites("right_btns/sign/sign").first()));
	imgGuideSign.setPosition(getX(), imgSign.getY());
	imgGuideMask = Widgets.getImgMask();
	imgGuideMask.setHeight(850);
	imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
		
		@Override
		public void onTouchUp() {
			guideWheel();
			imgGuideSign.remove();
		}
	});
	// Adding the mask before the copy keeps the highlighted button above the mask.
	RestView.rv.addActor(imgGuideMask);
	RestView.rv.addActor(imgGuideSign);
	imgGuideHand = Guidance.getGuideHand();
	imgGuideHand.setScale(-1, 1);
	imgGuideHand.setPosition(getX() + imgSign.getWidth() / 2 + 7, imgSign.getY() - imgGuideHand.getHeight() / 2);
	imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
		
		@Override
		public void onTouchUp() {
			openSignGroup();
			imgGuideSign.remove();
			MyAction.addRestWidgetsOutAction();
		}
	});
	
	guideEffect = Guidance.getGuideClickEffect();
	guideEffect.setPosition(imgGuideHand.getX() - 3, imgGuideHand.getY() + imgGuideHand.getHeight() - 10);
	
	imgGuideDialog = Guidance.getRestDialog(0);
	imgGuideDialog.setX(480 - imgGuideDialog.getWidth());
	imgGuideDialog.setY(imgSign.getY() - imgGuideDialog.getHeight() - 30);
	RestView.rv.addActor(imgGuideDialog);
	RestView.rv.addActor(guideEffect);
	RestView.rv.addActor(imgGuideHand);
}

/**
 * Second tutorial step; it reuses imgGuideMask, imgGuideHand and guideEffect from guideSign, so
 * guideSign must have run first. Tapping the mask opens the gift pack and ends the guide, while
 * tapping the hand opens the wheel.
 */
public void guideWheel() {
	imgGuideWheel = new Image((TextureRegion) (atlas.createSprites("right_btns/lucky_draw/lucky").first()));
	imgGuideWheel.setPosition(480 - getWidth(), imgLuckyDraw.getY());
	
	// Clearing the old listeners first stops a mask tap from calling guideWheel again and a hand
	// tap from opening the sign panel.
	beforeGuide();
	
	imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
		
		@Override
		public void onTouchUp() {
			RestView.rv.openLibao();
			finishRestGuide();
		}
	});
	
	RestView.rv.addActor(imgGuideMask);
	RestView.rv.addActor(imgGuideWheel);
	
	imgGuideHand.setScale(-1, 1);
	imgGuideHand.setPosition(480 - getWidth() + 50, imgLuckyDraw.getY() - imgGuideHand.getHeight() / 2);
	imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
		
		@Override
		public void onTouchUp() {
			MyMusic.getMusic().playSound(15);
			imgGuideWheel.remove();
			// The copy is both removed and hidden before the wheel opens.
			imgGuideWheel.setVisible(false);
			openWheel();
			MyAction.addRestWidgetsOutAction();
		}
	});
	guideEffect.setPosition(imgGuideHand.getX(), imgGuideHand.getY() + imgGuideHand.getHeight() - 10);

	imgGuideDialog = Guidance.getRestDialog(1);
	imgGuideDialog.setX(480 - imgGuideDialog.getWidth() - 50);
	imgGuideDialog.setY(imgLuckyDraw.getY() + imgLuckyDraw.getHeight());
	RestView.rv.addActor(imgGuideDialog);
	RestView.rv.addActor(guideEffect);
	RestView.rv.addActor(imgGuideHand);
}

/**
 * Removes the current dialog and click effect, replaces guideEffect with a fresh one and clears
 * the mask and hand listeners, leaving them ready for the next step.
 */
public void beforeGuide() {
	imgGuideDialog.remove();
	guideEffect.remove();
	guideEffect = Guidance.getGuideClickEffect();
	imgGuideMask.clearListeners();
	imgGuideHand.clearListeners();
}
/**
 * Removes every remaining guide actor, then sets Guidance.guideRest and saves it, so later
 * openSignGroup and openWheel calls skip the guide cleanup.
 */
public void finishRestGuide() {
	beforeGuide();
	imgGuideWheel.remove();
	imgGuideMask.remove();
	imgGuideHand.remove();
	Guidance.guideRest = true;
	Guidance.saveGuidanceSwitch();
}
/**
 * While the guide is still running, the hand and effect are removed first; the rest mirrors
 * openSign.
 */
private void openSignGroup() {
	if (!Guidance.guideRest) {
		imgGuideHand.remove();
		guideEffect.remove();
	}
	imgBackpackMask = getImgMask();
	SignGroup signGroup = new SignGroup() {
		
		@Override
		public void onCancel() {
			imgBackpackMask.remove();
		}
	};
	signGroup.addAction();
	getStage().addActor(imgBackpackMask);
	getStage().addActor(signGroup.top_move);
	getStage().addActor(signGroup.bottom_move);
	getStage().addActor(signGroup);
}
/**
 * Performs the same guide cleanup, then opens the lucky draw directly on the stage without the
 * shared mask.
 */
private void openWheel() {
	if (!Guidance.guideRest) {
		imgGuideHand.remove();
		guideEffect.remove();
	}
	new DiamondLuckyDraw(getStage());
}
}
