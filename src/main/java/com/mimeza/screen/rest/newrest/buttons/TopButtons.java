/*
 * Builds the top bar of the rest screen: an energy counter backed by HolySource.myHolyWater, a
 * diamond counter backed by Properties.myMoney, and a total star count summed from
 * Properties.everyGkStar. Energy below 30 refills by one unit every five minutes; the constructor
 * first credits the time passed since the stored "restore_time", and then a one-second repeating
 * action on the countdown actor ticks restore_seconds and strCountDown down. Tapping either energy
 * image or either money image puts a shared mask on the stage and opens AddHolyWaterGroup or Mall,
 * whose onCancel removes the mask again.
 */
package com.mimeza.screen.rest.newrest.buttons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.single.AddHolyWaterGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TopButtons extends MyGroup {
	/**
	 * Static handle to the most recently constructed instance, set in the constructor.
	 */
	public static TopButtons tb;
	public Image imgBg, imgEnergy, imgMoney, imgBgEnergy, imgBgMoney;
	public Image imgEnergyMax;
	public String strCountDown = "05:00";
	/**
	 * Seconds left until the next energy unit; it is only meaningful while energy is below 30.
	 */
	private int restore_seconds;
	/**
	 * Formats a millisecond duration as minutes and seconds; the constructor sets it to UTC so
	 * that a local offset is not added, and 150000 ms shows as "02:30".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	MyClickListener money, energy, star;
	private Image imgBackpackMask;// 弹出窗口时的蒙版
	private Image imgCountDown;
	public int myStar;// 我的总星级

	/**
	 * Lazily builds a single mask 850 high and reuses it for every popup, so both listeners add
	 * and remove the same actor.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850f);
		}
		return imgBackpackMask;
	}

	public TopButtons() {
		tb = this;
		// This must run before dealCountDown, which formats the first countdown string with this
		// formatter.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dealCountDown();
		// The sum is taken once, so the star figure drawn on imgBg does not change until a new
		// instance is built.
		for (int i = 0; i < Properties.everyGkStar.length; i++) {
			myStar+=Properties.everyGkStar[i];
		}
	}

	@Override
	public void setWidgetListeners() {
		imgBgEnergy.addListener(energy(imgBgEnergy));
		imgEnergy.addListener(energy(imgEnergy));
		imgMoney.addListener(money(imgMoney));
		imgBgMoney.addListener(money(imgBgMoney));
	}

	/**
	 * Each call replaces the money field, so after setWidgetListeners it holds the listener made
	 * for imgBgMoney.
	 */
	private MyClickListener money(Image img) {
		return money = new MyClickListener(img, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(new Mall() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
			}
		};
	}

	/**
	 * Each call replaces the energy field, so it ends up holding the listener made for imgEnergy.
	 */
	private MyClickListener energy(Image img) {
		return energy = new MyClickListener(img, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				AddHolyWaterGroup holyWater = new AddHolyWaterGroup() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				// The mask is added first so that the two move actors and the group, added after
				// it, are drawn above it.
				getStage().addActor(imgBackpackMask);
				holyWater.addAction();
				getStage().addActor(AddHolyWaterGroup.add.top_move);
				getStage().addActor(AddHolyWaterGroup.add.bottom_move);
				getStage().addActor(holyWater);
				if (!Guidance.guideRest) {
				}
			}
		};
	}

	@Override
	public void initWidget() {
		// Each number is drawn after its image so that it sits on top; the star total goes at a
		// fixed point on the background.
		imgBg = new Image(atlas.findRegion("top_btns/bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawStar(myStar, 243, 805, batch);
			}
		};
		imgEnergy = new Image(atlas.findRegion("top_btns/energy")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawEnergy(HolySource.myHolyWater, imgEnergy.getX()+imgEnergy.getWidth()/2, imgEnergy.getY()+imgEnergy.getHeight()/2, batch);
			}
		};
		imgMoney = new Image(atlas.findRegion("top_btns/diamond"));
		imgBgEnergy = new Image(atlas.findRegion("top_btns/frame_bg"));
		imgBgMoney = new Image(atlas.findRegion("top_btns/frame_bg")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawDiamond(Properties.myMoney, imgBgMoney.getX()+imgBgMoney.getWidth()/2, imgBgMoney.getY()+imgBgMoney.getHeight()/2, batch);
			}
		};
		imgEnergyMax = new Image(atlas.findRegion("top_btns/energy_max"));
		// The countdown actor and its ticking action exist only when energy is below 30 at this
		// point, and initPos and addToCurrGroup repeat the same check before they touch it.
		if (HolySource.myHolyWater < 30) {
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					if (HolySource.myHolyWater >= 30) {
						if (imgCountDown != null && imgCountDown.hasParent()) {
							imgCountDown.remove();
						}
					} else {
						// This runs once per second through the delay in the forever action.
						restore_seconds--;
						strCountDown = sdf.format(new Date(restore_seconds * 1000));
						// At zero the refill time is stamped now, so that dealCountDown on a later
						// start measures from this moment.
						if (restore_seconds == 0) {
							MyPreferences.putLong("restore_time", new Date().getTime());
							HolySource.myHolyWater++;
							HolySource.saveMyHolyWater();
							if (HolySource.myHolyWater < 30) {
								restore_seconds = 5 * 60;
								strCountDown = sdf.format(new Date(restore_seconds * 1000));
							} else {
								if (imgCountDown != null && imgCountDown.hasParent()) {
									imgCountDown.remove();
								}
							}
						}
					}
				}
			});
			// This Image has no drawable, so it draws nothing of its own and serves only as the
			// spot where the countdown text is drawn.
			imgCountDown = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCountDown(strCountDown, getX(), getY(), batch);
				}
			};
			// Scene2D runs actions only on actors that are still being acted, so once imgCountDown
			// is removed the ticking stops.
			imgCountDown.addAction(Actions.forever(Actions.delay(1, run)));
		}
	}

	@Override
	public void initPos() {
		setSize(480, imgBg.getHeight());
		imgBg.setPosition(240 - imgBg.getWidth() / 2, 850 - imgBg.getHeight());
		imgBgMoney.setPosition(320, 800);
		imgBgEnergy.setPosition(19, 800);
		imgEnergy.setPosition(imgBgEnergy.getX()-5,imgBgEnergy.getY()-2);
		imgMoney.setPosition(imgBgMoney.getX()-5,imgBgMoney.getY()-2);
		if (HolySource.myHolyWater < 30) {
			imgCountDown.setPosition(imgBgEnergy.getX() + imgBgEnergy.getWidth() / 2,
					imgBgEnergy.getY() + imgBgEnergy.getHeight() / 2);
		}
		imgEnergyMax.setPosition(
				imgBgEnergy.getX() + (imgBgEnergy.getWidth() / 2 - imgEnergyMax.getWidth() / 2),
				imgBgEnergy.getY() + (imgBgEnergy.getHeight() / 2 - imgEnergyMax.getHeight() / 2));

	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgBgEnergy);
		addActor(imgBgMoney);
		addActor(imgMoney);
		addActor(imgEnergy);
		if (HolySource.myHolyWater < 30) {
			addActor(imgCountDown);
		}
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// The max badge is added only when energy is exactly 30.
		if(HolySource.myHolyWater == 30){
			addActor(imgEnergyMax);
		}
	}
	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

	// 按上次恢复时间补充圣水，并计算下一次恢复的倒计时
	public void dealCountDown() {
		// With no stored "restore_time", the default is the current time, so span is 0, no energy
		// is added, and the countdown starts at 300 seconds.
		if (HolySource.myHolyWater < 30) {
			long current_time = new Date().getTime();
			long restore_start_time = MyPreferences.getLong("restore_time", current_time);
			long span_time = current_time - restore_start_time;
			// Whole five-minute intervals since the last refill: with a span of 750000 ms,
			// quantity is 2.
			int quantity = (int) (span_time / (5 * 60 * 1000));
			HolySource.myHolyWater += quantity;
			// The granted intervals are used up: the next count starts where they end.
			MyPreferences.putLong("restore_time", restore_start_time + quantity * (5 * 60 * 1000L));
			if (HolySource.myHolyWater >= 30) {
				HolySource.myHolyWater = 30;
				HolySource.saveMyHolyWater();
			} else {
				// The remainder of the interval sets the countdown: 750000 % 300000 = 150000 ms is
				// 150 s, which leaves 300 − 150 = 150 s, shown as "02:30".
				restore_seconds = 5 * 60 - (int) ((span_time % (5 * 60 * 1000)) / 1000);
				restore_seconds = restore_seconds == 0 ? (5 * 60) : restore_seconds;
				strCountDown = sdf.format(new Date(restore_seconds * 1000));
				HolySource.saveMyHolyWater();
			}
		}
	}
	/**
	 * Each of these helpers draws its value centred on the given point; they differ only in the
	 * number style passed to MyNumber.draw, and this countdown helper also passes a separate
	 * character style.
	 */
	public void drawCountDown(String number, float x, float y, Batch batch) {
		MyNumber.draw(number, x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.brown_16_normal, MyNumber.character_16_brown, batch);
	}
	public void drawDiamond(int number, float x, float y, Batch batch) {
		MyNumber.draw(number + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.brown_16_normal, null, batch);
	}
	public void drawStar(int number, float x, float y, Batch batch) {
		MyNumber.draw(number + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.yellow_12_normal, null, batch);
	}
	public void drawEnergy(int number, float x, float y, Batch batch) {
		MyNumber.draw(number + "", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.white_13_normal, null, batch);
	}
}
