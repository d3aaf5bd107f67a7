/*
 * Runs a scene2d screen where each collector fills over time with one item type, shown as a
 * pulsing image the player taps to harvest. Each frame, the item count is worked out from the
 * milliseconds since the collector's start time divided by its rate, capped at its quantity limit.
 * Harvesting credits money, keys, bottles or holy water, resets the start time and uses up one of
 * the day's collects. The level, holy water, collect count, date and per-collector state are
 * stored in MyPreferences, and the static init() seeds and resets them each day. Dialogs slide in
 * over a shared mask, and cancel or back closes the top dialog before leaving the screen. While
 * Guidance.guideRest is false, a guide hand walks the player through one harvest and then the
 * exit.
 */
package com.mimeza.single.holy;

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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickBackListener so the device back key follows the same dialog-closing order as
 * the cancel button.
 */
public class HolySource extends BaseGroup implements OnClickBackListener{
	
	public static final int RESTORE_SECONDS = 300;
	public static final String RESTORE_TIME = "restore_time";
	
	public static final String HOLY_SOURCE_LEVEL = "holy_source_level";
	private static final String LEVEL_FORMAT = "level%d";
	
	private static final int TOP_LEVEL = 3;

	/**
	 * These evaluate to 120000 and 300000.
	 */
	public static final int LEVEL_2_NEEDED = 1200*100;
	public static final int LEVEL_3_NEEDED = 1200*250;
	
	/**
	 * Stored date string in yyyy-MM-dd form. When it differs from today, init() refills the holy
	 * water and collect count.
	 */
	public static final String DATE_OF_TODAY = "date_of_today";
	public static final String HOLY_SOURCE_COLLECT_TIMES = "holy_source_collect_times";
	
	public static final float dialog_showup_duration = 0.3f;
	
	private Image imgBg;
	
	/**
	 * Ten digit sprites, index i showing digit i, passed to Tools.DrawNumbForMiddleNoBit2 to draw
	 * numbers.
	 */
	private Sprite[] numbers;
	/**
	 * Background animation frames. draw() advances bg_index on every tenth Def.Times tick and
	 * wraps it modulo bg.size.
	 */
	private Array<Sprite> bg;
	int bg_index;
	private TextureAtlas atlas2;
	/**
	 * Frames of the collector show-up effect, loaded only when the screen is built after an
	 * upgrade. fa_index is the frame being drawn.
	 */
	private Array<Sprite> faCollectorShowUp;
	private int fa_index;
	
	private Image imgTopTitleBar;
	private Image imgBottomFrame;
	private Image imgLevel;
	/**
	 * One collector image and one flame effect per entry of Collector.collectors, using the same
	 * index.
	 */
	private Image[] imgCollectors;
	private Group[] peCollectorFlameArray;
	
	/**
	 * Red drips show the collects left and blue drips the ones used. Their lengths add up to
	 * COLLECT_TIMES_TOPLIMIT.
	 */
	private Image[] imgRedDrips;
	private Image[] imgBlueDrips;
	private Image my_holy_water_progress;
	private Image my_holy_water_progress_bg;
	private TextureRegion trFullProgress;
	private TextureRegion trCurrentProgress;
	private TextureRegion trDivide;
	private ImageButton ibtnUpgrade;
	private ImageButton ibtnCancel;
	private Drawable arrow_down;
	private Drawable arrow_up;
	private Image imgArrow;
	private Image imgDetailText;
	private Image imgDetailButton;
	
	/**
	 * Item image per collector. It stays null while nothing is ready and is set back to null by
	 * harvest until act() builds it again.
	 */
	private Image[] imgStuff;
	
	public static final int MY_HOLY_WATER_TOPLIMIT = 30;
	public static final String MY_HOLY_WATER = "my_holy_water";
	/**
	 * Key templates filled with the collector index, so index 2 gives "c2_stuff" and
	 * "c2_start_time".
	 */
	public static final String COLLECTOR_STUFF = "c%d_stuff";
	public static final String COLLECTOR_START_TIME_FORMAT = "c%d_start_time";
	
	public int level;
	/**
	 * Static so that init(), saveMyHolyWater() and every instance share one count, which holds 0
	 * to MY_HOLY_WATER_TOPLIMIT after a harvest.
	 */
	public static int myHolyWater;
	public int collectTimes;
	private static final int COLLECT_TIMES_TOPLIMIT = 3;
	/**
	 * Screen x,y for each collector. initCollectors reads row i for collector i, so there must be
	 * at least as many rows as collectors.
	 */
	private static final int[][] collectors_pos = new int[][]{
		{384,236},{194,323},{74,346},{179,473},{86,524},
	};
	/**
	 * Running x cursor used while laying out drips. refreshCollectTimes resets it to 340,10 after
	 * each layout.
	 */
	private int[] drip_pos = new int[]{340,10};
	
	/**
	 * Per-collector pulse state. count cycles through 0..19, and the switch says whether the next
	 * scale step is still to be applied.
	 */
	boolean[] setStuffScaleSwitch;
	int[] count;
	private boolean isUpgrade;
	
	/**
	 * Static cache, so the atlas is fetched from the Loader only by the first instance.
	 */
	public static TextureAtlas atlasHs;

	private Group dialogHolyWaterEnough;
	private Group dialogHarvest;
	private Image imgMask;
	/**
	 * True while the harvest or holy-water-enough dialog is open. The detail panel reads it to
	 * decide whether it owns the mask.
	 */
	public boolean dialogSwitch;

	private Group dialogUpgrade;
	private Image imgUpgradeBg;
	/**
	 * Set when the upgrade dialog opens and cleared once it has slid away. draw() then paints the
	 * mask and dialog over this group.
	 */
	private boolean drawImgMask;
	private Actor guideHand;
	private Group effectGroup;
	private Actor guideEffect;
	private Image imgDialogDetail;

	private Group diamondEffect;
	
	private Group goldenKeyEffect;
	private Group holyBottleEffect;
	private Group holyWaterEffect;
	private Group holyWaterGroup;
	
	/**
	 * The order matters: the holy water group must exist before addToGroup inserts it, initData
	 * sizes the arrays and reads the level before initWidget uses them, and guide() needs the
	 * collector images.
	 */
	public HolySource(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
		if(atlasHs == null) {
			atlasHs = Loader.loader.getLoad("imgs/others/holy/shengshuiquan.pack");
		}
		// Static handle to the most recently built instance.
		holySource = this;
		createHolyWaterGroup();
		initData();
		initWidget();
		setPosition();
		addClickListener();
		addToGroup();
		
		if(!Guidance.guideRest) {
			guide();
		}
	}

	/**
	 * Writes the static count and commits it. It does not refresh the progress bar.
	 */
	public static void saveMyHolyWater() {
		MyPreferences.putInt(MY_HOLY_WATER, myHolyWater);
		MyPreferences.Finish();
	}

	public HolySource() {
		this(false);
	}
	
	/**
	 * Points the hand at collector 1, which sits at (194,323). The hand goes 25 px right of that
	 * and below the collector's top edge by half its own height plus 8. Tapping it harvests
	 * collector 1.
	 */
	private void guide() {
		guideHand = Guidance.getGuideHand();
		guideEffect = Guidance.getGuideClickEffect();
		
		guideHand.setX(collectors_pos[1][0] + 25);
		guideHand.setY(collectors_pos[1][1] + imgCollectors[1].getHeight() - guideHand.getHeight() / 2 - 8);
		guideHand.addListener(new MyClickListener(guideHand,false) {
			@Override
			public void onTouchUp() {
				harvest(1);
			}
		});
		guideEffect.setPosition(guideHand.getX() + 10, guideHand.getY() + guideHand.getHeight() - 10);
		
		addActor(guideEffect);
		addActor(guideHand);
	}

	/**
	 * getStage() is called before remove(), because once this group leaves the stage the stage can
	 * no longer be reached from it. The new instance is built with isUpgrade true so newly
	 * unlocked collectors animate in.
	 */
	public void upgrade() {
		level++;
		MyPreferences.putInt(HOLY_SOURCE_LEVEL, level);
		MyPreferences.Finish();
		Collector.initCollectors();
		getStage().addActor(new HolySource(true));
		dialogUpgrade.remove();
		imgUpgradeBg.remove();
		remove();
	}
	
	/**
	 * On first launch, shown by a stored level of 0, this seeds level 1, full water, 3 collects
	 * and today's date. Each collector gets item type 2 and a start time backdated by rate times
	 * limit, so it is full at once: a 1000 ms rate and a limit of 5 put the start 5000 ms back,
	 * giving quantity 5.
	 */
	public static void init() {
		int level = MyPreferences.getInt(HOLY_SOURCE_LEVEL,0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		if(level == 0) {
			MyPreferences.putInt(HOLY_SOURCE_LEVEL, 1);
			MyPreferences.putInt(MY_HOLY_WATER, MY_HOLY_WATER_TOPLIMIT);
			MyPreferences.putInt(HOLY_SOURCE_COLLECT_TIMES, 3);
			MyPreferences.putStr(DATE_OF_TODAY, sdf.format(today));
			for (int i = 0; i < Collector.collectors.length; i++) {
				Collector.collectors[i].stuff = 2;
				Collector.collectors[i].startTime = today.getTime() 
						- Collector.collectors[i].getRate() * Collector.collectors[i].getQuantityLimit();
				MyPreferences.putLong(String.format(COLLECTOR_START_TIME_FORMAT, i), Collector.collectors[i].startTime);
				MyPreferences.putInt(String.format(COLLECTOR_STUFF, i), 2);
			}
		}
		// The first-launch branch has just stored today's date, so this reset only fires on a
		// later day.
		String date = MyPreferences.getStr(DATE_OF_TODAY, "");
		if(!date.equals(sdf.format(today))) {
			MyPreferences.putInt(MY_HOLY_WATER, MY_HOLY_WATER_TOPLIMIT);
			MyPreferences.putInt(HOLY_SOURCE_COLLECT_TIMES, 3);
			MyPreferences.putStr(DATE_OF_TODAY, sdf.format(new Date()));
		}
		MyPreferences.Finish();
		myHolyWater = MyPreferences.getInt(MY_HOLY_WATER, MY_HOLY_WATER_TOPLIMIT);
	}

	private void addClickListener() {
		ibtnCancel.addListener(new MyClickListener(ibtnCancel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				// During the guide, cancel does nothing until the guided harvest is done. After
				// that it closes the first open dialog in the order detail, harvest, water-enough,
				// and only exits when none is open.
				if(Guidance.guideRest || afterGuideHarvest) {					
					if(imgDialogDetail != null && imgDialogDetail.hasParent()) {
						removeDialogDetail();
					} else if(dialogHarvest != null && dialogHarvest.hasParent()) {
						removeDialogHarvest();
					} else if(dialogHolyWaterEnough != null && dialogHolyWaterEnough.hasParent()) {
						removeDialogHolyWaterEnough();
					} else {
						exitHolySource();
					}
				}
			}
		});
		ibtnUpgrade.addListener(new MyClickListener(ibtnUpgrade) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Ignored during the guide and at the top level of 3.
				if(!Guidance.guideRest || level >= TOP_LEVEL) {
					return;
				}
				imgMask = getImgMask();
				dialogUpgrade = new DialogUpgrade(level) {
					@Override
					public void onCancelTouchUp() {
						removeDialogUpgrade();						
					}
				};
				drawImgMask = true;
				// Starts just below the screen, centred on the 480 px layout, and swings up to y 0
				// over 0.3 s.
				dialogUpgrade.setPosition(240 - dialogUpgrade.getWidth() / 2,
						-dialogUpgrade.getHeight());
				dialogUpgrade.addAction(Actions.moveTo(dialogUpgrade.getX(), 0, dialog_showup_duration, Interpolation.swingOut));
				// Built once as an empty full-screen 480x850 image, so a tap anywhere outside the
				// dialog closes it.
				if(imgUpgradeBg == null) {
					imgUpgradeBg = new Image();
					imgUpgradeBg.setSize(480, 850);
					imgUpgradeBg.addListener(new MyClickListener(imgUpgradeBg,false) {
						@Override
						public void onTouchUp() {
							removeDialogUpgrade();
						}
					});
				}
				// Added to the stage rather than to this group, with the catcher first so the
				// dialog sits above it.
				getStage().addActor(imgUpgradeBg);
				getStage().addActor(dialogUpgrade);
			}
		});
		imgDetailButton.addListener(new MyClickListener(imgDetailButton,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false during the guide means the press is not taken, so the later
				// touch methods are not reached for it.
				if(!Guidance.guideRest) return false;
				
				imgDetailText.setColor(Color.GRAY);
				imgArrow.setColor(Color.GRAY);

				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Restores the normal colour as soon as the drag leaves the listener's rect, so
				// the grey only shows while the press would still count.
				if(Guidance.guideRest && !rect.contains(x, y)) {
					imgDetailText.setColor(Color.WHITE);
					imgArrow.setColor(Color.WHITE);
				}
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				MyMusic.getMusic().playSound(15);
				if(Guidance.guideRest) {
					imgDetailText.setColor(Color.WHITE);
					imgArrow.setColor(Color.WHITE);
				}
			}
			@Override
			public void onTouchUp() {
				if(Guidance.guideRest) {	
					// The arrow drawable is the open state: arrow_down means the panel is closed.
					if(imgArrow.getDrawable() == arrow_down) {
						// The mask is added only when no harvest dialog already holds it.
						if(!dialogSwitch) {
							imgMask = getImgMask();
							addActorBefore(ibtnCancel, imgMask);
						}
						imgArrow.setDrawable(arrow_up);
						if(imgDialogDetail == null){
							imgDialogDetail = new Image(atlasHs.findRegion("dialog/dialog"));
							// Starts above the 850 px screen and slides down to y 150.
							imgDialogDetail.setPosition(2.5f, 850);
							imgDialogDetail.addListener(new ClickListener() {
								
								boolean flag;
								
								@Override
								public boolean touchDown(InputEvent event, float x, float y,
										int pointer, int button) {
									// Dialog-local coordinates. Any press at y 530 or more, or at
									// y 500 to 529 with x from 100 to 370, arms the flag, and the
									// release then closes the panel. For example, (200,510) closes
									// it and (50,510) does not.
									if(y >= 500) {
										if(y >= 530) {
											flag = true;
										} else if(x >= 100 && x <= 370) {
											flag = true;
										}
									}
									return super.touchDown(event, x, y, pointer, button);
								}
								@Override
								public void touchUp(InputEvent event, float x, float y,
										int pointer, int button) {
									super.touchUp(event, x, y, pointer, button);
									if(flag) {
										flag = false;
										removeDialogDetail();
									}
								}
								
							});
						}
						// Clearing actions drops a pending slide-out, so its remove runnable
						// cannot detach a panel that has just been reopened.
						imgDialogDetail.clearActions();
						Action swingOut = Actions.moveTo(2.5f, 150, 0.4f,Interpolation.swingOut);
						imgDialogDetail.addAction(swingOut);
						addActorBefore(ibtnCancel, imgDialogDetail);
					} else {
						removeDialogDetail();
					}
				}
			}
		});
		imgTopTitleBar.addListener(new MyClickListener(imgTopTitleBar,false) {
			@Override
			public void onTouchUp() {
				if(imgDialogDetail != null && imgDialogDetail.hasParent()) {
					removeDialogDetail();
				}
			}
		});
	}
	
	/**
	 * In guide mode it also removes the hand and effect and tells the rest group to stop its guide
	 * step.
	 */
	private void exitHolySource() {
		remove();
		if(!Guidance.guideRest) {
			guideHand.remove();
			guideEffect.remove();
			Rest.rest.restGroup.guidePassStop();
		}
	}
	/**
	 * Slides the dialog back below the screen, then detaches it and the catcher and stops draw()
	 * painting them.
	 */
	private void removeDialogUpgrade() {
		Action moveDown = Actions.moveTo(dialogUpgrade.getX(), -dialogUpgrade.getHeight(), dialog_showup_duration, Interpolation.swingIn);
		Action afterMoveDown = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				dialogUpgrade.remove();
				imgUpgradeBg.remove();
				drawImgMask = false;
			}
		});
		dialogUpgrade.addAction(Actions.sequence(moveDown,afterMoveDown));
	}
	/**
	 * Creates the mask once and reuses it. Tapping the mask closes the first open dialog in the
	 * same order as cancel, but never leaves the screen.
	 */
	private Image getImgMask() {
		if(imgMask == null) {
			imgMask = Widgets.getImgMask();
			imgMask.addListener(new MyClickListener(imgMask,false) {
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					if(imgDialogDetail != null && imgDialogDetail.hasParent()) {
						removeDialogDetail();
					} else if(dialogHarvest != null && dialogHarvest.hasParent()) {
						removeDialogHarvest();
					} else if(dialogHolyWaterEnough != null && dialogHolyWaterEnough.hasParent()) {
						removeDialogHolyWaterEnough();
					}
				}
			});
		}
		return imgMask;
	}
	
	private void removeDialogDetail() {
		// The arrow flips at once, so a tap during the slide-out reopens the panel.
		imgArrow.setDrawable(arrow_down);
		Action swingIn = Actions.moveTo(2.5f, 850, 0.4f,Interpolation.swingIn);
		Action afterSwingIn = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				imgDialogDetail.remove();
				// While a harvest dialog is open the mask belongs to it and is left in place.
				if(!dialogSwitch) {
					imgMask.remove();
				}
			}
		});
		imgDialogDetail.addAction(Actions.sequence(swingIn,afterSwingIn));
	}
	
	/**
	 * The order of adds sets the z-order. The refresh calls put the progress bar and drips just
	 * under the title bar, and the holy water group goes just under the cancel button.
	 */
	private void addToGroup() {
		addActor(imgBg);
		addActor(imgBottomFrame);
		addActor(imgLevel);
		
		addActor(imgTopTitleBar);
		refreshMyHolyWater();
		refreshCollectTimes();
		
		addActor(ibtnUpgrade);
		addActor(ibtnCancel);
		addActor(imgArrow);
		addActor(imgDetailText);
		addActor(imgDetailButton);
		
		addActorBefore(ibtnCancel, holyWaterGroup);
	}
	
	private void setPosition() {
		imgTopTitleBar.setPosition(0, 850 - imgTopTitleBar.getHeight());
		imgBottomFrame.setPosition(240 - imgBottomFrame.getWidth() / 2, 0);
		imgLevel.setPosition(imgBottomFrame.getX() + imgBottomFrame.getWidth() / 2 - imgLevel.getWidth() / 2,
				55);

		// Cancel sits 20 px in from the top-right corner of the 480x850 layout.
		ibtnCancel.setPosition(480 - ibtnCancel.getWidth() - 20, 850 - ibtnCancel.getHeight() - 20);
		ibtnUpgrade.setPosition(imgBottomFrame.getX() + imgBottomFrame.getWidth() / 2 - ibtnUpgrade.getWidth() / 2, 8);
		
		imgArrow.setPosition(372, 789);
		imgDetailText.setPosition(imgArrow.getX() + imgArrow.getWidth() + 2, imgArrow.getY() + 1);
		// The invisible hit area starts 8 px left of and below the arrow. Together with the 16 px
		// added to its size in initWidget, this gives 8 px of padding on each side.
		imgDetailButton.setPosition(imgArrow.getX() - 8, imgArrow.getY() - 8);
	}

	private void initData() {
		level = MyPreferences.getInt(HOLY_SOURCE_LEVEL,1);
		collectTimes = MyPreferences.getInt(HOLY_SOURCE_COLLECT_TIMES, COLLECT_TIMES_TOPLIMIT);
		imgCollectors = new Image[Collector.collectors.length];
		peCollectorFlameArray = new Group[Collector.collectors.length];
		imgStuff = new Image[Collector.collectors.length];
		// The switches start true so every full item applies its first scale step right away.
		setStuffScaleSwitch = new boolean[collectors_pos.length];
		count = new int[collectors_pos.length];
		for (int i = 0; i < setStuffScaleSwitch.length; i++) {
			setStuffScaleSwitch[i] = true;
		}
		refreshCollectorsData();
		numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			// Digit regions are looked up by the names "0" to "9".
			numbers[i] = new Sprite(Loader.loader.getLoad("imgs/others/holy/digits.pack").findRegion(new StringBuilder().append(i).toString()));
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		refreshCollectorsData();
		refreshImgStuff();
		actImgStuff();
	}
	private void actImgStuff() {
		for (int i = 0; i < imgStuff.length; i++) {
			Image stuff = imgStuff[i];
			if(stuff == null) continue;
			if(!Collector.collectors[i].isFull) continue;
			if(setStuffScaleSwitch[i]) {
				// A 20-step cycle: count / 5 gives the phase 0 to 3, and count % 5 gives the step,
				// with offset 0.0035 × (step + 1). Phases 0 and 3 add 0.0525 in total to scaleX
				// and phases 1 and 2 take it away, so scaleX returns to where it started after
				// each cycle and scaleY does too.
				int type = count[i] / 5;
				int index = count[i] % 5;
				float scaleX = stuff.getScaleX();
				float scaleY = stuff.getScaleY();
				float offset = 0.0035f * (index + 1);
				switch (type) {
				case 0:
				case 3:
					scaleX += offset;
					scaleY -= offset;
					break;
				case 1:
				case 2:
					scaleY += offset;
					scaleX -= offset;
					break;
				default:
					break;
				}
				stuff.setScale(scaleX,scaleY);
				setStuffScaleSwitch[i] = false;
			}
			// Only one step per ten ticks: the switch lets the step be applied once, and count
			// moves on when Def.Times is a multiple of 10.
			if(Def.Times % 10 == 0) {
				count[i] = ++count[i] % 20;
				setStuffScaleSwitch[i] = true;
			}
		}
	}

	private void refreshImgStuff() {
		for (int i = 0; i < imgStuff.length; i++) {
			final Image stuff = imgStuff[i];
			final int index = i;
			if(stuff == null) continue;
			// An image already on the group is skipped, so the listener is attached only once per
			// image.
			if(stuff.hasParent()) continue;
			
			stuff.setPosition(imgCollectors[i].getX(), imgCollectors[i].getY() + imgCollectors[i].getHeight() + 2);
			stuff.addListener(new MyClickListener(stuff,true) {
				
				@Override
				public void onTouchUp() {
					// After the guided harvest, item taps are ignored so that only the hand's exit
					// tap remains.
					if(!afterGuideHarvest) {						
						onStuffClick(index);
					}
				}
			});
			putInTheDialogBack(stuff);
		}
	}
	private void putInTheDialogBack(Image stuff) {
		// Inserted under the title bar so that dialogs and the mask added later stay above the
		// items.
		addActorBefore(imgTopTitleBar, stuff);
	}
	boolean afterGuideHarvest;
	private void onStuffClick(final int index) {
		if(collectTimes > 0) {
			// With collects left, a holy water item (type 0) while water is already at the cap of
			// 30 asks for confirmation first, since the gain would be clipped.
			if(Collector.collectors[index].stuff == 0 && myHolyWater == MY_HOLY_WATER_TOPLIMIT) {
				dialogHolyWaterEnough = new DialogHolyWaterEnough() {
					@Override
					public void onIbtnHarvestClick() {
						harvest(index);
						removeDialogHolyWaterEnough();
					}
				};
				dialogHolyWaterEnough.setPosition(60, 850);
				dialogHolyWaterEnough.addAction(Actions.moveTo(60, 334, dialog_showup_duration, Interpolation.swingOut));
				imgMask = getImgMask();
				addActorBefore(ibtnCancel, imgMask);
				dialogSwitch = true;
				addActorBefore(ibtnCancel, dialogHolyWaterEnough);
			} else {				
				harvest(index);
			}
		} else {
			// With no collects left, the harvest dialog is built once and reused. clearActions
			// stops a half-finished slide-out from removing it again.
			dialogSwitch = true;
			if(dialogHarvest == null) {
				dialogHarvest = new DialogHarvest() {
					@Override
					public void onIbtnByeClick() {
						removeDialogHarvest();
					}
				};
				dialogHarvest.setPosition(60, 850);
			}
			dialogHarvest.clearActions();
			dialogHarvest.addAction(Actions.moveTo(60, 334, dialog_showup_duration, Interpolation.swingOut));
			imgMask = getImgMask();
			addActorBefore(ibtnCancel, imgMask);
			addActorBefore(ibtnCancel, dialogHarvest);
		}
	}
	/**
	 * Slides up off the screen to y 850, then detaches the dialog, clears dialogSwitch and drops
	 * the mask.
	 */
	public void removeDialogHolyWaterEnough() {
		Action moveUp = Actions.moveTo(60,850, dialog_showup_duration, Interpolation.swingIn);
		Action afterMoveUp = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				dialogHolyWaterEnough.remove();
				dialogSwitch = false;
				imgMask.remove();
			}
		});
		dialogHolyWaterEnough.addAction(Actions.sequence(moveUp,afterMoveUp));
	}
	private void removeDialogHarvest() {
		Action moveUp = Actions.moveTo(60,850, dialog_showup_duration, Interpolation.swingIn);
		Action afterMoveUp = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				dialogHarvest.remove();
				dialogSwitch = false;
				imgMask.remove();
			}
		});
		dialogHarvest.addAction(Actions.sequence(moveUp,afterMoveUp));
	}
	/**
	 * Shows an effect and a rising number, credits the reward, then restarts the collector and
	 * uses up one collect. In guide mode the hand then moves to the cancel button so the next tap
	 * leaves the screen.
	 */
	private void harvest(int index) {
		MyMusic.getMusic().playSound(62);
		switch (Collector.collectors[index].stuff) {
		case 0:
			holyWaterEffect = Tools.createEffectGroup(false, "imgs/others/holy/effects/shengshui", 
					new String[]{"imgs/others/holy/effects/shengshui.png", "imgs/others/holy/effects/holy.png"});
			effectGroup = holyWaterEffect;
			break;
		case 1:
			holyBottleEffect = Tools.createEffectGroup(false,"imgs/others/holy/effects/shengshuiping", 
					new String[]{"imgs/others/holy/effects/shengshuiping.png"});
			effectGroup = holyBottleEffect;
			break;
		case 2:
			diamondEffect = Tools.createEffectGroup(false,"imgs/others/holy/effects/zuanshishouji", 
					new String[]{"imgs/others/holy/effects/diamond.png"});
			effectGroup = diamondEffect;
			break;
		case 3:
			goldenKeyEffect = Tools.createEffectGroup(false,"imgs/others/holy/effects/jinyaoshi", 
					new String[]{"imgs/others/holy/effects/jinyaoshi.png"});
			effectGroup = goldenKeyEffect;
			break;
		default:
			break;
		}
		// Centres the effect on the item image before that image is removed below.
		effectGroup.setX(imgStuff[index].getX() + imgStuff[index].getWidth() / 2);
		effectGroup.setY(imgStuff[index].getY() + imgStuff[index].getHeight() / 2);
		
		// Captured before the collector's quantity is reset, so the floating label keeps the
		// harvested amount.
		final int quantity = Collector.collectors[index].quantity;
		final Image imgQuantity = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, quantity, getX(), getY());
			}
		};
		imgQuantity.setPosition(effectGroup.getX(), 
				effectGroup.getY() + 45);
		// The label rises 100 px over one second and then removes itself.
		Action moveUp = Actions.moveBy(0, 100, 1.f, Interpolation.linear);
		Action runAct = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				imgQuantity.remove();
			}
		});
		imgQuantity.addAction(Actions.sequence(moveUp,runAct));
		
		addActorBefore(ibtnCancel, effectGroup);
		addActorBefore(ibtnCancel, imgQuantity);

		imgStuff[index].remove();
		imgStuff[index] = null;
		
		// Type 2 adds money, 3 adds keys, 1 adds bottles and 0 adds holy water clipped to 30, so
		// 25 + 10 gives 30.
		switch (Collector.collectors[index].stuff) {
		case 2:
			Properties.myMoney += quantity;
			break;
		case 3:
			Properties.myKey += quantity;
			break;
		case 1:
			Properties.setHolyWaterBottle(Collector.collectors[index].quantity);
			break;
		case 0:
			myHolyWater += Collector.collectors[index].quantity;
			if(myHolyWater > MY_HOLY_WATER_TOPLIMIT) myHolyWater = MY_HOLY_WATER_TOPLIMIT;
			MyPreferences.putInt(MY_HOLY_WATER, myHolyWater);
			MyPreferences.Finish();
			refreshMyHolyWater();

			Rest.rest.restGroup.refreshHoly();
			break;
		default:
			break;
		}
		MyRms.rms.saveData();
		Collector.collectors[index].isFull = false;
		Collector.collectors[index].quantity = 0;
		// A new start time makes the next refreshCollectorsData count the elapsed time from zero,
		// so the item image is not built again until one rate period has passed.
		Collector.collectors[index].startTime = new Date().getTime();
		MyPreferences.putLong(String.format(COLLECTOR_START_TIME_FORMAT, index), Collector.collectors[index].startTime);
		MyPreferences.Finish();
		// Resets the pulse so the next item starts its cycle from step 0.
		Collector.collectors[index].setStuff(index);
		setStuffScaleSwitch[index] = true;
		count[index] = 0;
		// When this reaches 0, the next item tap opens the harvest dialog instead.
		collectTimes--;
		MyPreferences.putInt(HOLY_SOURCE_COLLECT_TIMES, collectTimes);
		MyPreferences.Finish();
		refreshCollectTimes();
		
		if(!Guidance.guideRest) {
			guideHand.remove();
			guideEffect.remove();
			
			guideHand.clearListeners();
			
			afterGuideHarvest = true;
			guideHand.setX(ibtnCancel.getX() + ibtnCancel.getWidth() / 2);
			guideHand.setY(ibtnCancel.getY() - guideHand.getHeight() + ibtnCancel.getHeight() / 2 + 5);
			// A negative x scale flips the hand horizontally so it points at the button from the
			// other side.
			guideHand.setScale(-1, 1);;
			guideEffect.setPosition(guideHand.getX() - 10, guideHand.getY() + guideHand.getHeight() - 10);
			guideHand.addListener(new MyClickListener(guideHand,false) {
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					exitHolySource();
				}
			});
			getStage().addActor(guideEffect);
			getStage().addActor(guideHand);
		}
	}
	/**
	 * A collector with no stored type gets one from setStuff. Otherwise quantity = elapsed ms /
	 * rate, so 200000 ms at a rate of 60000 gives 3. With a limit of 2, the collector is marked
	 * full at 2. The item image is created only once quantity is at least 1.
	 */
	private void refreshCollectorsData() {
		for (int i = 0; i < Collector.collectors.length; i++) {
			Collector c = Collector.collectors[i];
			int stuff = MyPreferences.getInt(String.format(COLLECTOR_STUFF, i),-1);//未记录为-1
			if(stuff == -1) {
				c.setStuff(i);
			} else {
				c.stuff = stuff;
				long span = new Date().getTime() - c.startTime;
				int quantity = (int) (span / c.getRate());
				if(quantity > 0) {					
					createImgStuff(i,c.stuff);
					if(quantity >= c.getQuantityLimit()) {
						c.isFull = true;
						c.quantity = c.getQuantityLimit();
					} else {
						c.quantity = quantity;
					}
				}
			}
		}
	}
	/**
	 * Does nothing if the slot already has an image. Otherwise it picks the region for item types
	 * 0 to 3.
	 */
	private void createImgStuff(int index,int stuff) {
		if(imgStuff[index] == null) {
			switch (stuff) {
				case 0: 
					imgStuff[index] = new Image(atlasHs.findRegion("holy_water"));
					break;
				case 1:
					imgStuff[index] = new Image(atlasHs.findRegion("holy_water_kettle"));
					break;
				case 2:
					imgStuff[index] = new Image(atlasHs.findRegion("diamond"));
					break;
				case 3:
					imgStuff[index] = new Image(atlasHs.findRegion("key"));
					break;
			}
			imgStuff[index].setOrigin(imgStuff[index].getWidth() * 0.5f, imgStuff[index].getHeight() * 0.5f);//缩放正中间
		}
	}
	
	private void initWidget() {
		imgBg = new Image();
		imgBg.setSize(480, 850);
		bg = atlasHs.createSprites("bg");
		imgTopTitleBar = new Image(atlasHs.findRegion("top_title_bar"));
		imgBottomFrame = new Image(atlasHs.findRegion("bottom_frame"));
		
		// LEVEL_FORMAT turns the level into a region name, so level 2 loads "level2".
		imgLevel = new Image(atlasHs.findRegion(String.format(LEVEL_FORMAT, level)));
		ibtnCancel = Tools.createImageButton(atlasHs.findRegion("btn_cancel"));
		ibtnUpgrade = Tools.createImageButton(atlasHs.findRegion("btn_upgrade_holy_source"));
		
		arrow_down = Tools.ForDrawable(atlasHs.findRegion("arrow_down"));
		arrow_up = Tools.ForDrawable(atlasHs.findRegion("arrow_up"));
		imgArrow = new Image(arrow_down);
		imgDetailText = new Image(atlasHs.findRegion("detail"));
		imgDetailButton = new Image();
		// An invisible hit area as wide as the arrow, the 2 px gap and the text, plus 16 px in
		// each direction for padding.
		imgDetailButton.setSize(imgArrow.getWidth() + imgDetailText.getWidth() + 2 + 16, imgArrow.getHeight() + 16);
		initCollectors();
	}
	
	private void refreshCollectTimes() {
		// Removes the old drips before building new ones, so repeated refreshes do not stack
		// images.
		if(imgRedDrips != null) {
			for (int i = 0; i < imgRedDrips.length; i++) {
				if(imgRedDrips[i] != null) {					
					imgRedDrips[i].remove();
				}
			}
			for (int i = 0; i < imgBlueDrips.length; i++) {
				if(imgBlueDrips[i] != null) {					
					imgBlueDrips[i].remove();
				}
			}
		}
		imgRedDrips = new Image[collectTimes];
		imgBlueDrips = new Image[COLLECT_TIMES_TOPLIMIT - collectTimes];
		// Drips are laid left to right from x 340, each one width plus 10 px after the last. For
		// example, with 1 collect left there is one red drip and then two blue ones.
		for (int i = 0; i < imgRedDrips.length; i++) {
			imgRedDrips[i] = new Image(atlasHs.findRegion("water_red"));
			imgRedDrips[i].setPosition(drip_pos[0], drip_pos[1]);
			drip_pos[0] += imgRedDrips[i].getWidth() + 10;
			addActorBefore(imgTopTitleBar, imgRedDrips[i]);
		}
		for (int i = 0; i < imgBlueDrips.length; i++) {
			imgBlueDrips[i] = new Image(atlasHs.findRegion("water_blue"));
			imgBlueDrips[i].setPosition(drip_pos[0], drip_pos[1]);
			drip_pos[0] += imgBlueDrips[i].getWidth() + 10;
			addActorBefore(imgTopTitleBar, imgBlueDrips[i]);
		}
		drip_pos = new int[]{340,10};
	}
	/**
	 * The background is built once, while the fill image is rebuilt on each call to match the
	 * current water count.
	 */
	private void refreshMyHolyWater() {
		if(my_holy_water_progress_bg == null) {
			my_holy_water_progress_bg = new Image(atlasHs.findRegion("water_progress_bg"));
			my_holy_water_progress_bg.setPosition(74, 10);
			addActorBefore(imgTopTitleBar, my_holy_water_progress_bg);
		}
		if(my_holy_water_progress != null) {
			my_holy_water_progress.remove();
		}
		my_holy_water_progress = getHolyWaterProgress(myHolyWater);
		my_holy_water_progress.setPosition(my_holy_water_progress_bg.getX() + 3, my_holy_water_progress_bg.getY() + 2);
		addActorBefore(imgTopTitleBar, my_holy_water_progress);
	}
	
	private Image getHolyWaterProgress(int myHolyWater) {
		if(trFullProgress == null) {
			trFullProgress = new TextureRegion(atlasHs.findRegion("water_progress"));
		}
		float rate = (float)myHolyWater / (float)MY_HOLY_WATER_TOPLIMIT;
		// The fill is cropped to water / 30 of the full region width, so 15 of 30 on a 200 px
		// region gives 100 px.
		int width = (int) (rate * trFullProgress.getRegionWidth());
		int height = trFullProgress.getRegionHeight();
		trCurrentProgress = new TextureRegion(trFullProgress, 0, 0, width, height);
		return new Image(trCurrentProgress){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Draws the current amount at x + 32, the digits-pack region "10" at x + 35, and
				// the limit at x + 50, all relative to the progress background.
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, HolySource.myHolyWater, my_holy_water_progress_bg.getX() + 32, my_holy_water_progress_bg.getY() + 3);
				if(trDivide == null) {
					trDivide = Loader.loader.getLoad("imgs/others/holy/digits.pack").findRegion("10");
				}
				batch.draw(trDivide, my_holy_water_progress_bg.getX() + 35, my_holy_water_progress_bg.getY()+2.5f);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, MY_HOLY_WATER_TOPLIMIT, my_holy_water_progress_bg.getX() + 50, my_holy_water_progress_bg.getY() + 3);
			}
		};
	}
	
	private void initCollectors() {		
		for (int i = 0; i < Collector.collectors.length; i++) {
			// Each collector gets a flame effect centred on its image.
			peCollectorFlameArray[i] = Tools.createEffectGroup("imgs/others/holy/effects/pe_collector_flame",
					new String[]{"imgs/others/holy/effects/pe_collector_flame0.jpg" ,"imgs/others/holy/effects/pe_collector_flame1.png"});
			final int fi = i;
			if(isUpgrade) {				
				if(atlas2 == null) {
					atlas2 = Loader.loader.getLoad("imgs/others/holy/frame_anim/collector_show_up.txt");
					faCollectorShowUp = atlas2.createSprites("magic_effect");
				}
				// collectors unlocked by the new level appear with a show-up animation
				if(((level == 2 && i > 1) || (level == 3 && i > 2))) {
					imgCollectors[i] = new Image(atlasHs.findRegion("collector")) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							// The overlay animation advances one frame every tenth tick and stops
							// drawing once fa_index reaches the last frame.
							if(fa_index != faCollectorShowUp.size - 1) {
								Sprite sprite = faCollectorShowUp.get(fa_index);
								sprite.setX(getX() + getWidth() / 2 - sprite.getWidth() / 2);
								sprite.setY(getY() + getHeight() / 2 - sprite.getHeight() / 2);
								sprite.draw(batch);
								
								if(Def.Times % 10 == 0) {
									fa_index++;
								}
							}
						}
					};
					// Hidden for 1.5 s and then shown together with its flame.
					imgCollectors[i].setVisible(false);
					peCollectorFlameArray[i].setVisible(false);
					Action show = Actions.run(new Runnable() {
						@Override
						public void run() {
							imgCollectors[fi].setVisible(true);
							peCollectorFlameArray[fi].setVisible(true);
						}
					});
					imgCollectors[i].addAction(Actions.delay(1.5f, show));
				} else {
					imgCollectors[i] = new Image(atlasHs.findRegion("collector"));
				}
				
			} else {
				imgCollectors[i] = new Image(atlasHs.findRegion("collector"));
			}
			int x = collectors_pos[i][0];
			int y = collectors_pos[i][1];
			imgCollectors[i].setPosition(x, y);
			peCollectorFlameArray[i].setPosition(imgCollectors[i].getWidth() / 2 + x, imgCollectors[i].getHeight() / 2 + y);
			addActor(imgCollectors[i]);
			addActor(peCollectorFlameArray[i]);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(Def.Times % 10 == 0) {
			// Advances the background frame on every tenth tick and wraps it, then draws it under
			// all children.
			bg_index = ++bg_index % bg.size;
		}
		bg.get(bg_index).draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);
		// These are drawn a second time after the children, so they appear above everything the
		// group holds.
		imgTopTitleBar.draw(batch, parentAlpha);
		imgArrow.draw(batch, parentAlpha);
		imgDetailText.draw(batch, parentAlpha);
		ibtnCancel.draw(batch, parentAlpha);
		
		if(drawImgMask) {
			// The mask and upgrade dialog are stage actors too. Painting them here keeps them over
			// the items drawn just before.
			imgMask.draw(batch, parentAlpha);
			dialogUpgrade.draw(batch, parentAlpha);
		}
	}
	
	/**
	 * Set in the constructor to the most recently built instance.
	 */
	public static HolySource holySource;

	@Override
	public void exit() {
		exitHolySource();
	}
	/**
	 * Builds the effect once and places it at (240, 425).
	 */
	public void createHolyWaterGroup() {
		if(holyWaterGroup == null) {
			holyWaterGroup = Tools.createEffectGroup("imgs/others/holy/effects/shengshuiquan",
					new String[]{"imgs/others/holy/effects/lock0.jpg" });
			holyWaterGroup.setPosition(240, 480 - 55);
		}
	}
	@Override
	public boolean onClickBack() {
		if(Guidance.guideRest || afterGuideHarvest) {					
			if(imgDialogDetail != null && imgDialogDetail.hasParent()) {
				removeDialogDetail();
			} else if(dialogHarvest != null && dialogHarvest.hasParent()) {
				removeDialogHarvest();
			} else if(dialogHolyWaterEnough != null && dialogHolyWaterEnough.hasParent()) {
				removeDialogHolyWaterEnough();
			} else {
				exitHolySource();
			}
		}
		return true;
	}
}
