/*
 * Drives the in-game HUD and tutorial overlays for one level. It draws the top bar (step or time
 * count, level number, score, target counts and a clipped star progress bar), runs the 3-2-1-go
 * countdown and the frame-counted timer for timed levels, and lays six prop buttons on an arc that
 * the player can swipe sideways. init must run first: it publishes this instance through the
 * static mgv and mView fields, loads the atlases, and adds actors to the stage, adding this group
 * before initProps because that method needs getStage. It then registers this group as an input
 * processor. Tutorial steps are chosen by Properties.gid and the guide_count sub-step, built by
 * initGuideIcons, createGuideStuff and setPositions, and advanced by finishGuide. Much of the
 * state is static and shared (score, isClick, ready, readyState, Sc, count, starBjProgress), and
 * flags in Guidance and PropClickListener gate both the timer in act and the raw touch handlers.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.GuideHand;
import com.mimeza.others.GuideHand.Direction;
import com.mimeza.others.MapData;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.single.PropIntroduce;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides being the HUD actor, it takes raw touches through InputProcessor to swipe the prop bar
 * and takes the back key through OnClickBackListener to open the pause dialog.
 */
public class MyGameView extends Group implements InputProcessor,
		OnClickBackListener {

	private TextureAtlas atlas;
	/**
	 * Set from init's stage argument; because it is static, it holds the stage of the most
	 * recently initialised view.
	 */
	public static Stage stage1;
	private Image imgTopGameBj, imgEles[];
	public Image imgProgressBg, ibtnMenu, ibtnHelp;
	public TextureRegion trBefore;

	/**
	 * Width in pixels of the progress bar's clip window, and also the scale that getmove uses to
	 * map the score onto that width.
	 */
	public final static int maxH = 249;

	/**
	 * starBjProgress is a copy of starProgress that DrawCD slides right as the score grows; only
	 * the part inside the clip window shows.
	 */
	public static Sprite starProgress, starBjProgress;

	/**
	 * Digit sprites indexed 0 to 9: numbers0 for the step, time and level counts, numbers1 for the
	 * target counts, numbers2 for the score.
	 */
	private Sprite[] numbers0, numbers1, numbers2;
	// 最大计时
	private int maxTime = 0;
	// 当前时刻
	public int nowTime = maxTime;
	/**
	 * Display copy of nowTime. actTime raises it by 30 per call while it is below nowTime and
	 * otherwise snaps it to nowTime, so after setTime adds time it catches up in steps of 30.
	 */
	public int drawTime;

	/**
	 * Power used to damp a swipe: touchDown resets it to 1 in the bottom strip, and each damped
	 * drag step raises it by one.
	 */
	int exponent;

	/**
	 * Shared running score; init resets it to 0, and draw, getmove and actTime read it.
	 */
	public static int score;
	// 记分牌透明画布
	private Image img_target, translucent;
	/**
	 * Image paths handed to Tools.createEffectGroup for each warp gate effect, whichever way the
	 * gate faces.
	 */
	private String[] wgImg = { "imgs/screen/game/pe/warp_gate/light1.png",
			"imgs/screen/game/pe/warp_gate/light2.png",
			"imgs/screen/game/pe/warp_gate/transfer.png" };
	/**
	 * Level numbers (Properties.gid + 1) for which init sets isClick, so the pause and help
	 * dialogs stay closed until finishGuide clears it.
	 */
	private int[] guideGkNum = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14, 16, 17 };

	public static MyGameView mView;

	/**
	 * Denominator for mapping the score onto the bar: score_phase[2] + 300, set by initScorePhase.
	 */
	private static int topScore;

	/**
	 * Score thresholds for one, two and three stars, filled by initScorePhase.
	 */
	private int[] score_phase = new int[3];

	// 道具
	public Image[] props;
	/**
	 * A listener is created for each of the six slots, but none is attached to slot 5 when that
	 * slot is built as the plain grey image.
	 */
	PropClickListener[] pcls = new PropClickListener[6];
	/**
	 * Base of the swipe damping factor baseNum^exponent: 0.9, then 0.81, then 0.729 on successive
	 * damped drag events.
	 */
	float baseNum = 0.9f;

	Sprite ready1, ready2, ready3, readyGo;
	/**
	 * Countdown stage read by prepare: 0 to 2 show the numerals and 3 shows go; -1 or any other
	 * value draws nothing.
	 */
	public static int readyState = -1;
	/**
	 * afterGuideSnow is set when the snow guide is tapped away, and it lets draw mask layer-one
	 * ice cells on gid 13. touchDownRight records whether the current touch began in the prop
	 * strip.
	 */
	boolean afterGuideSnow, touchDownRight;

	/**
	 * Reassigned for every gate, so it keeps only the last effect group created.
	 */
	private Group wgGroup;
	public static MyGameView mgv;

	/**
	 * Stops dialogs from stacking: opening the pause or help dialog sets it, and no further dialog
	 * opens until something sets it false again, as finishGuide does.
	 */
	public static boolean isClick;

	public CurrLevelTargetGroup level;

	/**
	 * actTime counts down only while this is true. prepare sets it at once for untimed levels and
	 * after go for timed ones.
	 */
	public static boolean ready;
	// ==============引导图片
	public Image imgGuideDialog;// 引导对话

	private Image imgGuideTip;// 拖动提示

	public Sprite spriteGuideDialog, spriteGuideBadgeArrow;

	public Image imgGuideMask;// 引导遮罩

	public Image imgBlankMask;// 空白遮罩

	public Image imgDragon;// 引导龙

	public GuideHand guideHand;// 引导手

	public Image imgHand;
	/**
	 * Four translucent strips that shadeAround places around the board during a guide; they are
	 * built once and reused.
	 */
	private Image img_guide_mask_bottom, img_guide_mask_left,
			img_guide_mask_right, img_guide_mask_top;
	private TextureRegion tr_icon_mask, tr_guide_mask_lar,
			tr_guide_mask_bottom, tr_guide_mask_top;

	/**
	 * Translucent texture that is cut into the mask strips and into the 60x60 cell mask.
	 */
	private Texture t_translucent;

	/**
	 * Anchor icon of the current guide step; setPositions places the hand, the dragon and some
	 * dialogs relative to its x and y.
	 */
	private MyIcon guideStartIcon;

	/**
	 * Icons highlighted in the current guide step; initGuideIcons reuses the list and clears it.
	 */
	public List<MyIcon> blinkIcons;

	/**
	 * Sub-step within the current level's tutorial; finishGuide increments it and the guide
	 * builders switch on it.
	 */
	private int guide_count;
	/**
	 * Holds condition[5]*60 when the level is timed, and otherwise the step count condition[0].
	 */
	public static int theyOrTime;
	/**
	 * Prop arc geometry: a circle of radius 285 whose centre lies 256 below the baseline, so its
	 * top is 29 above the baseline.
	 */
	public static final float PROP_ARC_RADIUS = 285f;
	public static float EXTRA_Y = 256f;
	public static final float PROP_ARC_TOP = 29f;
	/**
	 * Region name pattern for prop images; slot i uses prop followed by i.
	 */
	private static String prop_path_format = "prop%d";

	public TextureAtlas atlasProp;
	private TextureRegion trPurpleBg;
	private TextureRegion trRedBeyond99;
	private TextureRegion trPurpleBeyond99;
	private TextureRegion trRedBg;
	private TextureRegion trMore;
	private TextureRegion trPurpleText;
	private Image[] imgStar;
	/**
	 * One list of star animation frames per star, each taken from the star regions of the game
	 * atlas.
	 */
	private Array<Sprite>[] sprStar;
	/**
	 * Per star, whether its one-time frame cycle has finished; after that only the first frame is
	 * drawn.
	 */
	private boolean[] isDisplayStar;

	public Drawable drawableRevokeLight, drawableRevokeGray;

	/**
	 * Builds the drawable lazily from region prop2 of atlasProp and caches it, so atlasProp must
	 * already be loaded by initProps.
	 */
	public Drawable getDrawableRevokeLight() {
		if (drawableRevokeLight == null)
			drawableRevokeLight = Tools.ForDrawable(atlasProp
					.findRegion(String.format(prop_path_format, 2)));
		return drawableRevokeLight;
	}

	/**
	 * Builds and caches the grey drawable from region prop of atlasProp; initProps calls it for
	 * slot 2 right after loading that atlas.
	 */
	public Drawable getDrawableRevokeGray() {
		if (drawableRevokeGray == null)
			drawableRevokeGray = Tools.ForDrawable(atlasProp
					.findRegion("prop"));
		return drawableRevokeGray;
	}

	/**
	 * The translucent backdrop is added before the pause dialog so the dialog draws above it.
	 * Cancelling removes the backdrop and clears Def.isGameStop and Def.isGameTouch, so the timer
	 * in act and the touch handlers run again.
	 */
	private void openMune() {
		MyGamePause myWinConfirm = new MyGamePause(translucent) {

			@Override
			public void onCancel() {
				translucent.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		};
		getStage().addActor(translucent);
		myWinConfirm.addAction();
		getStage().addActor(myWinConfirm);
	}

	/**
	 * Same pattern as openMune, with the prop introduction dialog in place of the pause dialog.
	 */
	private void openHelp() {
		PropIntroduce myWinConfirm = new PropIntroduce(translucent) {

			@Override
			public void onCancel() {
				translucent.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		};
		getStage().addActor(translucent);
		myWinConfirm.addAction();
		getStage().addActor(myWinConfirm);
	}

	/**
	 * Reads the time limit from column 5 of the level's conditions, scaled by 60 because nowTime
	 * drops by one per act call and is shown divided by 60. A limit of 2 gives 120 for maxTime,
	 * nowTime and drawTime.
	 */
	public void initTime(int id) {
		maxTime = MapData.conditions[id][5] * 60;
		nowTime = maxTime;
		drawTime = nowTime;
	}

	/**
	 * Walks the warp gate grid and adds a light effect for each cell of type 1 (down) or type 2
	 * (up); other types get none. Column j gives x = j*60 + 60. Row i gives y = 850 - OFFSET_Y -
	 * (i+1)*60 - 10 for type 1 and 850 - OFFSET_Y - i*60 + 10 for type 2, so i = 0, j = 2 gives x
	 * = 180 and y = 780 - OFFSET_Y or 860 - OFFSET_Y. It needs this view on a stage, which init
	 * ensures by calling it last.
	 */
	private void addEffectOfWg() {
		for (int i = 0; i < MyMap.warp_gate_array.length; i++) {
			for (int j = 0; j < MyMap.warp_gate_array[i].length; j++) {
				int wgValue = MyMap.warp_gate_array[i][j];
				int wgType = MyMap.getWgTypeByWgValue(wgValue);
				float x = j * 60 + 30 + 30;
				if (wgType == 1) {
					float y = 850 - MyMap.OFFSET_Y
							- (i + 1) * 60 - 10;
					wgGroup = Tools.createEffectGroup(
							"imgs/screen/game/pe/warp_gate/down", wgImg);
					wgGroup.setPosition(x, y);
					getStage().addActor(wgGroup);
				} else if (wgType == 2) {
					float y = 850 - MyMap.OFFSET_Y
							- i * 60 + 10;
					wgGroup = Tools.createEffectGroup(
							"imgs/screen/game/pe/warp_gate/up", wgImg);
					wgGroup.setPosition(x, y);
					getStage().addActor(wgGroup);
				}

			}
		}

	}

	// ==========1
	public void guideGame1() {
		// First of three chained screens: mask 0 with dialog 0; a tap leads to guideSteps with
		// mask 1 and dialog 1, and a further tap leads to guideEliminate.
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask0();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {

			@Override
			public void onTouchUp() {
				imgGuideMask.remove();
				guideSteps();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(0);
		imgGuideDialog.setPosition(20, 630);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Second screen of the guideGame1 chain. It swaps dialog 0 for dialog 1 and moves on to
	 * guideEliminate only when the new mask is tapped.
	 */
	private void guideSteps() {
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {

			@Override
			public void onTouchUp() {
				imgGuideMask.clearListeners();
				imgGuideMask.remove();
				imgGuideDialog.remove();
				guideEliminate();
			}
		});
		// The previous dialog must come off the stage before the field is reassigned, or it would
		// stay on screen with no reference left to remove it.
		imgGuideDialog.remove();
		imgGuideDialog = Guidance.getGameDialog(1);
		// Right-aligned with a 20 px margin in the 480-wide layout.
		imgGuideDialog.setPosition(
				480 - imgGuideDialog.getWidth() - 20,
				630);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Adds whichever guide pieces exist, hand first and dialog last so the dialog draws on top.
	 * For gid 3, 5 and 6 at sub-step 0, where createGuideStuff leaves no hand and no dragon, it
	 * also adds a full blank mask whose tap ends the step through finishGuide.
	 */
	private void addToStage() {
		if (guideHand != null)
			getStage().addActor(guideHand);
		if (imgDragon != null)
			getStage().addActor(imgDragon);
		if (imgGuideDialog != null)
			getStage().addActor(imgGuideDialog);
		if ((Properties.gid == 3 && guide_count == 0)
				|| (Properties.gid == 5 && guide_count == 0)
				|| (Properties.gid == 6 && guide_count == 0)) {
			imgBlankMask = Widgets.getBlankMask();
			imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {

				@Override
				public void onTouchUp() {
					imgBlankMask.remove();
					finishGuide();
				}
			});
			getStage().addActor(imgBlankMask);
		}
	}

	/**
	 * Shows the drag tip in the dialog's corner, but only while both the dialog and the dragon are
	 * on the stage. The tip is created once and added only if it is not already there.
	 */
	public void addGuideTip() {
		if (imgGuideDialog == null || !imgGuideDialog.hasParent()
				|| (imgDragon == null || !imgDragon.hasParent()))
			return;
		if (imgGuideTip == null)
			imgGuideTip = Guidance.getGuideTip();
		imgGuideTip.setPosition(imgGuideDialog.getX() + 15,
				imgGuideDialog.getY() + 5);
		if (!imgGuideTip.hasParent())
			getStage().addActor(imgGuideTip);

	}

	/**
	 * Single-screen guide with dialog 15. Its tap clears Guidance.isGuiding and sets
	 * Guidance.guideGame12, which prepare waits for before it starts the timed countdown.
	 */
	public void guideTime() {
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {

			@Override
			public void onTouchUp() {
				Guidance.isGuiding = false;
				Guidance.guideGame12 = true;
				imgGuideDialog.remove();
				imgGuideMask.remove();
			}
		});

		imgGuideDialog = Guidance.getGameDialog(15);
		imgGuideDialog.setPosition(
				480 - imgGuideDialog.getWidth() - 20,
				630);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Shades the board edges and shows dialog 14 one dialog height below the top edge. A blank
	 * mask covers the screen, and tapping it calls finishGuide.
	 */
	public void guideRock() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(14);
		imgGuideDialog.setY(850
				- (imgGuideDialog.getHeight() * 2));
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {

			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);

	}

	/**
	 * Like guideRock, but with dialog 16 placed above the prop arc top. The tap also sets
	 * afterGuideSnow before finishGuide runs, and draw reads that flag on gid 13 to start masking
	 * layer-one ice cells.
	 */
	public void guideSnow() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(16);
		imgGuideDialog
				.setPosition(70, (imgGuideDialog.getHeight()) * 2 + PROP_ARC_TOP + 6);
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {

			@Override
			public void onTouchUp() {
				afterGuideSnow = true;
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Reached from finishGuide as gid 13's second step. It sets guideToShowUp on every icon whose
	 * cell has a positive vine value, then waits for a tap on the blank mask.
	 */
	private void guideVines() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(19);
		imgGuideDialog.setPosition(70, (imgGuideDialog.getHeight()) * 2 + 10);
		for (MyIcon mi : IconM.iconM.iconList) {
			if (MyMap.vine_array[mi.Row][mi.Col] > 0)
				mi.guideToShowUp = true;
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {

			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Flags icons on floor value 3 with guideToShowUp and shows dialog 13 at x 50, 60 lower than
	 * guideRock places its dialog. It then waits for the blank mask tap.
	 */
	public void guideDoubleIce() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(13);
		imgGuideDialog.setX(50);
		imgGuideDialog.setY(850
				- (imgGuideDialog.getHeight() * 2) - 60);
		for (MyIcon mi : IconM.iconM.iconList) {
			if (MyMap.floor_array[mi.Row][mi.Col] == 3)
				mi.guideToShowUp = true;
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {

			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}
	
	/**
	 * layer picks both the dialog (17 for layer 2, 18 otherwise) and the icons that get
	 * guideToShowUp, namely those whose icef value equals layer.
	 */
	public void guide23Snow(int layer) {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		if(layer==2){
			imgGuideDialog = Guidance.getGameDialog(17);
			imgGuideDialog.setY(imgGuideDialog.getHeight()*3);
		}
		else{
			imgGuideDialog = Guidance.getGameDialog(18);
			imgGuideDialog.setX(80);
			imgGuideDialog.setY(850
					- (imgGuideDialog.getHeight() * 3)+50);
		}
		for (MyIcon mi : IconM.iconM.iconList) {
			if (MyMap.icef_array[mi.Row][mi.Col] == layer)
				mi.guideToShowUp = true;
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {

			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Order matters here: initGuideIcons picks guideStartIcon and createGuideStuff builds the
	 * hand, dragon and dialog before setPositions reads them, and addToStage runs last.
	 */
	public void guideEliminate() {
		// 初始化引导图标
		initGuideIcons();
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		createGuideStuff();
		setPositions();
		addToStage();
	}

	/**
	 * Resets all icons, then, per gid and sub-step, marks the swap pair with guideToMove, marks
	 * cells to keep lit with guideToShowUp, and fills blinkIcons. A gid with no case leaves
	 * blinkIcons empty and guideStartIcon unchanged.
	 */
	private void initGuideIcons() {
		//初始化所有图标
		IconM.iconM.initEveryIconsBeforeGuide();
		if (blinkIcons == null)
			blinkIcons = new ArrayList<MyIcon>();
		blinkIcons.clear();
		switch (Properties.gid) {
		// 第一关
		case 0:
			guideStartIcon = IconM.iconM.getIcon(3, 4);
			guideStartIcon.guideToMove = true;
			MyIcon guideStartIcon1 = IconM.iconM.getIcon(4, 4);
			MyIcon guideStartIcon2 = IconM.iconM.getIcon(5, 4);
			MyIcon guideStartIcon3 = IconM.iconM.getIcon(6, 4);
			guideStartIcon1.guideToMove = true;
			guideStartIcon2.guideToShowUp = true;
			guideStartIcon3.guideToShowUp = true;
			blinkIcons.add(guideStartIcon);
			blinkIcons.add(guideStartIcon2);
			blinkIcons.add(guideStartIcon3);
			break;
		case 1:
			if (guide_count == 0) {
				guideStartIcon = IconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;
				IconM.iconM.getIcon(3, 1).guideToMove = true;
				guideStartIcon1 = IconM.iconM.getIcon(2, 1);
				guideStartIcon2 = IconM.iconM.getIcon(4, 1);
				guideStartIcon3 = IconM.iconM.getIcon(5, 1);
				guideStartIcon1.guideToShowUp = true;
				guideStartIcon2.guideToShowUp = true;
				guideStartIcon3.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(guideStartIcon1);
				blinkIcons.add(guideStartIcon2);
				blinkIcons.add(guideStartIcon3);
			} else {
				guideStartIcon = IconM.iconM.getIcon(5, 1);
				guideStartIcon.guideToMove = true;
				IconM.iconM.getIcon(5, 2).guideToMove = true;
				IconM.iconM.getIcon(5, 3).guideToShowUp = true;
				IconM.iconM.getIcon(5, 4).guideToShowUp = true;
				for (MyIcon mi : IconM.iconM.iconList) {
					if (mi.Row == 5)
						blinkIcons.add(mi);
				}
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideStartIcon = IconM.iconM.getIcon(3, 3);
				guideStartIcon.guideToMove = true;
				IconM.iconM.getIcon(3, 4).guideToMove = true;
				guideStartIcon1 = IconM.iconM.getIcon(3, 5);
				guideStartIcon2 = IconM.iconM.getIcon(3, 6);
				guideStartIcon3 = IconM.iconM.getIcon(2, 4);
				MyIcon guideStartIcon4 = IconM.iconM.getIcon(4, 4);
				guideStartIcon1.guideToShowUp = true;
				guideStartIcon2.guideToShowUp = true;
				guideStartIcon3.guideToShowUp = true;
				guideStartIcon4.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(guideStartIcon1);
				blinkIcons.add(guideStartIcon2);
				blinkIcons.add(guideStartIcon3);
				blinkIcons.add(guideStartIcon4);
			} else {
				guideStartIcon = IconM.iconM.getIcon(4, 4);
				guideStartIcon.guideToMove = true;
				guideStartIcon1 = IconM.iconM.getIcon(6, 4);
				guideStartIcon2 = IconM.iconM.getIcon(7, 4);
				guideStartIcon3 = IconM.iconM.getIcon(5, 4);
				guideStartIcon1.guideToShowUp = true;
				guideStartIcon2.guideToShowUp = true;
				guideStartIcon3.guideToMove = true;
				// Blinks a plus-shaped area around guideStartIcon3: every icon within one row and
				// one column of it, plus those two away in the same row or column, up to 13 icons
				// (9 + 4).
				for (MyIcon mi : IconM.iconM.iconList) {
					if ((Math.abs(mi.Row - guideStartIcon3.Row) <= 1 && Math
							.abs(mi.Col - guideStartIcon3.Col) <= 1)
							|| (Math.abs(mi.Row - guideStartIcon3.Row) == 2 && mi.Col == guideStartIcon3.Col)
							|| (Math.abs(mi.Col - guideStartIcon3.Col) == 2 && mi.Row == guideStartIcon3.Row))
						blinkIcons.add(mi);
				}
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				guideStartIcon = IconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				break;
			case 1:
				guideStartIcon = IconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				IconM.iconM.getIcon(3, 2).guideToMove = true;
				guideStartIcon1 = IconM.iconM.getIcon(3, 0);
				guideStartIcon2 = IconM.iconM.getIcon(3, 1);
				guideStartIcon3 = IconM.iconM.getIcon(3, 3);
				MyIcon guideStartIcon4 = IconM.iconM.getIcon(3, 4);
				guideStartIcon1.guideToShowUp = true;
				guideStartIcon2.guideToShowUp = true;
				guideStartIcon3.guideToShowUp = true;
				guideStartIcon4.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(guideStartIcon1);
				blinkIcons.add(guideStartIcon2);
				blinkIcons.add(guideStartIcon3);
				blinkIcons.add(guideStartIcon4);
				break;
			case 2:
				guideStartIcon = IconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;
				guideStartIcon1 = IconM.iconM.getIcon(3, 3);
				guideStartIcon1.guideToMove = true;
				IconM.iconM.getIcon(3, 1).guideToShowUp = true;
				IconM.iconM.getIcon(2, 2).guideToShowUp = true;
				IconM.iconM.getIcon(4, 2).guideToShowUp = true;
				// Blinks every icon of the same kind (iconID) as guideStartIcon1.
				for (MyIcon mi : IconM.iconM.iconList) {
					if (mi.iconID == guideStartIcon1.iconID)
						blinkIcons.add(mi);
				}
				break;
			default:
				break;
			}
			break;
		case 4:
			guideStartIcon = IconM.iconM.getIcon(2, 3);
			guideStartIcon.guideToMove = true;
			IconM.iconM.getIcon(2, 4).guideToMove = true;
			break;
		case 5:
			guideStartIcon = IconM.iconM.getIcon(1, 4);
			guideStartIcon.guideToShowUp = true;
			break;
		case 6:
			if (guide_count == 0) {
				// First step on gid 6: there is no swap, only icons on floor value 2 are flagged,
				// and blinkIcons stays empty.
				for (MyIcon mi : IconM.iconM.iconList) {
					if (MyMap.floor_array[mi.Row][mi.Col] == 2)
						mi.guideToShowUp = true;
				}
			} else {
				guideStartIcon = IconM.iconM.getIcon(2, 4);
				guideStartIcon.guideToMove = true;
				guideStartIcon1 = IconM.iconM.getIcon(3, 4);
				guideStartIcon1.guideToMove = true;
				for (MyIcon mi : IconM.iconM.iconList) {
					if (mi.iconID == guideStartIcon.iconID)
						blinkIcons.add(mi);
				}
				blinkIcons.add(guideStartIcon1);
				blinkIcons.add(guideStartIcon);
			}
			break;
		case 7:
			guideStartIcon = IconM.iconM.getIcon(2, 1);
			guideStartIcon.guideToMove = true;
			IconM.iconM.getIcon(2, 2).guideToMove = true;
			for (MyIcon mi : IconM.iconM.iconList) {
				if (mi.iconID == guideStartIcon.iconID)
					blinkIcons.add(mi);
			}
			blinkIcons.add(IconM.iconM.getIcon(2, 2));
			blinkIcons.add(guideStartIcon);
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the hand direction and the dialog index for the step. gid 5, and gid 3 and 6 at step
	 * 0, get no hand; gid 3, 5 and 6 at step 0 also get no dragon, and every other case gets a new
	 * dragon. A gid without a case keeps the hand and dialog from the previous step.
	 */
	private void createGuideStuff() {
		switch (Properties.gid) {
		case 0:
			guideHand = new GuideHand(Direction.DOWN);
			imgGuideDialog = Guidance.getGameDialog(2);
			break;
		case 1:
			if (guide_count == 0) {
				guideHand = new GuideHand(Direction.LEFT);
				imgGuideDialog = Guidance.getGameDialog(3);
			} else {
				guideHand = new GuideHand(Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(4);
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideHand = new GuideHand(Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(5);
			} else {
				guideHand = new GuideHand(Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(6);
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(9);
				break;
			case 1:
				guideHand = new GuideHand(Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(7);
				break;
			case 2:
				guideHand = new GuideHand(Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(8);
				break;
			default:
				break;
			}
			break;
		case 6:
			if (guide_count == 0) {
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(12);
			} else {
				guideHand = new GuideHand(Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(10);
			}
			break;
		case 4:
		case 7:
			guideHand = new GuideHand(Direction.RIGHT);
			imgGuideDialog = Guidance.getGameDialog(10);
			break;
		case 5:
			guideHand = null;
			imgGuideDialog = Guidance.getGameDialog(11);
			break;
		default:
			break;
		}

		if (Properties.gid == 3 && guide_count == 0)
			imgDragon = null;
		else if (Properties.gid == 6 && guide_count == 0)
			imgDragon = null;
		else if (Properties.gid == 5 && guide_count == 0)
			imgDragon = null;
		else
			imgDragon = Guidance.getImgDragon();

	}

	/**
	 * Positions are offsets from the anchor icon; for gid 0 the hand goes to (x + 50, y + 30).
	 * Cases whose hand or dragon is null (gid 3, 5 or 6 at step 0) are skipped in the switch.
	 */
	private void setPositions() {
		switch (Properties.gid) {
		case 0:
			guideHand.setPosition(guideStartIcon.x + 60 - 10,
					guideStartIcon.y + 30);
			imgDragon.setPosition(90, 450);
			break;

		case 1:
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60,
						150);
			} else {
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60,
						30);
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(40, guideStartIcon.y
						- imgDragon.getHeight() / 2 + 20);
			} else {
				guideHand.setPosition(guideStartIcon.x + 60
						- 10, guideStartIcon.y + 30);
				imgDragon.setPosition(70, guideStartIcon.y
						- imgDragon.getHeight() / 2);
			}
			break;
		case 3:
			switch (guide_count) {
			case 1:
				guideHand.setPosition(guideStartIcon.x + 60
						- 10, guideStartIcon.y + 30);
				imgDragon.setPosition(guideStartIcon.x + 120 - 20,
						guideStartIcon.y);
				break;
			case 2:
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x, 70);
				break;
			default:
				break;
			}
			break;
		case 4:
			guideHand.setPosition(guideStartIcon.x + 30,
					guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		case 6:
			if (guide_count != 0) {
				guideHand.setPosition(guideStartIcon.x + 60
						- 10, guideStartIcon.y + 30);
				imgDragon.setPosition(100, 420);
			}
			break;
		case 7:
			guideHand.setPosition(guideStartIcon.x + 30,
					guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		default:
			break;
		}

		// Without a dragon the dialog goes near the anchor icon or at a fixed spot; otherwise it
		// sits 40 left of and 150 above the dragon.
		if (Properties.gid == 3 && guide_count == 0)
			imgGuideDialog.setPosition(
					guideStartIcon.x - imgGuideDialog.getWidth() / 3,
					guideStartIcon.y + 84);
		else if (Properties.gid == 6 && guide_count == 0) {
			// Centred on x = 240, then moved 60 left, with its top 120 below the top edge.
			imgGuideDialog.setX(240
					- imgGuideDialog.getWidth() / 2
					- 60);
			imgGuideDialog.setY(850
					- imgGuideDialog.getHeight()
					- 120);
		} else if (Properties.gid == 5 && guide_count == 0) {
			// Right-aligned with a 60 px margin, 60 above the anchor icon.
			imgGuideDialog.setX(480
					- imgGuideDialog.getWidth()
					- 60);
			imgGuideDialog
					.setY(guideStartIcon.y + 60);
		} else {
			imgGuideDialog.setPosition(imgDragon.getX() - 40,
					imgDragon.getY() + 150);
		}
	}

	public void init(Stage stage, InputMultiplexer input) {
		mgv = this;
		MyMusic.getMusic().playSound(39);
		PropClickListener.initRevoke();
		// A timed level (condition[5] set) stores its limit times 60, otherwise the step count is
		// stored; -1 marks an unused condition throughout this class.
		if(MyMap.condition[5]!=-1)
			theyOrTime=MyMap.condition[5]*60;
		else
			theyOrTime=MyMap.condition[0];
		t_translucent = Tools.getTexture("imgs/translucent.png");
		IconM.isOpenTip = false;
		// Sets isClick when gid + 1 is listed; for example gid 11 matches 12. A gid whose number
		// is not listed leaves isClick as it was.
		for (int i = 0; i < guideGkNum.length; i++) {
			if (1 + Properties.gid == guideGkNum[i]) {
				isClick = true;
			}
		}
		// ====================分数清零
		score = 0;
		// ======================
		stage1 = stage;
		mView = this;
		atlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");

		// Pins the top bar to the top edge at y = 850 minus its height.
		imgTopGameBj = new Image(atlas.findRegion("top/dingbu"));
		imgTopGameBj.setPosition(0,
				850 - imgTopGameBj.getHeight());

		starProgress = new Sprite(atlas.findRegion("top/progress/plan_entry"));

		starBjProgress = new Sprite(starProgress);

		imgProgressBg = new Image(atlas.findRegion("top/progress/plan_back"));
		imgProgressBg.setPosition(0, 0);

		TextureRegion tr = new TextureRegion(atlas
				.findRegion("top/progress/plan_entry"));
		// Left 10x19 cut of the bar fill, drawn at (115, 716) once the score is above 0.
		trBefore = new TextureRegion(tr, 0, 0, 10, 19);
		sprStar = new Array[3];
		imgStar = new Image[3];
		isDisplayStar = new boolean[3];
		for (int i = 0; i < sprStar.length; i++) {
			// k is a final copy of i so that the anonymous Image can index its own star arrays.
			final int k = i;
			sprStar[i] = atlas.createSprites("star");
			// Not added to the stage; draw calls each star directly once its threshold is reached.
			// The star steps one frame whenever Def.Times is a multiple of 5. After the last frame
			// it wraps to 0 and is marked shown, and from then on frame 0 is drawn 10 px below the
			// image.
			imgStar[i] = new Image() {
				int t_index = 0;

				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					if (!isDisplayStar[k]) {
						if (Def.Times % 5 == 0) {
							t_index++;
							if (t_index >= sprStar[k].size) {
								t_index = 0;
								isDisplayStar[k] = true;
							}
						}
					} else
						t_index = 0;
					Sprite sprite = sprStar[k].get(t_index);
					sprite.setPosition(getX(), getY() - 10);
					sprite.draw(batch);
				}
			};
		}

		// ===================
		ready1 = new Sprite(atlas.findRegion("one"));
		ready2 = new Sprite(atlas.findRegion("two"));
		ready3 = new Sprite(atlas.findRegion("three"));
		readyGo = new Sprite(atlas.findRegion("go"));

		ibtnHelp = new Image(atlas.findRegion("top/about_help"));
		ibtnHelp.setPosition(4, 78);

		ibtnHelp.addListener(new MyClickListener(ibtnHelp, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Ignores every finger but the first.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(ibtnHelp);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnHelp);
				// Sets MyGame.isPause even when no dialog opens because isClick is already set.
				MyGame.isPause = true;
				if (!isClick) {
					openHelp();
				}
				isClick = true;
			}
		});

		ibtnMenu = new Image(atlas.findRegion("top/pause"));
		ibtnMenu.setPosition(388, 738);

		ibtnMenu.addListener(new MyClickListener(ibtnMenu, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				MyAction.addDownAction(ibtnMenu);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				// Music pauses on every tap, but the dialog opens only outside a guide and while
				// lastStepsFlag is off.
				MyMusic.getMusic().pauseMusic();
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnMenu);
				if(!Guidance.isGuiding && !IconM.iconM.lastStepsFlag){
					if (!isClick)
						openMune();
					isClick = true;
				}
			}
		});
		translucent = new Image(Tools.getTexture("imgs/translucent.png"));
		ibtnBlank = Widgets.getBlankMask();

		// ------------------
		initTime(Properties.gid);
		ready = false;
		readyState = -1;
		Sc = 0;
		count = 0;

		stage.addActor(imgProgressBg);
		stage.addActor(imgTopGameBj);
		stage.addActor(ibtnMenu);

		// Slots for condition[6] to [10]. num counts the unused entries seen so far, so used
		// targets pack to the left. With [6] unused and [7] set, i = 1 and num = 1 give slot 0 at
		// x = 213, and draw uses the same packing for the counts at x = slot*59 + 250.
		imgEles = new Image[5];
		int num = 0;
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[i + 6] == -1)
				num++;
			if (MyMap.condition[i + 6] != -1) {
				imgEles[i] = new Image(atlas.findRegion("top/target/ele" + i));
				int nums = i - num;
				imgEles[i].setPosition(nums * 59 + 213, 758);
				stage.addActor(imgEles[i]);
			}
		}

		// The first set condition among 1, 2, 3 and 5 picks the target icon. The check below tests
		// the same four, so img_target is never positioned while null.
		if (MyMap.condition[1] != -1) {// 木头
			img_target = new Image(atlas.findRegion("top/target/wood"));
		} else if (MyMap.condition[2] != -1) {// 雪花
			img_target = new Image(atlas.findRegion("top/target/ice"));
		} else if (MyMap.condition[3] != -1) {// 蘑菇
			img_target = new Image(atlas.findRegion("top/target/mushroom"));
		} else if(MyMap.condition[5] != -1){//倒计时;
			img_target = new Image(atlas.findRegion("top/target/score"));
		}

		if (MyMap.condition[1] != -1 || MyMap.condition[2] != -1
				|| MyMap.condition[3] != -1||MyMap.condition[5] != -1) {
			img_target.setPosition(213, 756);

			stage.addActor(img_target);
		}
		// Starts fully transparent and runs the group's own action after a 2 s delay.
		level = new CurrLevelTargetGroup();
		level.setColor(0, 0, 0, 0);
		level.addAction(Actions.sequence(Actions.delay(2), level.addAction()));

		// 数字
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion("step_num/" + i));
			numbers1[i] = new Sprite(atlas.findRegion("target/" + i));
			numbers2[i] = new Sprite(atlas.findRegion("score/" + i));
		}
		
		// ==============
		stage.addActor(this);
		initProps(stage);
		// ======================================
		input.addProcessor(this);
		// initScorePhase accumulates into score_phase, so it runs once per instance; addEffectOfWg
		// needs the stage that was set above.
		initScorePhase();
		addEffectOfWg();
	}

	/**
	 * Sums condition_scores[i] * condition[i] over every set condition except indices 0 and 5,
	 * then doubles the result twice. A sum of 1000 gives thresholds 1000, 2000 and 4000, and a
	 * topScore of 4300.
	 */
	private void initScorePhase() {
		for (int i = 0; i < MyMap.condition.length; i++) {
			int value = MyMap.condition[i];
			if (value != -1 && i != 0&&i!=5) {
				score_phase[0] += MyMap.condition_scores[i] * value;
			}
		}
		score_phase[1] = score_phase[0] * 2;
		score_phase[2] = score_phase[1] * 2;
		topScore = score_phase[2] + 300;
	}

	/**
	 * The left and right strips are 30 wide and full height. The top and bottom strips are 420
	 * wide: the top is OFFSET_Y + 60 high, and the bottom is 850 - (9 - MyMap.num)*60 minus the
	 * top's height, which leaves an unshaded band of (9 - num)*60 between them. Regions and images
	 * are built on first use and re-added on later calls.
	 */
	private void shadeAround() {
		if (tr_guide_mask_lar == null) {
			tr_guide_mask_lar = new TextureRegion(t_translucent,
					30, 850);
			tr_guide_mask_top = new TextureRegion(t_translucent,
					420, MyMap.OFFSET_Y + 60);
			tr_guide_mask_bottom = new TextureRegion(t_translucent,
					tr_guide_mask_top.getRegionWidth(), 850 - (9 - MyMap.num) * 60 - tr_guide_mask_top.getRegionHeight());
			img_guide_mask_left = new Image(tr_guide_mask_lar);
			img_guide_mask_right = new Image(tr_guide_mask_lar);
			img_guide_mask_top = new Image(tr_guide_mask_top);
			img_guide_mask_bottom = new Image(tr_guide_mask_bottom);
			img_guide_mask_right.setPosition(480
					- tr_guide_mask_lar.getRegionWidth(), 0);
			img_guide_mask_top.setPosition(tr_guide_mask_lar.getRegionWidth(),
					850 - tr_guide_mask_top.getRegionHeight());
			img_guide_mask_bottom.setPosition(
					tr_guide_mask_lar.getRegionWidth(), 0);
		}

		getStage().addActor(img_guide_mask_left);
		getStage().addActor(img_guide_mask_right);
		getStage().addActor(img_guide_mask_top);
		getStage().addActor(img_guide_mask_bottom);
		// Lifts the score recorder above the bottom strip so it is not shaded.
		GameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom.getZIndex()+1);
	}

	/**
	 * Each call ends one guide step. Levels with several steps (gid 1, 2, 3, 6 and 13) bump
	 * guide_count and start the next step. The last step clears Guidance.isGuiding and sets
	 * guideGame with the number gid + 1; for example gid 4 sets guideGame5. A gid without a case
	 * leaves Guidance.isGuiding unchanged.
	 */
	public void finishGuide() {
		Guidance.isGuidingIcons = false;
		isClick = false;
		removeShade();
		removeOthers();
		switch (Properties.gid) {
		case 0:
			Guidance.isGuiding = false;
			Guidance.guideGame1 = true;
			break;
		case 1:
			if (guide_count == 0) {
				guide_count++;
				// The 1.2 s delay runs on ibtnMenu's action queue, so the next step starts only
				// while that button is on a stage and acting.
				ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame2 = true;
			}
			break;
		case 2:
			if (guide_count == 0) {
				guide_count++;
				ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame3 = true;
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				guide_count++;
				guideEliminate();
				break;
			case 1:
				guide_count++;
				ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
				break;
			case 2:
				Guidance.isGuiding = false;
				Guidance.guideGame4 = true;
				break;
			default:
				break;
			}
			break;
		case 6:
			if (guide_count == 0) {
				guide_count++;
				guideEliminate();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame7 = true;
			}
			break;
		case 4:
			Guidance.isGuiding = false;
			Guidance.guideGame5 = true;
			break;
		case 5:
			Guidance.isGuiding = false;
			Guidance.guideGame6 = true;
			break;
		case 7:
			Guidance.isGuiding = false;
			Guidance.guideGame8 = true;
			break;
		case 8:
			Guidance.isGuiding = false;
			Guidance.guideGame9 = true;
			break;
		case 12:
			Guidance.isGuiding = false;
			Guidance.guideGame13 = true;
			break;
		case 13:
			if (guide_count == 0) {
				guide_count++;
				guideVines();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame14 = true;
			}
			break;
		case 15:
			Guidance.isGuiding = false;
			Guidance.guideGame16 = true;
			break;
		case 16:
			Guidance.isGuiding = false;
			Guidance.guideGame17 = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Removes each guide piece that exists; the fields keep their references, so later steps can
	 * reassign or re-add them.
	 */
	public void removeOthers() {
		if (guideHand != null)
			guideHand.remove();
		if (imgDragon != null)
			imgDragon.remove();
		if (imgGuideDialog != null)
			imgGuideDialog.remove();
		if (imgGuideTip != null)
			imgGuideTip.remove();
	}

	public void removeShade() {
		// shadeAround creates all four strips together, so checking one covers all of them.
		if (img_guide_mask_left != null) {
			img_guide_mask_left.remove();
			img_guide_mask_right.remove();
			img_guide_mask_top.remove();
			img_guide_mask_bottom.remove();
		}
	}

	/**
	 * Badge regions read from atlasProp; initProps calls this right after loading that atlas.
	 */
	private void initTextureRegions() {
		trRedBg = atlasProp.findRegion("red_bg");
		trPurpleBg = atlasProp.findRegion("purple_bg");
		trRedBeyond99 = atlasProp.findRegion("red_beyond99");
		trPurpleBeyond99 = atlasProp.findRegion("purple_beyond99");
		trMore = atlasProp.findRegion("more");
		trPurpleText = atlasProp.findRegion("purple_text");
	}

	/**
	 * Builds six prop images from the prop atlas, each with a listener and a use-count badge, then
	 * lays them out on the arc. Slot 2 starts grey and shows its badge only while
	 * PropClickListener.isRevokeActive. Slot 5 is a plain grey image with no listener when
	 * condition[0] is -1.
	 */
	private void initProps(Stage stage) {
		atlasProp = Loader.loader.getLoad("imgs/others/prop/prop.pack");
		// Digit sprites for the badges; they are final so the anonymous draw overrides can use
		// them.
		final Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlasProp.findRegion("numbers/" + i));
		}
		initTextureRegions();

		props = new Image[6];

		for (int i = 0; i < props.length; i++) {
			pcls[i] = new PropClickListener(i, getStage());
			final int index = i;
			if (i == 2) {
				props[i] = new Image(getDrawableRevokeGray()) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);

						// The badge shows the temporary count in purple when one is set, otherwise
						// the owned count in red, otherwise the more region. Counts above 99 draw
						// the fixed beyond99 region instead of digits.
						if (PropClickListener.isRevokeActive) {
							if (PropClickListener.temp_use_times[index] > 0) {// 道具替换状态
								if (PropClickListener.temp_use_times[index] <= 99) {
									batch.draw(trPurpleBg,
											getX() + 86, getY() + 98);
									// Digits are centred on the badge, which sits at (x + 86, y +
									// 98); with a 30x30 badge that centre is (x + 101, y + 113).
									DrawNum.drawIntegerNumberFromCenter(
											PropClickListener.temp_use_times[index],
											getX() + 86
													+ trPurpleBg.getRegionWidth()
													/ 2,
											getY() + 98
													+ trPurpleBg
															.getRegionHeight()
													/ 2, numbers, batch);
								} else
									batch.draw(trPurpleBeyond99, getX() + 86,
											getY() + 98);
								// In the temporary state the purple text is centred horizontally
								// under the image.
								batch.draw(trPurpleText, getX() + getWidth()
										/ 2 - trPurpleText.getRegionWidth() / 2,
										getY());
								
							} else if (Properties.props_use_times[index] > 0) {// 道具正常状态
								if (Properties.props_use_times[index] <= 99) {
									batch.draw(trRedBg, getX() + 86, getY() + 98);
									DrawNum.drawIntegerNumberFromCenter(
											Properties.props_use_times[index],
											getX() + 86 + trRedBg.getRegionWidth()
													/ 2,
											getY() + 98
													+ trRedBg.getRegionHeight()
													/ 2, numbers, batch);
								} else
									batch.draw(trRedBeyond99, getX() + 86, getY() + 98);
								
							} else {// 次数用完
								batch.draw(trMore, getX() + 86, getY() + 98);
								
							}
						}
					}
				};
				props[i].addListener(pcls[i]);
			} else if (i == 5 && MyMap.condition[0] == -1) {
				TextureRegion region = atlasProp.findRegion("prop5_gray");
				props[i] = new Image(region);
			} else {
				TextureRegion region = atlasProp.findRegion(String.format(
						prop_path_format, i));
				// Same badge rules as slot 2, except that they are drawn regardless of the revoke
				// state.
				props[i] = new Image(region) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						if (PropClickListener.temp_use_times[index] > 0) {// 道具替换状态
							if (PropClickListener.temp_use_times[index] <= 99) {
								batch.draw(trPurpleBg, getX() + 86,
										getY() + 98);
								DrawNum.drawIntegerNumberFromCenter(
										PropClickListener.temp_use_times[index],
										getX() + 86
												+ trPurpleBg.getRegionWidth()
												/ 2,
										getY() + 98
												+ trPurpleBg
														.getRegionHeight() / 2,
										numbers, batch);
							} else
								batch.draw(trPurpleBeyond99, getX() + 86,
										getY() + 98);
							batch.draw(
									trPurpleText,
									getX() + getWidth() / 2
											- trPurpleText.getRegionWidth() / 2,
									getY());
						} else if (Properties.props_use_times[index] > 0) {// 道具正常状态
							if (Properties.props_use_times[index] <= 99) {
								batch.draw(trRedBg, getX() + 86, getY() + 98);
								DrawNum.drawIntegerNumberFromCenter(
										Properties.props_use_times[index],
										getX() + 86 + trRedBg.getRegionWidth()
												/ 2,
										getY() + 98
												+ trRedBg.getRegionHeight() / 2,
										numbers, batch);
							} else
								batch.draw(trRedBeyond99, getX() + 86, getY()
										+ 98);
						} else {// 次数用完
							batch.draw(trMore, getX() + 86, getY() + 98);
						}
					}
				};
				props[i].addListener(pcls[i]);
			}

			// The origin is set to the centre so the endless squash cycle (1.02 by 0.98, then 0.98
			// by 1.02, 1.3 s each) stays centred.
			props[i].setOrigin(props[i].getWidth() / 2,
					props[i].getHeight() / 2);
			Action act1 = Actions.scaleTo(1.02f, 0.98f, 1.3f,
					Interpolation.linear);
			Action act2 = Actions.scaleTo(0.98f, 1.02f, 1.3f,
					Interpolation.linear);
			Action actT = Actions.sequence(act1, act2);
			props[i].addAction(Actions.forever(actT));

		}
		// props[3] is centred on x = 240, and the others chain outward, each one props[3]'s width
		// plus 2 away from its neighbour.
		props[3].setX(240 - props[3].getWidth() / 2);
		props[2].setX(props[3].getX() - props[3].getWidth() - 2);
		props[1].setX(props[2].getX() - props[3].getWidth() - 2);
		props[0].setX(props[1].getX() - props[3].getWidth() - 2);
		props[4].setX(props[3].getX() + props[3].getWidth() + 2);
		props[5].setX(props[4].getX() + props[3].getWidth() + 2);
		for (int i = 0; i < props.length; i++) {
			// Height comes from the arc; for example, a prop offset 102 from the centre gets
			// sqrt(285² - 102²) - 256 ≈ 10.1.
			props[i].setY(getYByX(props[i].getX()));
			stage.addActor(props[i]);
		}
	}

	// props sit on an arc of radius PROP_ARC_RADIUS, shifted down by EXTRA_Y
	private float getYByX(float x) {
		// The centre column sits at x = 240 - w/2, where w is the width of props[3]. For example,
		// a prop exactly there gets sqrt(285² - 0) - 256 = 29, which matches PROP_ARC_TOP; a prop about 125.3
		// to either side gets 0.
		float abs = Math.abs(240 - props[3].getWidth() / 2 - x);
		// If the offset exceeds 285, the square root is of a negative number and the result is
		// NaN.
		return (float)Math.sqrt(PROP_ARC_RADIUS * PROP_ARC_RADIUS - abs * abs) - EXTRA_Y;
	}

	/**
	 * Horizontal offset at which the arc crosses y = 0: sqrt(285² - 256²) = sqrt(15689) ≈ 125.3.
	 * touchUp uses it to park an end prop on the baseline.
	 */
	private float getXBy0Y() {
		return (float) Math.sqrt(PROP_ARC_RADIUS * PROP_ARC_RADIUS - EXTRA_Y * EXTRA_Y);
	}

	/**
	 * Draw order is countdown, clipped progress bar, bar cap and children, then all counts, stars
	 * and guide masks on top. Step or time goes at (60, 760), level gid + 1 at (420, 815) and the
	 * score at (148, 758). The target count goes at x 250, or condition[4] at x 310 for timed
	 * levels.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		prepare(batch, parentAlpha);

		DrawCD(batch, parentAlpha);

		if (score > 0) {
			batch.draw(trBefore, 115, 716);// 进度条
		}
		super.draw(batch, parentAlpha);
		if (MyMap.condition[0] != -1)
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
					MyMap.condition[0], 60, 760);
		if (MyMap.condition[5] != -1)
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
					nowTime / 60, 60, 760);
		Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, Properties.gid+1, 420, 815);
		Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, score, 148, 758);
		if (MyMap.condition[1] != -1)
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[1], 250,
					760);
		else if (MyMap.condition[2] != -1)
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[2], 250,
					760);
		else if (MyMap.condition[3] != -1)
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[3], 250,
					760);
		else if (MyMap.condition[5] != -1)
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[4], 310,
					760);

		int num = 0;
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[i + 6] == -1)
				num++;
			if (MyMap.condition[i + 6] != -1) {
				int nums = i - num;
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
						MyMap.condition[i + 6], nums * 59 + 250, 755);
			}
		}
		// Each reached threshold places its star along the bar using integer maths. With threshold
		// 1000 and topScore 4300, 1000*249/4300 = 57, so x = 120 - 192 + bar width - 10.
		// MyWin.thisStar ends at the highest index reached, or 1 below the first threshold.
		for (int i = 0; i < score_phase.length; i++) {
			if (score >= score_phase[i]) {
				imgStar[i].setPosition(
						120
								- (maxH - score_phase[i] * maxH
										/ topScore)
								+ starBjProgress.getWidth() - 10,
						starBjProgress.getY());
				imgStar[i].draw(batch, parentAlpha);
				MyWin.thisStar = i + 1;
			}
		}
		if (score < score_phase[0])
			MyWin.thisStar = 1;

		// While icons are being guided, each board cell gets a 60x60 mask when its layout value is
		// -1, or when it has ice of layer 1, 2 or 3 or a stone. Exceptions are layer-1 ice on gid
		// 13 before afterGuideSnow, layer-2 ice on gid 15, layer-3 ice on gid 16 and stones on gid
		// 8. Row 0 and rows that MyMap.isNull reports are skipped.
		if (Guidance.isGuidingIcons) {
			if (tr_icon_mask == null)
				tr_icon_mask = new TextureRegion(t_translucent,
						60, 60);
			for (int row = 1; row < MyMap.layout.length; row++) {
				if (MyMap.isNull(MyMap.layout[row])) 
					continue;
				for (int col = 0; col < MyMap.layout[row].length; col++) {
					if (MyMap.layout[row][col] == -1L)
						batch.draw(tr_icon_mask, getIconXByCol(col),
								getIconYByRow(row));
					else if (MyMap.icef_array[row][col] == 1) {
						if(Properties.gid==13){
							if(afterGuideSnow)
								batch.draw(tr_icon_mask, getIconXByCol(col),
										getIconYByRow(row));
						}else
							batch.draw(tr_icon_mask, getIconXByCol(col),
									getIconYByRow(row));
					}
					else if (MyMap.icef_array[row][col] == 2){
						if(Properties.gid!=15)
							batch.draw(tr_icon_mask, getIconXByCol(col),
								getIconYByRow(row));
					}else if (MyMap.icef_array[row][col] == 3){
						if(Properties.gid!=16)
							batch.draw(tr_icon_mask, getIconXByCol(col),
								getIconYByRow(row));
					}
					else if (MyMap.stone_array[row][col] == 1&&Properties.gid!=8)
						batch.draw(tr_icon_mask, getIconXByCol(col),
								getIconYByRow(row));
				}
			}
		}
	}

	/**
	 * Left edge of a column; col 2 gives 150.
	 */
	private float getIconXByCol(int col) {
		return col * 60 + 30;
	}

	/**
	 * Bottom edge of a row counted down from the top; row 1 gives 730 - OFFSET_Y.
	 */
	private float getIconYByRow(int row) {
		return 790 - MyMap.OFFSET_Y
				- row * 60;
	}

	/**
	 * Integer division happens before the float conversion: score 2150 with topScore 4300 gives
	 * 537350 / 4300 = 124, not 124.96.
	 */
	public static float getmove() {
		return score * maxH / topScore;
	}

	/**
	 * Number of frames the current countdown sprite has held at full scale.
	 */
	public static int count;

	/**
	 * nowTime falls only while ready is true. If MapData gives -1 for the time limit, nowTime
	 * starts at -60 and never equals 0. On a timed level it reaches 0 once and keeps falling, so
	 * the win or fail dialog opens only one time.
	 */
	private void actTime() {
		if (ready) {
			nowTime--;
			drawTime--;
		}
		if (drawTime < nowTime)
			drawTime += 30;
		else
			drawTime = nowTime;
		if (nowTime == 0) {
			nowTime = 0;
			drawTime = 0;
			IconM.isOpenTip = false;
			// Compares the score against condition[4], the score target shown for timed levels.
			if (score >= MyMap.condition[4]) {
				SuccessOfConfirm winConfirm = new SuccessOfConfirm(translucent);
				getStage().addActor(translucent);
				getStage().addActor(winConfirm);
			} else {
				MyGameFail gameFail = new MyGameFail(){
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				getStage().addActor(gameFail);
			}
		}
		// Below a tenth of maxTime the warning sound plays on every call; for a 7200 limit that is
		// under 720.
		if(MyMap.condition[5]!=-1 && nowTime<maxTime*0.1f)
			MyMusic.getMusic().playSound(40);
	}

	/**
	 * Adds a percentage of maxTime, capped at maxTime; with 7200 and times 10 it adds 720.
	 */
	public void setTime(int times) {
		nowTime += maxTime * times / 100;
		if(nowTime>=maxTime)
			nowTime=maxTime;
	}

	/**
	 * Writes straight into the level's shared condition array, which draw reads for the step
	 * count.
	 */
	public void setTheyCount(int theyCount) {
		MyMap.condition[0] = theyCount;
	}

	/**
	 * The timer runs only while the game is not stopped or paused and no prop or guide is in use.
	 * delta is ignored, so time is counted in act calls.
	 */
	@Override
	public void act(float delta) {
		if (!Def.isGameStop && !PropClickListener.isUsingProp&&!Guidance.isGuiding&&!PropClickListener.disable&&!Def.isGamePause()) {
				actTime();
		}
	}

	/**
	 * Current scale of the countdown sprite, from 0 up to 1.
	 */
	public static float Sc;

	/**
	 * Runs inside draw, so the countdown advances once per frame. Sc grows by 0.08 per frame,
	 * reaching 0.96 after 12 frames. The 13th frame clamps it to 1 and starts count, and at frame
	 * 42 count reaches 30 and the state advances. After go, ready becomes true; untimed levels are
	 * ready at once.
	 */
	private void prepare(Batch batch, float parentAlpha) {
		if(MyMap.condition[5]!=-1){
			if (Guidance.guideGame12&&!ready) {
				switch (readyState) {
				case 0:
					ready3.setScale(Sc, Sc);
					ready3.setPosition(240 - ready3.getWidth() / 2,
							425 - ready3.getHeight() / 2);
					ready3.draw(batch, parentAlpha);
					Sc += 0.08f;
					if (Sc >= 1.0f) {
						Sc = 1.0f;
						count += 1;
						if (count >= 30) {
							readyState = 1;
							Sc = 0;
							count = 0;
						}
					}
					break;
				case 1:
					ready2.setScale(Sc, Sc);
					ready2.setPosition(240 - ready2.getWidth() / 2,
							425 - ready2.getHeight() / 2);
					ready2.draw(batch, parentAlpha);
					Sc += 0.08f;
					if (Sc >= 1.0f) {
						Sc = 1.0f;
						count += 1;
						if (count >= 30) {
							readyState = 2;
							Sc = 0;
							count = 0;
						}
					}
					break;
				case 2:
					ready1.setScale(Sc, Sc);
					ready1.setPosition(240 - ready1.getWidth() / 2,
							425 - ready1.getHeight() / 2);
					ready1.draw(batch, parentAlpha);
					Sc += 0.08f;
					if (Sc >= 1.0f) {
						Sc = 1.0f;
						count += 1;
						if (count >= 30) {
							readyState = 3;
							Sc = 0;
							count = 0;

						}

					}
					break;
				case 3:
					readyGo.setScale(Sc, Sc);
					readyGo.setPosition(
							240 - readyGo.getWidth() / 2,
							425 - readyGo.getHeight() / 2);
					readyGo.draw(batch, parentAlpha);
					Sc += 0.08f;
					if (Sc >= 1.0f) {
						Sc = 1.0f;
						count += 1;
						if (count >= 30) {
							Sc = 1f;
							ready = true;
						}

					}
					break;
				default:
					break;
				}
			}
		}else
			ready = true;
	}

	private void DrawCD(Batch batch, float parentAlpha) {
		// The batch is flushed before clipping so that only the bar sprite is cut by the 249x19
		// window at (118, 716); it is then reopened for the rest of draw.
		batch.end();
		clipBegin(118, 716, maxH,
				19);
		batch.begin();
		// While the sprite is left of 115 its x follows the score as getmove - 131, that is 118 -
		// (249 - move). Once x reaches 115 it is pinned there and this branch keeps it pinned.
		if(starBjProgress.getX()<115)
			setPosition();
		else
			starBjProgress.setPosition(115, 716);
		starBjProgress.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();
	}

	/**
	 * Reads the static score through getmove, so it needs no instance.
	 */
	public static void setPosition() {
		starBjProgress.setPosition(118-(maxH-getmove()),
				716);
	}

	public static Image ibtnBlank;

	/**
	 * Returning true stops the multiplexer from passing any key-down to later processors.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	private float touchDownX;

	/**
	 * Always returns false, so later processors in the multiplexer still receive the touch; the
	 * guards match those in touchUp and touchDragged.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (Def.isGameTouch || Def.isGameStop||PropClickListener.isUsingProp) 
			return false;
		if(pointer>0)
			return false;
		if(Guidance.isGuiding||IconM.iconM.lastStepsFlag)
			return false;
		// Dividing screen pixels by Def.OFFX and Def.OFFY gives layout units. Screen y counts from
		// the top, so 850 - y is the height from the bottom.
		float x = screenX / Def.OFFX;
		float y = screenY / Def.OFFY;
		// dragging the prop bar only starts from the bottom strip
		touchDownRight = 850 - y <= 130;
		if (touchDownRight) {
			exponent = 1;
		}
		touchDownX = x;
		return false;
	}

	/**
	 * Snaps the bar back after a touch. If props[0] has risen above the baseline or passed x 240,
	 * it is parked on the baseline at the arc's left crossing (240 - w/2 - 125.3), and the others
	 * chain rightward by their own width plus 2. The mirror case parks the last prop at the right
	 * crossing and chains leftward. Where the touch began is not checked.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (Def.isGameTouch || Def.isGameStop||PropClickListener.isUsingProp) 
			return false;
		if(pointer>0)
			return false;
		if(Guidance.isGuiding||IconM.iconM.lastStepsFlag)
			return false;
		if (props[0].getY() > 0 || props[0].getX() >= 240) {
			props[0].setY(0);
			props[0].setX(240 - props[3].getWidth() / 2 - getXBy0Y());
			for (int i = 1; i < props.length; i++) {
				props[i].setX(props[i-1].getX() + props[i].getWidth() + 2);
				props[i].setY(getYByX(props[i].getX()));
			}
		} else if ((props[props.length - 1].getY() > 0 || props[props.length - 1]
				.getX() <= 240 - props[props.length - 1].getWidth())) {
			props[props.length - 1].setY(0);
			props[props.length - 1].setX(240 - props[3].getWidth() / 2
					+ getXBy0Y());
			for (int i = props.length - 2; i >= 0; i--) {
				props[i].setX(props[i+1].getX()-props[i].getWidth()-2);
				props[i].setY(getYByX(props[i].getX()));
			}
		}
		return false;
	}

	/**
	 * Moves all props together by 1.5 times the finger's horizontal travel since the last event,
	 * only for touches that began in the bottom strip. A move is refused once the leading end has
	 * gone past its limit. While that end prop is on or above the baseline the step is damped: 10
	 * px of travel gives 15 * 0.9 = 13.5, then 15 * 0.81 = 12.15.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (Def.isGameTouch || Def.isGameStop||PropClickListener.isUsingProp) 
			return false;
		if(pointer>0)
			return false;
		if(Guidance.isGuiding||IconM.iconM.lastStepsFlag)
			return false;
		if (touchDownRight) {
			float x = screenX / Def.OFFX;
			float distance = 1.5f * Math.abs(touchDownX - x);
			if (x > touchDownX) {
				if (props[0].getX() >= 240)
					return false;
				if (props[0].getY() >= 0)
					distance = (float) (distance * Math.pow(baseNum,
							exponent++));
				for (int i = 0; i < props.length; i++) {
					props[i].setX(props[i].getX() + distance);
					props[i].setY(getYByX(props[i].getX()));
				}
			} else {
				if (props[props.length - 1].getX() <= 240
						- props[props.length - 1].getWidth())
					return false;
				if (props[props.length - 1].getY() >= 0)
					distance = (float) (distance * Math.pow(baseNum,
							exponent++));
				for (int i = 0; i < props.length; i++) {
					props[i].setX(props[i].getX() - distance);
					props[i].setY(getYByX(props[i].getX()));
				}
			}
			// Storing the new x makes each event use only its own increment.
			touchDownX = x;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Mirrors the pause button: music pauses and the sound plays every time. It returns true
	 * whenever no guide or last-steps phase blocks it, even if isClick kept a second dialog from
	 * opening.
	 */
	@Override
	public boolean onClickBack() {
		boolean isOpen = false;
		MyMusic.getMusic().pauseMusic();
		MyMusic.getMusic().playSound(15);
		if(!Guidance.isGuiding&&!IconM.iconM.lastStepsFlag){
			if (!isClick)
				openMune();
			isClick = true;
			isOpen = true;
		}
		return isOpen;
	}

}
