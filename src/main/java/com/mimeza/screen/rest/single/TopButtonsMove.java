/*
 * Draws the top strip of energy, diamond and total-star counters. While HolySource.myHolyWater is
 * below 30, it also runs a countdown that ticks once per second to the next restore. It plugs into
 * MyGroup through initWidget, initPos, addToCurrGroup, setWidgetListeners and getAtlasPath.
 * initPos and addToCurrGroup use the images that initWidget creates, and all three repeat the same
 * below-30 test, so the countdown image is used only when it was created. The counters are redrawn
 * every frame from static values, except the star total, which is summed once in the constructor.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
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

public class TopButtonsMove extends MyGroup {

	/**
	 * Each constructor overwrites this, so it holds the most recently built instance.
	 */
	public static TopButtonsMove tb;
	public Image imgBg, imgEnergy, imgEnergyMax, imgBgEnergy, imgMoney, imgBgMoney;
	/** 所有关卡的星星总数 */
	public int myStar;
	/**
	 * money is reassigned on every call to money(img), so after setWidgetListeners it holds the
	 * listener for imgBgMoney.
	 */
	MyClickListener money, energy, star;
	/** 恢复圣水的用时 */
	private int restore_seconds;
	private Image imgCountDown;
	private String strCountDown = "05:00";
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	private Image imgBackpackMask;

	/**
	 * The mask is built lazily once, stretched to the full 850 height, and then reused on every
	 * diamond tap.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850f);
		}
		return imgBackpackMask;
	}

	public TopButtonsMove() {
		tb = this;
		// With UTC, "mm:ss" formats a plain duration without a local-zone offset. For example, 266
		// s becomes new Date(266000), which formats as "04:26".
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dealCountDown();
		// The total is summed once here, so star changes made later are not reflected until a new
		// instance is built.
		for (int i = 0; i < Properties.everyGkStar.length; i++) {
			myStar += Properties.everyGkStar[i];
		}
	}

	@Override
	public void setWidgetListeners() {
		imgMoney.addListener(money(imgMoney));
		imgBgMoney.addListener(money(imgBgMoney));
	}

	private MyClickListener money(final Image img) {
		return money = new MyClickListener(img, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				// The mask goes on the stage before the Mall, so the Mall covers it. Closing the
				// Mall removes only the mask.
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
	 * 创建顶部控件：星星、钻石、圣水
	 * */
	@Override
	public void initWidget() {
		// The overridden draw writes the star total at a fixed point (243, 805) over the
		// background.
		imgBg = new Image(atlas.findRegion("top_btns/bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawStar(myStar, 243, 805, batch);
			}
		};

		imgEnergy = new Image(atlas.findRegion("top_btns/energy")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The count is drawn centred on this image's own middle, so it follows whatever
				// position initPos gives it.
				drawEnergy(HolySource.myHolyWater, imgEnergy.getX() + imgEnergy.getWidth() / 2, imgEnergy.getY() + imgEnergy.getHeight() / 2, batch);
			}
		};
		imgMoney = new Image(atlas.findRegion("top_btns/diamond"));
		imgBgEnergy = new Image(atlas.findRegion("top_btns/frame_bg"));
		imgBgMoney = new Image(atlas.findRegion("top_btns/frame_bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawDiamond(Properties.myMoney, imgBgMoney.getX() + imgBgMoney.getWidth() / 2, imgBgMoney.getY() + imgBgMoney.getHeight() / 2, batch);
			}
		};
		imgEnergyMax = new Image(atlas.findRegion("top_btns/energy_max"));
		// 恢复圣水的用时
		if (HolySource.myHolyWater < 30) {
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					if (HolySource.myHolyWater >= 30) {
						if (imgCountDown != null && imgCountDown.hasParent())
							imgCountDown.remove();
					} else {
						// Each second lowers the remaining time by one and reformats the text. At
						// zero, saveMyHolyWater is called, and then the countdown either restarts
						// at 300 or its image is removed once 30 is reached.
						restore_seconds -= 1;
						strCountDown = sdf.format(new Date(restore_seconds * 1000));
						if (restore_seconds == 0) {
							HolySource.saveMyHolyWater();
							if (HolySource.myHolyWater < 30) {
								restore_seconds = 300;
								strCountDown = sdf.format(new Date(restore_seconds * 1000));
							} else if (imgCountDown != null && imgCountDown.hasParent())
								imgCountDown.remove();
						}
					}
				}
			});
			imgCountDown = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCountDown(strCountDown, getX(), getY(), batch);
				}
			};
			// delay(1, run) waits one second and then runs the tick, and forever repeats it,
			// giving one tick per second for as long as the image acts.
			imgCountDown.addAction(Actions.forever(Actions.delay(1, run)));
		}
	}

	@Override
	public void initPos() {
		this.setSize(480, imgBg.getHeight());
		imgBg.setPosition(240 - imgBg.getWidth() / 2, 850 - imgBg.getHeight());
		imgBgMoney.setPosition(320, 800);
		imgBgEnergy.setPosition(19, 800);
		imgEnergy.setPosition(imgBgEnergy.getX() - 5, imgBgEnergy.getY() - 2);
		imgMoney.setPosition(imgBgMoney.getX() - 5, imgBgMoney.getY() - 2);
		// This has to match the test in initWidget, because imgCountDown is only created there.
		if (HolySource.myHolyWater < 30)
			imgCountDown.setPosition(imgBgEnergy.getX() + imgBgEnergy.getWidth() / 2, imgBgEnergy.getY() + imgBgEnergy.getHeight() / 2);
		// This centres the max badge inside the energy frame: frame x plus half the frame width
		// minus half the badge width, and the same for y.
		imgEnergyMax.setPosition(imgBgEnergy.getX() + (imgBgEnergy.getWidth() / 2 - imgEnergyMax.getWidth() / 2),
				imgBgEnergy.getY() + (imgBgEnergy.getHeight() / 2 - imgEnergyMax.getHeight() / 2));
	}

	@Override
	public void addToCurrGroup() {
		this.addActor(imgBg);
		this.addActor(imgBgEnergy);
		this.addActor(imgBgMoney);
		this.addActor(imgMoney);
		this.addActor(imgEnergy);
		if (HolySource.myHolyWater < 30)
			this.addActor(imgCountDown);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The badge is added once the value equals exactly 30, and nothing here removes it again.
		if (HolySource.myHolyWater == 30) {
			addActor(imgEnergyMax);
		}
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

	public void dealCountDown() {
		if (HolySource.myHolyWater < 30) {
			long current_time = new Date().getTime();
			// If no restore start time is saved, the current time is used, so the span is 0 and a
			// full 300 s countdown follows.
			long restore_start_time = MyPreferences.getLong("restore_time", current_time);
			long span_time = current_time - restore_start_time;
			if (HolySource.myHolyWater >= 30) {
				HolySource.myHolyWater = 30;
				HolySource.saveMyHolyWater();
			} else {
				// The expression reads as (span % 300000) / 1000, the seconds already spent in the
				// current five-minute cycle. For example, a span of 1,234,567 ms gives 34,567 ms,
				// which is 34 s, so 266 s remain.
				restore_seconds = (int) (300 - span_time % 300000 / 1000);
				restore_seconds = restore_seconds == 0 ? 300 : restore_seconds;
				strCountDown = sdf.format(new Date(restore_seconds * 1000));
			}
		}
	}

	/**
	 * Only the countdown passes a second style, since its text is the formatted mm:ss string
	 * rather than a number turned into a string.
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
