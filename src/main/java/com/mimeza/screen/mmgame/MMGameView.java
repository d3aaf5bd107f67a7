/*
 * A scene2d actor that runs the in-level layer of a match-three style game: the prop buttons along
 * the bottom, the star score thresholds, the step-by-step tutorial overlays, and the pause and
 * help panels. It also listens for input and the back button. init must run first. It adds the
 * actor to the stage before anything calls getStage(), publishes the instance through the static
 * mView, loads the prop atlas and computes the thresholds. Tutorial steps chain through shared
 * fields (imgGuideDialog, imgGuideMask, guideHand, imgDragon, guide_count). A tap handler or
 * finishGuide removes the current pieces and either starts the next step or sets a Guidance flag.
 * Each frame, draw pushes the step count, score and collected target to MMGameScreen.gs.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.GuideHand;
import com.mimeza.others.MapData;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.icon.MMIcon;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.screen.start.Mymune;
import com.mimeza.single.PropIntroduce;
import com.mimeza.single.match.MMGamePause;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

public class MMGameView extends Actor implements InputProcessor, OnClickBackListener 
{
	public static float Sc;//增幅变量
	public static int readyState=-1;
	public static int count;
	public static boolean ready;
	public static boolean isClick;
	public static final float PROP_ARC_RADIUS = 285f;
	public static final int maxH = 300;
	public GuideHand guideHand;
	public Image imgGuideDialog;
	public Image imgGuideMask;
	private Image imgGuideTip;
	public Image imgHand;
	public Sprite spriteGuideBadgeArrow;
	public Sprite spriteGuideDialog;
	public Image imgDragon;
	public LevelTarget level;
	private Image[] imgEles;
	public List<MMIcon> blinkIcons;
	public int drawTime;	
	boolean afterGuideSnow ;
	public static boolean isIbtnDK2Clickable;	//记得赋值
	public static Image ibtnBlank;//图层
	Sprite 	ready3,//就绪3
			ready2,//就绪2
			ready1,//就绪1
			readyGo,//开始!
			redScreen;
	public static float EXTRA_Y = 256f;
	public static final float PROP_ARC_TOP = 29;
	/**
	 * Set in init: when MMMap.condition[5] is not -1 it holds that value times 60 (for example 2
	 * becomes 120), otherwise it holds MMMap.condition[0].
	 */
	public static int theyOrTime;//they 还是 time
	/**
	 * Set by initScorePhrase to the third star threshold plus 300 and used as the divisor in
	 * getmove, so it must be initialised before getmove runs.
	 */
	private static int topScore;
	public static Stage stage1;
	/**
	 * init points this at the newest instance, so static callers always reach the view of the most
	 * recently initialised level.
	 */
	public static MMGameView mView;
	public static InputMultiplexer input1;
	public static Sprite starProgress ;//三颗星
	public static Sprite starBjProgress;
    boolean touchDownRight;
	private int maxTime = 0;	
	/**
	 * Evaluated while maxTime is still 0, so nowTime starts at 0 until initTime assigns the real
	 * limit.
	 */
	public int nowTime = maxTime;
	private static String prop_path_format = "prop%d";
	private ImageButton ibtnMenu;
	private ImageButton ibtnHelp;
	/**backpack back mask*/
	private Image imgBackpackMask;
	int exponent;
	public static int score;
	private Image translucent;
	private Image img_target;
	public  Image imgBlankMask;
	private Image imgTopGameBj;									//顶部背景图
	private Image imgBottomGameBj;									//底部蒙板
	private Image imgTopBgOfBlankProgress;								//盛放背景星星的底部格子	
	private Image img_guide_mask_left , img_guide_mask_right,img_guide_mask_top,img_guide_mask_bottom;
	private TextureRegion tr_guide_mask_lar,//遮罩左右
	tr_guide_mask_bottom,//遮罩底
	tr_guide_mask_top;//遮罩头
	private Texture t_translucent;//遮罩
	private Sprite[] numbers0, numbers1;
	/**
	 * One-based level numbers; init compares them with Properties.gid + 1, so gid 11 matches the
	 * entry 12 and sets isClick.
	 */
	private int[] guideGkNum ={1,2,3,4,5,6,7,8,9,12,13,14,16,17};
	float alpha_t, alhp_time;
	int alpha_t_state;
	int alph_time_state;
	int alphState;
	float alhp;
	private MMIcon guideStartIcon;
	private int guide_count;
	private Image[] imgStar;
	private Array<Sprite>[] sprStar;
	private boolean[] isDisplayStar;
	/**
	 * Star thresholds filled by initScorePhrase, each one double the one before it.
	 */
	private int[] score_phrase = new int[3];
	private TextureRegion trRedBeyond99;
	private TextureRegion trRedBg;
	private TextureRegion trPurpleText;
	private TextureRegion trPurpleBg;
	private TextureRegion trPurpleBeyond99;
	private TextureRegion trMore;
	private TextureRegion tr_icon_mask;
	public TextureAtlas atlasProp;
	public Image[] props;
	/**
	 * One listener per prop slot; the size 6 matches the props array built in initProps.
	 */
	MMPropClickListener[] pcls = new MMPropClickListener[6];
	float baseNum = 0.9f;
	public Drawable drawableRevokeGray;
	public Drawable drawableRevokeLight;
	
	/**
	 * Builds the drawable from the "prop2" region on first use and caches it. atlasProp must
	 * already be loaded by initProps, or findRegion is called on null.
	 */
	public Drawable getDrawableRevokeLight() 
	{
		if (null == drawableRevokeLight) 
			drawableRevokeLight = Tools.ForDrawable(atlasProp.findRegion("prop2"));
		return drawableRevokeLight;
	}

	/**
	 * Same lazy caching for the "prop" region; initProps uses this drawable as the starting image
	 * of prop 2.
	 */
	public Drawable getDrawableRevokeGray() 
	{
		if (null == drawableRevokeGray) 
			drawableRevokeGray = Tools.ForDrawable(atlasProp.findRegion("prop"));
		return drawableRevokeGray;
	}
	
	/**
	 * Creates the backdrop once with height 850, the screen height used throughout this class, and
	 * reuses it on every later menu open.
	 */
	private Image getImgMask()
	{
		if (null == imgBackpackMask) 
		{
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}
	
	public void openMune() 
	{
		// The mask goes onto MyGame.myStage, not this actor's stage. It is added before the pause
		// panel so it draws underneath it. Cancelling removes only the mask, because the panel is
		// expected to take itself away.
		imgBackpackMask = getImgMask();
		MMGamePause mgp = new MMGamePause() 
		{
			@Override
			public void onCancel() 
			{
				imgBackpackMask.remove();
			}
		};
		mgp.addIntoAction();
		MyGame.myStage.addActor(imgBackpackMask);
		MyGame.myStage.addActor(mgp);
	}
	
	private void openHelp() 
	{
		// The translucent backdrop is added before the introduction panel so it sits below it.
		// onCancel removes the backdrop and clears both Def flags, so game input resumes when the
		// panel closes.
		PropIntroduce introduce = new PropIntroduce(translucent) 
		{
			@Override
			public void onCancel() 
			{
				translucent.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		};
		getStage().addActor(translucent);
		introduce.addAction();
		getStage().addActor(introduce);
	}

	public void initTime(int id) 
	{
		// The level table stores this limit in minutes, so a value of 3 gives maxTime 180. Both
		// the live and the displayed time restart at the full value.
		maxTime = MapData.conditions[id][5] * 60;//分钟
		nowTime = maxTime;
		drawTime = nowTime;
	}

	public int getMyTime()
	{
		// Elapsed seconds: with maxTime 180 and nowTime 150 this returns 30.
		return maxTime - nowTime;
	}
	
	/**
	 * 第一步
	 */
	public void guideGame1()
	{
		// First tutorial screen: mask 0 with dialog 0. A tap on the mask removes only the mask and
		// calls guideSteps, which still holds this dialog in imgGuideDialog and removes it there.
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask0();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) 
		{
			@Override
			public void onTouchUp() 
			{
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
	 * 第二步 步数
	 */
	private void guideSteps()
	{
		// Second screen. The tap handler clears its own listeners, removes the mask and the
		// dialog, then starts the elimination walkthrough.
		imgGuideMask = Guidance.getGuideMask1();	
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) 
		{
			@Override
			public void onTouchUp() 
			{
				imgGuideMask.clearListeners();
				imgGuideMask.remove();
				imgGuideDialog.remove();
				guideEliminate();//直接下一轮
			}
		});
		// The previous dialog must leave the stage before the field is reassigned, or it would
		// stay visible with no reference left to remove it.
		imgGuideDialog.remove();
		imgGuideDialog = Guidance.getGameDialog(1);
		// Right-aligned with a 20 px margin on the 480 px wide screen; a 300 px dialog lands at x
		// = 160.
		imgGuideDialog.setPosition(480-imgGuideDialog.getWidth()-20, 630);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Adds only what createGuideStuff produced; hand and dragon are null for steps that have none.
	 * On the first step of gid 3, 5 and 6 (the same cases where imgDragon is null) a full blank
	 * mask is added, and a tap anywhere on it ends the step through finishGuide.
	 */
	private void addToStage()
	{
		if (null != guideHand)
		{
			getStage().addActor(guideHand);			
		}
		if (null != imgDragon) 
		{
			getStage().addActor(imgDragon);
		}
		
		if (null != imgGuideDialog) 
		{
			getStage().addActor(imgGuideDialog);
		}
		if ((Properties.gid == 3 && guide_count == 0)
				|| (Properties.gid == 5 && guide_count == 0)
				|| (Properties.gid == 6 && guide_count == 0)) 
		{
			imgBlankMask = Widgets.getBlankMask();
			imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) 
			{
				@Override
				public void onTouchUp() 
				{
					imgBlankMask.remove();
					finishGuide();
				}
			});
			getStage().addActor(imgBlankMask);
		}
	}

	public void addGuideTip()
	{
		// The tip is shown only while both the dialog and the dragon are on stage; otherwise the
		// call does nothing.
		if (null == imgGuideDialog || 
				!imgGuideDialog.hasParent() || null == imgDragon || !imgDragon.hasParent()) 
		{
			return;
		}

		// Created once, then repositioned 15 px right of and 5 px above the dialog's corner on
		// every call. The hasParent check keeps repeated calls from adding it twice.
		if (null == imgGuideTip) 
		{
			imgGuideTip = Guidance.getGuideTip();
		}
		imgGuideTip.setPosition(imgGuideDialog.getX() + 15, imgGuideDialog.getY() + 5);
		if (!imgGuideTip.hasParent()) 
		{
			getStage().addActor(imgGuideTip);
		}
	}

	/**
	 * 第三步 时间
	 */
	public void guideTime()
	{
		// A tap ends guidance and sets Guidance.guideGame12, which other code checks before the
		// level starts running.
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) 
		{
			@Override
			public void onTouchUp() 
			{
				Guidance.isGuiding = false;
				Guidance.guideGame12 = true;
				imgGuideDialog.remove();
				imgGuideMask.remove();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(15);
		imgGuideDialog.setPosition(480-imgGuideDialog.getWidth()-20, 630);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	public void guideRock() 
	{
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		// Each of these single-screen guides has the same shape: mask the board edges, show one
		// dialog, then cover everything with a blank mask whose tap calls finishGuide.
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(14);
		// Placed two dialog heights below the top of the 850 px screen.
		imgGuideDialog.setY(850 - imgGuideDialog.getHeight() * 2);
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) 
		{
			@Override
			public void onTouchUp() 
			{
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	public void guideSnow() 
	{

		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(16);
		imgGuideDialog.setPosition(70, imgGuideDialog.getHeight() * 2 + 35);
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) 
		{
			@Override
			public void onTouchUp() 
			{
				// The flag is set before finishGuide runs, so it is already true when the guide
				// teardown starts.
				afterGuideSnow = true;
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	private void guideVines()
	{

		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(19);
		imgGuideDialog.setPosition(70, imgGuideDialog.getHeight() * 2 + 10);
		// Every icon whose cell has a vine_array value above 0 is marked to show through the
		// shade.
		for (MMIcon icon : MMIconM.iconM.iconList) 
		{
			if (MMMap.vine_array[icon.Row][icon.Col] > 0) 
			{
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) 
		{
			@Override
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	public void guideDoubleIce() 
	{

		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();// 显示四边的屏障
		imgGuideDialog = Guidance.getGameDialog(13);
		imgGuideDialog.setX(50);
		imgGuideDialog.setY(850 - imgGuideDialog.getHeight() * 2 - 60);
		// Only cells whose floor_array value is exactly 3 are highlighted.
		for (MMIcon icon : MMIconM.iconM.iconList) 
		{
			if (MMMap.floor_array[icon.Row][icon.Col] == 3) 
			{
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);
		imgBlankMask = Widgets.getBlankMask();

		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false)
				{
					@Override
					public void onTouchUp() 
					{
						imgBlankMask.remove();
						finishGuide();
					}
				});
		getStage().addActor(imgBlankMask);
	}

	public void guide23Snow(int layer)
	{

		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		// Layer 2 uses dialog 17 placed three dialog heights up from the bottom. Any other layer
		// uses dialog 18 near the top. In both cases, icons whose icef_array value equals the
		// layer are highlighted.
		if (layer == 2) {
			imgGuideDialog = Guidance.getGameDialog(17);
			imgGuideDialog.setY(imgGuideDialog.getHeight() * 3);
		} else {
			imgGuideDialog = Guidance.getGameDialog(18);
			imgGuideDialog.setX(80);
			imgGuideDialog.setY(850 - imgGuideDialog.getHeight() * 3 + 50);
		}
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if (MMMap.icef_array[icon.Row][icon.Col] == layer) {
				icon.guideToShowUp = true;
			}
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

	public void guideEliminate() 
	{
		// Order matters: initGuideIcons picks guideStartIcon, createGuideStuff builds the hand,
		// dragon and dialog, setPositions reads both, and addToStage adds them last.
		initGuideIcons();
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;
		shadeAround();
		createGuideStuff();
		setPositions();//设置一大串
		addToStage();
	}

	private void initGuideIcons() 
	{
		// Every icon is reset before this step's flags are set, and the shared blink list is
		// emptied, so nothing carries over from the previous step. guideToMove marks the pair the
		// player should swap, guideToShowUp marks icons drawn above the shade, and blinkIcons
		// lists the ones that flash.
		MMIconM.iconM.initEveryIconsBeforeGuide();
		if(null == blinkIcons) 
			blinkIcons = new ArrayList<MMIcon>();
		blinkIcons.clear();
		switch (Properties.gid)
		{
		case 0:
			// Swap (3,4) with (4,4) so it lines up with (5,4) and (6,4). The partner icon2 is not
			// added to the blink list.
			guideStartIcon = MMIconM.iconM.getIcon(3, 4);
			guideStartIcon.guideToMove = true;
			MMIcon icon2 = MMIconM.iconM.getIcon(4, 4);
			MMIcon icon3 = MMIconM.iconM.getIcon(5, 4);
			MMIcon icon4 = MMIconM.iconM.getIcon(6, 4);
			icon2.guideToMove = true;
			icon3.guideToShowUp = true;
			icon4.guideToShowUp = true;
			blinkIcons.add(guideStartIcon);
			blinkIcons.add(icon3);
			blinkIcons.add(icon4);
			break;
			
		case 1:
			//1-2
			if (guide_count == 0) 
			{
				guideStartIcon = MMIconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;
				MMIcon icon = MMIconM.iconM.getIcon(3, 1);
				icon.guideToMove = true;
				icon2 = MMIconM.iconM.getIcon(2, 1);
				icon3 = MMIconM.iconM.getIcon(4, 1);
				icon4 = MMIconM.iconM.getIcon(5, 1);
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
			}
			//3-2
			else
			{
				guideStartIcon = MMIconM.iconM.getIcon(5, 1);
				guideStartIcon.guideToMove = true;
				MMIcon icon = MMIconM.iconM.getIcon(5, 2);
				icon.guideToMove = true;
				MMIconM.iconM.getIcon(5, 3).guideToShowUp = true;
				MMIconM.iconM.getIcon(5, 4).guideToShowUp = true;
				// Every icon in row 5 blinks, not only the four flagged ones.
				for (MMIcon icon22 : MMIconM.iconM.iconList) 
				{
					if (icon22.Row == 5)
					{
						blinkIcons.add(icon22);
					}
				}
			}
			break;
			
		case 2:
			if (guide_count == 0) 
			{
				guideStartIcon = MMIconM.iconM.getIcon(3, 3);
				guideStartIcon.guideToMove = true;
				MMIcon icon = MMIconM.iconM.getIcon(3, 4);
				icon.guideToMove = true;
				icon2 = MMIconM.iconM.getIcon(3, 5);
				icon3 = MMIconM.iconM.getIcon(3, 6);
				icon4 = MMIconM.iconM.getIcon(2, 4);
				MMIcon icon5 = MMIconM.iconM.getIcon(4, 4);
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;
				icon5.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
				blinkIcons.add(icon5);
			} else 
			{
				guideStartIcon = MMIconM.iconM.getIcon(4, 4);
				guideStartIcon.guideToMove = true;
				icon2 = MMIconM.iconM.getIcon(6, 4);
				icon3 = MMIconM.iconM.getIcon(7, 4);
				icon4 = MMIconM.iconM.getIcon(5, 4);
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToMove = true;
				for (MMIcon icon : MMIconM.iconM.iconList) 
				{
					// Selects the 3x3 block around icon4 plus the cells two steps away in its row
					// and column. For icon4 at (5,4) this adds (3,4), (7,4), (5,2) and (5,6), up
					// to 13 icons in all.
					if ((Math.abs(icon.Row - icon4.Row) <= 1 && Math.abs(icon.Col - icon4.Col) <= 1)
							|| (Math.abs(icon.Row - icon4.Row) == 2 && icon.Col == icon4.Col)
							|| (Math.abs(icon.Col - icon4.Col) == 2 && icon.Row == icon4.Row))
					{
						blinkIcons.add(icon);
					}
				}
			}
			break;
			
		case 3:
			switch (guide_count) 
			{
			case 0:
				// First step of gid 3 flags only the start icon and leaves the blink list empty;
				// createGuideStuff gives this step no hand.
				guideStartIcon = MMIconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				break;
			case 1:
				guideStartIcon = MMIconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				MMIcon icon = MMIconM.iconM.getIcon(3, 2);
				icon.guideToMove = true;
				icon2 = MMIconM.iconM.getIcon(3, 0);
				icon3 = MMIconM.iconM.getIcon(3, 1);
				icon4 = MMIconM.iconM.getIcon(3, 3);
				MMIcon icon5 = MMIconM.iconM.getIcon(3, 4);
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;
				icon5.guideToShowUp = true;
				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
				blinkIcons.add(icon5);
				break;
			case 2:
				guideStartIcon = MMIconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 3);
				icon.guideToMove = true;
				MMIconM.iconM.getIcon(3, 1).guideToShowUp = true;
				MMIconM.iconM.getIcon(2, 2).guideToShowUp = true;
				MMIconM.iconM.getIcon(4, 2).guideToShowUp = true;
				// Every icon on the board with the same iconID as (3,3) blinks, wherever it sits.
				for (MMIcon icon1 : MMIconM.iconM.iconList) 
				{
					if (icon1.iconID == icon.iconID) 
					{
					blinkIcons.add(icon1);
					}
				}
				break;
			default:
				break;
			}
			break;
			
		case 4:
			guideStartIcon = MMIconM.iconM.getIcon(2, 3);
			guideStartIcon.guideToMove = true;
			MMIcon icon = MMIconM.iconM.getIcon(2, 4);
			icon.guideToMove = true;
			break;
			
		case 5:
			// Nothing is marked to move, only to show, because this step is dismissed by a tap
			// rather than a swap.
			guideStartIcon = MMIconM.iconM.getIcon(1, 4);
			guideStartIcon.guideToShowUp = true;
			break;
			
		case 6:
			if (guide_count == 0) 
			{
				// On the first step guideStartIcon is not reassigned; setPositions does not read
				// it for gid 6 with guide_count 0.
				for (MMIcon icon1 : MMIconM.iconM.iconList) 
				{
					if (MMMap.floor_array[icon1.Row][icon1.Col] == 2) 
					{
						icon1.guideToShowUp = true;
					}
				}
			} else 
			{
				guideStartIcon = MMIconM.iconM.getIcon(2, 4);
				guideStartIcon.guideToMove = true;
				icon = MMIconM.iconM.getIcon(3, 4);
				icon.guideToMove = true;
				for (MMIcon icon1 : MMIconM.iconM.iconList) 
				{
					if (icon1.iconID == guideStartIcon.iconID) 
					{
						blinkIcons.add(icon1);
					}
				}
				blinkIcons.add(icon);
				blinkIcons.add(guideStartIcon);
			}
			break;
			
		case 7:
			guideStartIcon = MMIconM.iconM.getIcon(2, 1);
			guideStartIcon.guideToMove = true;
			icon = MMIconM.iconM.getIcon(2, 2);
			icon.guideToMove = true;
			// Every icon sharing the start icon's iconID blinks, followed by the swap partner and
			// the start icon.
			for (MMIcon icon1 : MMIconM.iconM.iconList) 
			{
				if (icon1.iconID == guideStartIcon.iconID) 
				{
					blinkIcons.add(icon1);
				}
			}
			blinkIcons.add(icon);
			blinkIcons.add(guideStartIcon);
			break;
			
		default:
			break;
		}
	}

	private void createGuideStuff() 
	{
		// Chooses the pointing direction of the hand and the dialog index from gid and
		// guide_count. Steps that use a tap instead of a swap get a null hand.
		switch (Properties.gid) 
		{
		case 0:
			guideHand = new GuideHand(GuideHand.Direction.DOWN);
			imgGuideDialog = Guidance.getGameDialog(2);
			break;
		case 1:
			if (guide_count == 0)
			{
				guideHand = new GuideHand(GuideHand.Direction.LEFT);
				imgGuideDialog = Guidance.getGameDialog(3);
			} else 
			{
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(4);
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(5);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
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
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(7);
				break;
			case 2:
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(8);
				break;
			}
			break;
		case 4:
		case 7:
			guideHand = new GuideHand(GuideHand.Direction.RIGHT);
			imgGuideDialog = Guidance.getGameDialog(10);
			break;
		case 5:
			guideHand = null;
			imgGuideDialog = Guidance.getGameDialog(11);
			break;
		case 6:
			if (guide_count == 0) 
			{
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(12);
			} else 
			{
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(10);
			}
			break;
		}
		// The first steps of gid 3, 5 and 6 have no dragon; addToStage covers the board with a
		// blank mask for exactly these cases.
		if (Properties.gid == 3 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 5 && guide_count == 0) {
			imgDragon = null;
		} else 
		{
			imgDragon = Guidance.getImgDragon();
		}
	}

	private void setPositions() 
	{
		switch (Properties.gid) 
		{
		case 0:
			// Hand coordinates are offsets from the start icon's x and y. The dragon is placed
			// either at fixed coordinates or relative to that icon.
			guideHand.setPosition(guideStartIcon.x + 60 - 10,
					guideStartIcon.y + 30);
			imgDragon.setPosition(90, 450);
			break;
		case 1:
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60, 150);
			} else 
			{
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60, 30);
			}
			break;
		case 2:
			if (guide_count == 0) 
			{
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(40,
						guideStartIcon.y - imgDragon.getHeight() / 2 + 20);
			} else 
			{
				guideHand.setPosition(guideStartIcon.x + 60 - 10,
						guideStartIcon.y + 30);
				imgDragon.setPosition(70,guideStartIcon.y - imgDragon.getHeight() / 2 );
			}
			break;
		case 3:
			switch (guide_count) 
			{
			case 1:
				guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(guideStartIcon.x + 120 - 20, guideStartIcon.y);
				break;
			case 2:
				guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x, 70);
				break;
			}
			break;
		case 4:
			guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		case 6:
			if (guide_count != 0) 
			{
				guideHand.setPosition(guideStartIcon.x + 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(100, 420);
			}
			break;
		case 7:
			guideHand.setPosition(guideStartIcon.x + 30, guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		}
		// Steps without a dragon place the dialog on their own. All others put it 40 px left of
		// and 150 px above the dragon, so a dragon at (90,450) puts the dialog at (50,600).
		if (Properties.gid == 3 && guide_count == 0) 
		{
			imgGuideDialog.setPosition(guideStartIcon.x - imgGuideDialog.getWidth() / 3,
					guideStartIcon.y + 84);
		} else if (Properties.gid == 6 && guide_count == 0) 
		{
			// 240 is half the screen width, so the dialog is centred and then moved 60 px left,
			// 120 px below the top edge.
			imgGuideDialog.setX(240 - imgGuideDialog.getWidth() / 2 - 60);
			imgGuideDialog.setY(850 - imgGuideDialog.getHeight() - 120);
		} else if (Properties.gid == 5 && guide_count == 0) 
		{
			imgGuideDialog.setX(480 - imgGuideDialog.getWidth() - 60);
			imgGuideDialog.setY(guideStartIcon.y + 60);
		} else {
			imgGuideDialog.setPosition(imgDragon.getX() - 40, imgDragon.getY() + 150);
		}
	}
	
	public void init(Stage stage, InputMultiplexer input) 
	{
		MMPropClickListener.initRevoke();
		// A value other than -1 in slot 5 marks a timed level, and theyOrTime then holds seconds;
		// otherwise it holds slot 0 instead.
		if (MMMap.condition[5] != -1)
		{
		   
			theyOrTime=MMMap.condition[5]*60;
		
		} else
		{   
			theyOrTime=MMMap.condition[0];
			
		}
			
			
		t_translucent = Tools.getTexture("imgs/translucent.png");
		MMIconM.isOpenTip = false;
		Mymune.assetManager=new AssetManager();
		// isClick becomes true when the one-based level number is in guideGkNum; it is never set
		// to false here.
		for(int i = 0; i <guideGkNum.length ; i++)
		{
			if (Properties.gid + 1 == guideGkNum[i])
			{
				isClick = true;
			}
		}
	    // score is static, so it is reset here for each new level.
	    score = 0;
		isIbtnDK2Clickable = true;
		input1=input;
		mView = this;
		sprStar = new Array[3];
		imgStar = new Image[3];
		isDisplayStar = new boolean[3];
		// Must come before initProps and displayReel: both call getStage(), which is null until
		// the actor is on a stage.
		stage.addActor(this);
		initProps(stage);
		
		// Joins the multiplexer after any processors already in it; see keyDown for how that
		// affects key events.
		input.addProcessor(this);
		
		alhp=1f;
		alpha_t = 1f;
		alhp_time = 1f;
		alphState = 0;
		alpha_t_state = 0;
		alph_time_state = 0;
		initScorePhrase();
		displayReel();
	}

	private void displayReel() 
	{
		// The reel starts at zero scale with its origin at (0,94). After 0.7 s it grows to full
		// size over 0.3 s with a swingOut overshoot, holds for 0.8 s, fades out over 0.3 s, and
		// then removes itself, about 2.1 s in total.
		final Reel reel = new Reel();

		reel.setScale(0);
		reel.setOrigin(0, 94);

		Action act_scale1 = Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut);
		Action act_remove =  Actions.run(new Runnable() 
		{
			@Override
			public void run() 
			{
				reel.remove();
			}
		});
		Action act_fadeOut = Actions.fadeOut(0.3f);
		Action seq = Actions.sequence(
				Actions.delay(0.7f), 
				act_scale1,
				Actions.delay(0.8f),
				act_fadeOut,
				act_remove);
										  
										
		reel.addAction(seq);
		getStage().addActor(reel);
	}
	
	private void initScorePhrase() 
	{
		// Sums condition_scores[i] * condition[i] over the set targets, skipping slots 0 and 5,
		// the same slots init reads as the count and the time. Targets of 20 points x 10 and 30 x
		// 5 give 350, then 700 and 1400, and topScore 1700.
		for (int i = 0; i < MMMap.condition.length; i++) 
		{
			
			int value = MMMap.condition[i];
			if (value != -1 && i!=0&&i!=5)
			{
				score_phrase[0] += MMMap.condition_scores[i] * value;
			}
		}
		score_phrase[1] = score_phrase[0] * 2;
		score_phrase[2] = score_phrase[1] * 2;
		topScore = score_phrase[2] + 300;
	}

	private void shadeAround()
	{
		// The four regions and images are built once from the translucent texture and reused by
		// later guide steps. Left and right are 30x850 strips. The top is 420 wide and 60 +
		// OFFSET_Y tall. The bottom is as wide and leaves a band (9 - MMMap.num) * 60 px tall
		// between itself and the top; num 7 leaves 120 px.
		if(null == tr_guide_mask_lar)
		{
			//屏障
			tr_guide_mask_lar = new TextureRegion(t_translucent,30 , 850);
			//遮罩头
			tr_guide_mask_top = new TextureRegion(t_translucent,420,60+MMMap.OFFSET_Y);
			//遮罩底 
			tr_guide_mask_bottom = new TextureRegion(t_translucent, tr_guide_mask_top.getRegionWidth(), 850 - (9-MMMap.num)*60 - tr_guide_mask_top.getRegionHeight());
			//获取Image
			img_guide_mask_left = new Image(tr_guide_mask_lar);
			img_guide_mask_right = new Image(tr_guide_mask_lar);
			img_guide_mask_top = new Image(tr_guide_mask_top);
			img_guide_mask_bottom = new Image(tr_guide_mask_bottom);
			//设置四个方位的屏障
			img_guide_mask_right.setPosition(480-tr_guide_mask_lar.getRegionWidth(), 0);
			img_guide_mask_top.setPosition(tr_guide_mask_lar.getRegionWidth(), 850 - tr_guide_mask_top.getRegionHeight());
			img_guide_mask_bottom.setPosition(tr_guide_mask_lar.getRegionWidth(), 0);
		}
		getStage().addActor(img_guide_mask_left);
		getStage().addActor(img_guide_mask_right);
		getStage().addActor(img_guide_mask_top);
		getStage().addActor(img_guide_mask_bottom);
		// Runs after the masks are added, since addActor puts them on top; this lifts the score
		// recorder one level above the bottom mask so it stays visible.
		MMGameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom.getZIndex()+1);
	}

	public void finishGuide() 
	{
		// Clears the shared guiding state and removes every overlay piece, then branches on gid.
		// Multi-step levels bump guide_count and rebuild through guideEliminate (gid 13 goes to
		// guideVines instead). Finished levels clear isGuiding and set the matching flag, named
		// one above the gid: gid 0 sets guideGame1, gid 4 sets guideGame5.
		Guidance.isGuidingIcons = false;
		isClick = false;
		removeShade();
		removeOthers();
		switch (Properties.gid) 
		{
		case 5:
			Guidance.isGuiding = false;
			Guidance.guideGame6 = true;
			break;
		case 6:
			if (guide_count == 0) 
			{
				guide_count++;
				guideEliminate();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame7 = true;
			}
			break;
		case 4:
		case 7:
			Guidance.isGuiding = false;
			if (Properties.gid == 4)
				Guidance.guideGame5 = true;
			else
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
			if (guide_count == 0) 
			{
				guide_count++;
				guideVines();
			} else 
			{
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
		case 3:
			switch (guide_count) 
			{
			case 0:
				guide_count++;
				guideEliminate();
				break;
			case 1:
				guide_count++;
				// The next step starts 1.2 s later, run as an action on the stage root. It
				// therefore fires only while the stage is being acted.
				getStage().addAction(Actions.delay(1.2f, Actions.run(new Runnable() 
				{
					@Override
					public void run() 
					{
						guideEliminate();
					}
				})));
				break;
			case 2:
				Guidance.isGuiding = false;
				Guidance.guideGame4 = true;
				break;
			}
			break;
		case 2:
			if (guide_count == 0) 
			{
				guide_count++;
				getStage().addAction(Actions.delay(1.2f, Actions.run(new Runnable()
				{
					@Override
					public void run() 
					{
						guideEliminate();
					}
				})));
			} else 
			{
				Guidance.isGuiding = false;
				Guidance.guideGame3 = true;
			}
			break;
		case 1:
			if (guide_count == 0) 
			{
				guide_count++;
				getStage().addAction(Actions.delay(1.2f, Actions.run(new Runnable()
				{
					@Override
					public void run() 
					{
						guideEliminate();
					}
				})));
				
			} else 
			{
				Guidance.isGuiding = false;
				Guidance.guideGame2 = true;
			}
			break;
		case 0:
			Guidance.isGuiding = false;
			Guidance.guideGame1 = true;
			break;
		}
	}

	public void removeOthers()
	{
		// Each piece is checked for null because steps may never create the hand, dragon or tip.
		if (null != guideHand)
		{
			guideHand.remove();
		}
		if (null != imgDragon)
		{
			imgDragon.remove();
		}
		if (null != imgGuideDialog) 
		{
			imgGuideDialog.remove();
		}
		if (null != imgGuideTip) 
		{
			imgGuideTip.remove();
		}
	}

	public void removeShade()
	{
		// Only the left image is checked because shadeAround always creates all four together.
		if (null != img_guide_mask_left) 
		{
			img_guide_mask_left.remove();
			img_guide_mask_right.remove();
			img_guide_mask_top.remove();
			img_guide_mask_bottom.remove();
		}
	}

	private void initTextureRegions() 
	{
		// Badge backgrounds and labels drawn over the prop images; each is looked up by name in
		// the prop atlas.
		trRedBg = atlasProp.findRegion("red_bg");
		trPurpleBg = atlasProp.findRegion("purple_bg");
		trRedBeyond99 = atlasProp.findRegion("red_beyond99");
		trPurpleBeyond99 = atlasProp.findRegion("purple_beyond99");
		trMore = atlasProp.findRegion("more");
		trPurpleText = atlasProp.findRegion("purple_text");
	}

	private void initProps(Stage stage) 
	{
		// Six prop images are built from this atlas. Prop 5 uses its gray region, with no listener
		// and no badge, when MMMap.condition[0] is -1.
		atlasProp=Loader.loader.getLoad("imgs/others/prop/prop.pack");
		initTextureRegions();
		props = new Image[6];
		int i;
		for ( i = 0; i < props.length; i++) 
		{
			// getStage() is non-null here because init added this actor to the stage first.
			pcls[i] = new MMPropClickListener(i, getStage());
			final int index = i;
			// Prop 2 uses the revoke drawable, and its badges are drawn only while revoke is
			// active. Like the other props, it shows a number up to 99 and the beyond-99 badge
			// above that.
			if (i == 2) 
			{
				props[i] = new Image(getDrawableRevokeGray()) 
				{
					@Override
					public void draw(Batch batch, float parentAlpha) 
					{
						super.draw(batch, parentAlpha);
						if (MMPropClickListener.isRevokeActive) 
						{
							if (MMPropClickListener.temp_use_times[index] > 0) 
							{
								if (MMPropClickListener.temp_use_times[index] <= 99) 
								{
									batch.draw(trPurpleBg, getX() + 42f, getY() + 62f);
									drawPropNumber(MMPropClickListener.temp_use_times[index], getX() + 42f+11,
											getY() + 62f+10, batch);
								} else
									batch.draw(trPurpleBeyond99, getX() + 42f, getY() + 62f);
								// The label is centred on the prop's bottom edge: x = getX() +
								// width/2 - regionWidth/2.
								batch.draw(trPurpleText, 
										getX() + getWidth() / 2f - trPurpleText.getRegionWidth() / 2, getY());
							} 
							else if (Properties.props_use_times[index] > 0)
							{
								if (Properties.props_use_times[index] <= 99)
								{
									batch.draw(trRedBg, getX() + 42f, getY() + 62f);
									drawPropNumber(Properties.props_use_times[index], getX() + 42f+11,
											getY() + 62f+10, batch);
								} else
									batch.draw(trRedBeyond99, getX() + 42f, getY() + 62f);
							} else
								batch.draw(trMore, getX() + 42f, getY() + 62f);
						}
					}
				};
				props[i].addListener(pcls[i]);
			}
			else if(i==5&&MMMap.condition[0]==-1)
				props[i] = new Image(atlasProp.findRegion("prop"+i+"_gray"));
			
			else 
			{
				// Badge rule for every prop except the gray one: a purple badge while
				// temp_use_times is positive, else a red badge while the owned count is positive,
				// else the "more" badge. A count of 100 or more shows the beyond-99 image instead
				// of a number. The number is drawn 11 px right of and 10 px above the badge corner
				// at (42,62).
				props[i] = new Image(atlasProp.findRegion("prop" + i)) 
				{
					@Override
					public void draw(Batch batch, float parentAlpha)
					{
						super.draw(batch, parentAlpha);
						if (MMPropClickListener.temp_use_times[index] > 0) 
						{
							if (MMPropClickListener.temp_use_times[index] <= 99)
							{
								batch.draw(trPurpleBg, getX() + 42f, getY() + 62f);
								drawPropNumber(MMPropClickListener.temp_use_times[index], getX() + 42f+11,
										getY() + 62f+10, batch);
							} else
								batch.draw(trPurpleBeyond99, getX() + 42f, getY() + 62f);
							batch.draw(trPurpleText, 
									getX() + getWidth() / 2f - trPurpleText.getRegionWidth() / 2, getY());
						} else if (Properties.props_use_times[index] > 0) 
						{
							if (Properties.props_use_times[index] <= 99)
							{
								batch.draw(trRedBg, getX() + 42f, getY() + 62f);
								drawPropNumber(Properties.props_use_times[index], getX() + 42f+11, getY() + 62f+10,
										batch);
							} else
								batch.draw(trRedBeyond99, getX() + 42f, getY() + 62f);
						} else
							batch.draw(trMore, getX() + 42f, getY() + 62f);
					}
				};
				props[i].addListener(pcls[i]);
			}
			// Every prop, gray or not, sways from its bottom centre: 1.3 s to scale (1.04, 0.96),
			// then 1.3 s to (0.96, 1.04), repeated forever.
			props[i].setOrigin(props[i].getWidth() / 2, 0f);
			//以底部中点为原点来回缩放，循环执行
			 final Action scale0 = Actions.scaleTo(1.04f, 0.96f, 1.3f, Interpolation.linear);
					
					
			       final Action scale1 = Actions.scaleTo(0.96f, 1.04f, 1.3f, Interpolation.linear);
					
			final Action seq = Actions.sequence(scale0,scale1);
					
					
			props[i].addAction(Actions.forever(seq));
			
				
		}
		for (i = 0; i < props.length; i++) 
		{
			// x = i * 79 + 5, a 76 px width plus a 3 px gap, giving 5, 84, 163, 242, 321 and 400,
			// all at y 23.
			props[i].setPosition( i * 3 + i * 76 + 5,
					23);
			stage.addActor(props[i]);
		}
	}
	
	public void drawPropNumber(int number, float x, float y, Batch batch)
	{
		// The count is turned into a string and drawn centred at (x, y) with MyNumber's white
		// digit set.
		MyNumber.draw(number + "", x, y, MyNumber.Origin.center, -1f, 
				3f, true, MyNumber.white_11_width7, null, batch);
	}
	
	private float getYByX(float x) 
	{
		float x0 = 240;
		float width = props[3].getWidth() / 2f;
		x = Math.abs(x0 - width - x);
		return (float) Math.sqrt(PROP_ARC_RADIUS * PROP_ARC_RADIUS - x * x) - EXTRA_Y;
	}

	private float getXBy0Y()
	{
		return (float) Math.sqrt(PROP_ARC_RADIUS * PROP_ARC_RADIUS - EXTRA_Y * EXTRA_Y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// The inherited Actor.draw draws nothing, so this method serves as a per-frame hook that
		// refreshes the HUD from the map's steps, the static score and the collected targets.
		super.draw(batch, parentAlpha);

		//更新步数
		MMGameScreen.gs.updateStep(MMMap.myMap.getSteps());
		//更新得分
		MMGameScreen.gs.updateScore(score); 
		//更新目标 
		MMGameScreen.gs.updateTarget(MMGameScreen.gs.myMap.getCollectedReds());
	}

	private float getIconXByCol(int col) {
		return col * 60 + 30;
	}

	private float getIconYByRow(int row) {
		return 790 - MMMap.OFFSET_Y
				- row * 60;
	}

	

	@Override
	public boolean keyDown(int keycode) 
	{
		// InputMultiplexer stops at the first processor that returns true, so processors added
		// after this one never receive key-down events. keyUp and keyTyped return false and pass
		// their events on.
		return true;
	}

	@Override
	public boolean keyUp(int keycode) 
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character) 
	{
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) 
	{
		if (!Def.isGameTouch 
				&& !Def.isGameStop
				&& !MMPropClickListener.isUsingProp && pointer <= 0
				&& Guidance.isGuiding)
		{
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (!Def.isGameTouch 
				&& !Def.isGameStop
				&& !MMPropClickListener.isUsingProp && pointer <= 0
				&& Guidance.isGuiding) 
		{
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) 
	{
		if (!Def.isGameTouch 
				&& !Def.isGameStop
				&& !MMPropClickListener.isUsingProp && pointer <= 0
				&& !Guidance.isGuiding
				&& MMIconM.iconM.lastStepsFlag) 
		{
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) 
	{
		return false;
	}

	private void actTime()
	{
		if(ready)
		{
			nowTime--;
			drawTime--;
		}
		if(drawTime<nowTime)
		{
			 drawTime+=30;
		}else
		{
			 drawTime=nowTime;
		}
	
		if (nowTime == 0)
		{
			nowTime = 0;
			drawTime = 0;
			MMIconM.isOpenTip = false;
			isIbtnDK2Clickable = false;
			if(score>=MMMap.condition[4])
			{
				SuccessOfConfirm msd = new SuccessOfConfirm(translucent);
				getStage().addActor(translucent);
				getStage().addActor(msd);
			}
			else
			{
				MyGameFail fail = new MyGameFail(translucent) 
				{
					@Override
					public void onCancel() 
					{
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				getStage().addActor(fail);
			}
		}
		
	}

	public void setTime(int times) 
	{
		// Adds a percentage of the full time, capped at maxTime. With maxTime 180 and times 25 it
		// adds 45, so a nowTime of 150 becomes 195 and is clamped to 180.
		nowTime += maxTime * times / 100;
		if (nowTime >= maxTime)
		{
			nowTime = maxTime;
		}
	}
	public void setTheyCount(int theyCount) 
	{
		// Overwrites the shared move-count target in MMMap.condition[0], which other classes read
		// directly.
		MMMap.condition[0] = theyCount;
	}
	
	@Override
	public void act(float delta)
	{
	
			if (!Def.isGameStop && !MMPropClickListener.isUsingProp && !Guidance.isGuiding && MMPropClickListener.disable)
			{
				
			}
		}
	
	private void prepare(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
	{
		if(MMMap.condition[5] != -1)
		{
			if(Guidance.guideGame12 && !ready) 
			{
				switch (readyState)
				{
				case 0:
					ready3.setScale(Sc, Sc);
					ready3.setPosition(480/2 - ready3.getWidth()/2, 850/2-ready3.getHeight()/2);
									
					ready3.draw(batch, parentAlpha);
					Sc+=0.08f;//设一个值，每跳一下渐渐变大~~
					if(Sc>=1)
					{
						Sc=1;
						count++;
						if(count>=30)
						{
							readyState=1;//变为下一个状态
							Sc=0;
							count=0;
						}
					}
					break;
				case 1:
					ready2.setScale(Sc, Sc);
					ready2.setPosition(480/2 - ready2.getWidth()/2, 850/2-ready2.getHeight()/2);
									
					ready2.draw(batch, parentAlpha);
					Sc+=0.08f;//设一个值，每跳一下渐渐变大~~
					if(Sc>=1)
					{
						Sc=1;
						count++;
						if(count>=30)
						{
							readyState=2;//变为下一个状态
							Sc=0;
							count=0;
						}
					}
					break;
				case 2:
					ready1.setScale(Sc, Sc);
					ready1.setPosition(480/2 - ready1.getWidth()/2, 850/2-ready1.getHeight()/2);
									
					ready1.draw(batch, parentAlpha);
					Sc+=0.08f;//设一个值，每跳一下渐渐变大~~
					if(Sc>=1)
					{
						Sc=1;
						count++;
						if(count>=30)
						{
						
							readyState=3;//变为下一个状态
							Sc=0;
							count=0;
						}
					}
					break;
				case 3:
					readyGo.setScale(Sc, Sc);
					readyGo.setPosition(480/2 - readyGo.getWidth()/2, 850/2-readyGo.getHeight()/2);
									
					readyGo.draw(batch, parentAlpha);
					Sc+=0.08f;//设一个值，每跳一下渐渐变大~~
					if(Sc>=1)
					{
					
						Sc=1;
						count++;
						if(count>=30)
						{
						Sc=1;
						ready=true;
						
						}
					}
					break;
				default:
					break;
				}
			}
		}else
		{
			
			ready=true;
		}
	}
	
	
	
	private void DrawCD(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
	{
		batch.end();
		clipBegin(24, 815, 338, 20);   
		batch.begin();            
		if(starBjProgress.getX()<20){
			setPosition();
		}
		else{
			starBjProgress.setPosition(20, 815);
		}
		starBjProgress.draw(batch,parentAlpha);
	    //星星背景
		imgTopBgOfBlankProgress.draw(batch,parentAlpha);
		batch.end();
		clipEnd() ;
		batch.begin(); 
	    
		
	}
   public static void setPosition()
   {
	   // Slides the progress strip right as the score rises: getmove 150 gives x = -30 - 150 =
	   // -180, a score of 0 gives -330, and reaching topScore gives -30.
	   starBjProgress.setPosition(-30-(300-getmove()), 815);
   }
	
	public static float getmove()
	{   
		// Integer arithmetic: score 850 with topScore 1700 gives 150. With topScore still 0 the
		// int division throws ArithmeticException, so initScorePhrase must have run.
		return score*300/topScore;
	
	}

	@Override
	public boolean scrolled(float amountX, float amountY) 
	{
		return false;
	}

	@Override
	public boolean onClickBack()
	{
		// The pause menu opens only when touch is not locked, the game is not paused, no guide is
		// active and the level is not in its last-steps phase. Returning true consumes the back
		// press even when nothing opens.
		if (!Def.isGameTouch
				&& !Def.isGameStop
				&& !Guidance.isGuiding
				&& !Guidance.isGuidingIcons
				&& !MMIconM.iconM.lastStepsFlag) 
		{
			openMune();
		}
		return true;
	}
}
