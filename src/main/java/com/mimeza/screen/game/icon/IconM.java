/*
 * Runs the match-three board. IconM is a scene2d Actor that owns the list of MyIcon cells and
 * draws them clipped to the board area, and as an InputProcessor it turns taps and swipes into
 * icon swaps or prop uses. Each act call drives the round: it removes dead icons and advances the
 * rest, refills row 0 and the warp-gate exits, and moves bosses. Once the board is still, it
 * clears the first line of three it finds and walks the end-of-level sequence to a win or gift
 * screen, or opens the resurrection offer. Every few hundred ticks it searches for a move to hint
 * at, and shuffles when none exists. Most state is shared through static fields on MyMap,
 * PropClickListener and Def, and init must run before act, draw or input so that the static iconM,
 * the stage and rectAll are set.
 */
package com.mimeza.screen.game.icon;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GameBottomView;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.game.GameWin;
import com.mimeza.screen.game.MyGameViewNew;
import com.mimeza.screen.game.MyResurrectionGroup;
import com.mimeza.screen.game.PraiseFlash;
import com.mimeza.screen.game.SuccessOfConfirm;
import com.mimeza.single.MyMissionGroup;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.myapp.sdkproxy.SdkProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IconM extends Actor implements InputProcessor {

	public static int one_step_score;

	/**
	 * Counter that act reads once the board is still: 5, 7, and 9 or more each show a PraiseFlash
	 * with its sound and reset it to 0; initIconMap also zeroes it.
	 */
	public static int num;
	/**
	 * One-shot request: when it is set and the board is still, act clears it and calls dealBoss
	 * once.
	 */
	public boolean isAbleToMoveBoss;
	/**
	 * Set in act when every active level condition is met: the smaller of the remaining steps in
	 * condition[0] and the count of normal icons; a positive value starts the last-steps sequence
	 * through lastStepsFlag.
	 */
	public int lastSteps;

	/**
	 * Set by touchUp on a swipe when condition[0] is not -1, that is, when the level counts steps.
	 */
	public boolean isAbleToCountSteps;

	/**
	 * Clears both guide flags on every icon, so no icon keeps a move or show-up hint from an
	 * earlier guide step.
	 */
	public void initEveryIconsBeforeGuide() {
		for (MyIcon myIcon : iconList) {
			myIcon.guideToMove = false;
			myIcon.guideToShowUp = false;
		}
	}

	private boolean isSpecialElementExchangeClean;

	public boolean isSpecialElementExchangeClean() {
		return isSpecialElementExchangeClean;
	}

	public void setSpecialElementExchangeClean(boolean isSpecialElementExchangeClean) {
		this.isSpecialElementExchangeClean = isSpecialElementExchangeClean;
	}

	/**
	 * True only when both icons of the current swap report state 9; touchDownIcon and touchUpIcon
	 * must both be set before this is called, since both are read directly.
	 */
	public boolean isIconExFinished() {
		return touchDownIcon.myState == 9
				&& touchUpIcon.myState == 9;
	}

	/**
	 * Static handle to the instance set in init; turnToSE, isOK and createOneMushroom reach the
	 * board through it.
	 */
	public static IconM iconM;
	
	/**
	 * Every live icon, including the row-0 refill row; list order is draw order, and lookups by
	 * cell scan it linearly.
	 */
	public ArrayList<MyIcon> iconList = new ArrayList<MyIcon>();
	
	/**
	 * Snapshot of the board that touchUp takes before each swipe; prop2 rebuilds iconList from it.
	 */
	private ArrayList<MyIcon> tempIconList = new ArrayList<MyIcon>();
	
	/**
	 * Shared dim mask placed under the resurrection dialog and the SuccessOfConfirm screen; a
	 * cancelled resurrection dialog removes it.
	 */
	private Image translucent = Widgets.getImgMask();

	/**
	 * Lazily created overlay images, one per prop slot, whose draw runs the matching frame
	 * animation; slot 4 stays null because prop 4 draws inside the clipped board.
	 */
	private Image[] imgAnims = new Image[6];

	public int seExType ;

	/**
	 * Effect groups that act drops from the stage once their y falls below 60, and that prop2
	 * removes outright.
	 */
	public List<Group> peSE;
	private Group propEffectGroup;
	
	public Stage stage;
	
	/**
	 * Scratch lists reused by finalCheck: the union to eliminate, the horizontal run and the
	 * vertical run.
	 */
	private List<MyIcon> icon_list;
	private List<MyIcon> icon_list_h;
	private List<MyIcon> icon_list_v;

	public List<MyIcon> selectedIcons;
	
	/**
	 * True while the end-of-level bonus sequence runs; it blocks touches, shuffles and hints until
	 * act clears it after the result screen opens.
	 */
	public boolean lastStepsFlag;
	
	/**
	 * Cell and stage point of the current press; touchDown sets the cell to -1 outside rectAll,
	 * and tapX and tapY go back to -1 after a handled release, which touchUp reads as no gesture
	 * in progress.
	 */
	public int tapRow;
	public int tapCol;
	public float tapX;
	public float tapY;
	
	/**
	 * Icon under the last press; getIcon(float, float) sets it together with touchDownRow,
	 * touchDownCol and touchDownNormalIconId.
	 */
	public MyIcon touchDownIcon;
	public int touchDownRow;
	public int touchDownCol;
	public int touchDownIconId;
	public int touchDownNormalIconId;
	private float touchDownX;
	private float touchDownY;
	
	/**
	 * Neighbour chosen by the last swipe, copied in at the end of touchUp.
	 */
	public MyIcon touchUpIcon;
	public int touchUpNormalIconId;

	/**
	 * The pair handed to the exchange prop; touchUp sets them, and drawProp1Effect() centres its
	 * animation between them.
	 */
	public MyIcon icon0;
	public MyIcon icon1;

	/**
	 * Axis of the last swipe: true for horizontal, false for vertical.
	 */
	public boolean specialElementCleanDirection;

	/**
	 * One-shot guards: isHappy lets showHappyTime run once per last-steps sequence, and isFail
	 * lets the resurrection dialog open once.
	 */
	public boolean isHappy = true;
	public boolean isFail = true;
	/**
	 * Counts quiet act frames after the goal is met with no steps left to spend; the result screen
	 * opens from the tenth frame on.
	 */
	private int success_time = 0;
	
	/**
	 * effectCount indexes the hint in ips shown now; effectTempTime is the tick at which the
	 * current show or hide phase began, with 0 meaning no phase has started.
	 */
	private int effectCount;
	private int effectTempTime;
	/**
	 * Icons that received a boss during the current dealBoss pass, so the same pass does not move
	 * that boss again.
	 */
	private List<MyIcon> nbiList;
	
	/**
	 * Whether the last release moved 30 pixels or more on either axis and so counted as a swipe.
	 */
	public boolean icon_moved;
	
	/**
	 * True while a hint is available to show; intellisense sets it, and touchDown and a shuffle
	 * clear it.
	 */
	public static boolean isOpenTip;

	/**
	 * Target of prop 4 stored by touchUp; drawProp4Effect(Batch, float) applies the prop to it
	 * partway through the animation.
	 */
	public MyIcon prop4Icon;
	private MyIcon prop0Icon;
	/**
	 * Current frame in propEffects; every setup method resets it to 0, and each frame method
	 * finishes its prop when the index wraps back to 0.
	 */
	private int peIndex;
	TextureAtlas atlasProp5Anim;
	private Image imgBackpackMask;
	private List<MyIcon> eliminateList = new ArrayList<MyIcon>();
	private Array<Sprite> propEffects;
	public Array<Sprite> oneVine;
	private TextureAtlas peAtlas;
	private TextureAtlas atlasProp1;
	private TextureAtlas atlasProp2;
	private TextureAtlas atlasProp3;
	private TextureAtlas atlasProp4;
	private TextureAtlas atlasProp5;
	/**
	 * Hint candidates gathered by hasVerticalExchange and hasHorizontalExchange during one
	 * intellisense pass; each holds the pixel positions of the three icons to highlight.
	 */
	private List<IntellisensePosition> ips = new ArrayList<IntellisensePosition>();
	private static Random random;
	/**
	 * Highlight groups shared by all instances, created on the first intellisense pass that finds
	 * a hint.
	 */
	private static Group intellisenseEffect0;
	private static Group intellisenseEffect1;
	private static Group intellisenseEffect2;
	/**
	 * Draw from 0 to 99 that chooses between the gift bag and the win screen; 0 means not drawn
	 * yet, so a non-zero draw is kept.
	 */
	private int nextInt = 0;
	/**
	 * Capped at 100 by addEnergy; handleCat releases at 70 and again at 100.
	 */
	public float energy;
	/**
	 * Releases done by handleCat; it becomes at least 2 after the release at full energy.
	 */
	private int release_times;
	private int releaseQuantity;
	private static final int last_times_limit = 2; // 投递猫次数限制
	private int last_times;

	public Random random_libao;
	
	/**
	 * Counts 60-tick marks in act; the fifth runs intellisense and resets it, and touchDown and
	 * the no-move shuffle path also zero it.
	 */
	public static int count = 0;
	/**
	 * Board area in stage coordinates, set by init; touchDown records a press only inside it.
	 */
	private static Rectangle rectAll;

	public ArrayList<MyIcon> gemListHX = new ArrayList<MyIcon>();//存储消除范围内同一排的同种宝石
	public ArrayList<MyIcon> gemListLX = new ArrayList<MyIcon>();//存储消除范围内同一列的同种宝石

	/**
	 * Stages of the last-steps sequence. SE0 is set when no special element is left after the
	 * bonus, SE1 when eliminateSE runs after SE0, and SE2 when none is left again; at that point
	 * act opens the result screen and clears all three.
	 */
	public boolean isEliminateSE0;
	public boolean isEliminateSE1;
	public boolean isEliminateSE2;
	/**
	 * Shared with the flying prop 5 image: set when its move ends, cleared when its blast frames
	 * wrap.
	 */
	boolean drawBlast;


	/**
	 * Must run before act, draw or input handling: sets the static handle, adds this actor to the
	 * stage and registers it with the multiplexer. rectAll spans the 480-pixel width and
	 * layout.length - 1 rows of 60 pixels, so 9 layout rows give 480 by 480 starting at y = 850 -
	 * OFFSET_Y - 540.
	 */
	public void init(Stage stage, InputMultiplexer inputMultiplexer) {
		this.stage = stage;
		iconM = this;
		this.random_libao = new Random();
		oneVine = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack").createSprites("vine");
		stage.addActor(this);
		rectAll = new Rectangle(0, 850 - MyMap.OFFSET_Y - MyMap.layout.length * 60, 480, (MyMap.layout.length - 1) * 60);
		inputMultiplexer.addProcessor(this);
	}

	/**
	 * Collects the id 50 icon while condition 3 is active: counts that condition down by one, adds
	 * one to the stored mushroom total, and removes the icon found by getMushRoomIndex.
	 */
	public void getOneMr() {
		MyMusic.getMusic().playSound(18);
		if (MyMap.condition[3] != -1) {
			MyMap.condition[3]--;
			Properties.setMushroom(1);
			iconList.remove(getMushRoomIndex());
			if (MyMap.condition[3] == 0) {
				MyMap.condition[3] = 0;
			}
		}
	}

	public void draw(Batch batch, float parentAlpha) {
		// The batch is ended before clipBegin and again before clipEnd, because the scissor only
		// applies to what is flushed between those points. Beginning it again at the end hands the
		// stage back an open batch.
		batch.end();
		int yOffset = 850 - MyMap.OFFSET_Y - MyMap.layout.length * 60;
		// The clip height covers one row fewer than the layout, the same rectangle as rectAll.
		int height = (MyMap.layout.length - 1) * 60;
		this.clipBegin(0, yOffset, 480, height);//左下角和长、宽
		batch.begin();
		for (int i = 0; i < iconList.size(); i++) {
			iconList.get(i).draw(batch, parentAlpha);
		}
		// Prop animations draw inside the clip, so prop 4, which draws here directly, is cut to
		// the board like the icons.
		drawPropEffect(batch, parentAlpha);
		batch.end();
		this.clipEnd();
		batch.begin();


	}

	private Group getPropEffect(){
		// Built once and centred on (240, 425), the same point the prop 2, 3 and 5 animations use.
		if(propEffectGroup == null){
			String[] pics = {"imgs/others/prop/pe/pe_light0.png","imgs/others/prop/pe/pe_light1.png"};
			propEffectGroup = Tools.createEffectGroup("imgs/others/prop/pe/pe_light", pics);
			propEffectGroup.setX(240-propEffectGroup.getWidth()/2);
			propEffectGroup.setY(425-propEffectGroup.getHeight()/2);
		}
		return propEffectGroup;
	}

	private void drawPropEffect(Batch batch, float parentAlpha) {
		// Runs on every board draw and checks the drawEffect flags in a fixed order, so only the
		// first set flag is served. For slots 0, 1, 2, 3 and 5 it creates the overlay image once
		// and adds it to the stage every frame. Group.addActor first takes an actor off its old
		// parent, so this keeps the overlay last in draw order, above the board. With no flag set,
		// it removes the prop 5 image, the light group and every overlay.
		propEffectGroup = getPropEffect();
		if(PropClickListener.drawEffect0){
			if(imgAnims[0]==null)
				imgAnims[0] = new Image(){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawProp0Effect(batch,parentAlpha);
					}
				};
			getStage().addActor(imgAnims[0]);
		}else if(PropClickListener.drawEffect1){
			if(imgAnims[1]==null){
				imgAnims[1] = new Image(){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawProp1Effect(batch,parentAlpha);
					}
				};
			}
			getStage().addActor(imgAnims[1]);
		}else if(PropClickListener.drawEffect2){
			// Props 2, 3 and 5 also show the light group; it is added once, before the overlay, so
			// the overlay draws on top of it.
			if(!propEffectGroup.hasParent())
				getStage().addActor(propEffectGroup);
			if(imgAnims[2]==null){
				imgAnims[2] = new Image(){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawProp2Effect(batch,parentAlpha);
					}
				};
			}
			getStage().addActor(imgAnims[2]);
		}else if(PropClickListener.drawEffect3){
			if(!propEffectGroup.hasParent())
				getStage().addActor(propEffectGroup);
			if(imgAnims[3]==null){
				imgAnims[3] = new Image(){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawProp3Effect(batch,parentAlpha);
					}
				};
			}
			getStage().addActor(imgAnims[3]);
		}else if(PropClickListener.drawEffect4){
			// Prop 4 has no overlay: its frames go straight into the clipped board batch.
			drawProp4Effect(batch, parentAlpha);
		}else if(PropClickListener.drawEffect5){
			if(!propEffectGroup.hasParent())
				getStage().addActor(propEffectGroup);
			if(imgAnims[5]==null){
				imgAnims[5] = new Image(){
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawProp5Effect(batch,parentAlpha);
					}
				};
			}
			getStage().addActor(imgAnims[5]);
		}else{
			if(PropClickListener.imgProp5!=null &&
					PropClickListener.imgProp5.hasParent()){
				PropClickListener.imgProp5.remove();
			}
			if(propEffectGroup.hasParent()){
				propEffectGroup.remove();
			}
			for (Image img:imgAnims) {
				if(img!=null&&img.hasParent())
					img.remove();
			}
		}
	}

	private void drawProp0Effect(Batch batch, float parentAlpha){
		// Plays the frames prepared by drawProp0Effect(MyIcon), centred on prop0Icon. When the
		// frames wrap, the prop resolves: an icon with id 100 or more is triggered, and any other
		// starts dying. One use is charged to the temporary count if it has any, otherwise to the
		// stored count.
		if (PropClickListener.drawEffect0) {
			float width = propEffects.get(peIndex).getWidth();
			float height = propEffects.get(peIndex).getHeight();
			propEffects.get(peIndex).setPosition(prop0Icon.x + 30 - width / 2,
					prop0Icon.y + 30 - height / 2);
			// setScale(-1, 1) mirrors the frame for columns 4 and up; the scale stays on this
			// sprite set until drawProp0Effect(MyIcon) creates fresh sprites.
			if(prop0Icon.Col > 3)
				propEffects.get(peIndex).setScale(-1,1);
			propEffects.get(peIndex).draw(batch, parentAlpha);
			// A frame advances only when Def.Times is a multiple of its hold: 7 ticks for frames 4
			// to 8, 5 for the rest. Example: at peIndex 5 it needs Def.Times % 7 == 0, at peIndex
			// 2 it needs Def.Times % 5 == 0.
			if (Def.Times % (peIndex>3&&peIndex<9 ? 7 : 5) == 0) {
				peIndex = ++peIndex % propEffects.size;
				if (peIndex == 0) {
					PropClickListener.drawEffect0 = false;
					if(prop0Icon.iconID >= 100){
						prop0Icon.singleSe();
					}else{
						prop0Icon.goingToDie(1);
					}
					PropClickListener.reset();
					MyMissionGroup.setMission(1,1);
					if (PropClickListener.temp_use_times[0] > 0){
						PropClickListener.temp_use_times[0]--;
					}else if (Properties.props_use_times[0] > 0)
						Properties.props_use_times[0]--;
				}
			}
		}
	}

	private void drawProp1Effect(Batch batch, float parentAlpha){
		// Frames step every 5 ticks; only after the last one wraps does it clear the flag, count
		// the mission and swap icon0 and icon1 through PropClickListener.prop1.
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 5 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				PropClickListener.drawEffect1 = false;
				MyMissionGroup.setMission(1,1);
				PropClickListener.prop1(icon0,icon1);
			}
		}
	}

	private void drawProp2Effect(Batch batch, float parentAlpha){
		// Frames step every 10 ticks, and PropClickListener.prop2 runs once they wrap.
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 10 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				PropClickListener.drawEffect2 = false;
				MyMissionGroup.setMission(1,1);
				PropClickListener.prop2();
			}
		}
	}

	private void drawProp3Effect(Batch batch, float parentAlpha){
		// Frames step every 10 ticks; when they wrap, the prop is finished and PropClickListener
		// is reset.
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 10 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				PropClickListener.drawEffect3 = false;
				MyMissionGroup.setMission(1,1);
				PropClickListener.reset();
			}
		}
	}

	private void drawProp4Effect(Batch batch, float parentAlpha){
		// Frames step every 7 ticks. prop4 runs when peIndex reaches size / 2 with integer
		// division, so with 11 frames it runs on frame 5. The flag clears when the index wraps to
		// 0.
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 7 == 0) {
			peIndex = ++peIndex % propEffects.size;
			// the prop takes effect halfway through the animation
			if(peIndex == propEffects.size/2){
				PropClickListener.prop4(prop4Icon);
			}
			if (peIndex == 0) {
				PropClickListener.drawEffect4 = false;
				MyMissionGroup.setMission(1,1);
				PropClickListener.reset();
			}
		}
	}
	private void drawProp5Effect(Batch batch, float parentAlpha){
		// When the frames wrap, movePropIcon takes over, and the five steps are added only when
		// its flight ends.
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 10 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				PropClickListener.drawEffect5 = false;
				MyMissionGroup.setMission(1,1);
				movePropIcon();
			}
		}
	}


	/**
	 * Builds a one-off image at the board centre that moves to (149, 749) while shrinking to 0.7
	 * over half a second. When both finish, the run action makes it transparent, starts the blast
	 * frames that the image draws itself, and calls addFiveSteps. After its last blast frame,
	 * which changes every 15 ticks, the image removes itself.
	 */
	private void movePropIcon(){
		atlasProp5Anim = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps1.pack");
		final Array<Sprite> blast = atlasProp5Anim.createSprites("effect_step");
		final Image imgProp5Icon = new Image(GameBottomView.gbv.atlas.findRegion("prop6")){
			int index = 0;
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if(drawBlast){
					Sprite sprite = blast.get(index);
					sprite.setX(getX()+getWidth()/2-sprite.getWidth()/2);
					sprite.setY(getY()+getHeight()/2-sprite.getHeight()/2);
					sprite.draw(batch);
					if (Def.Times % 15 == 0) {
						index = ++index % blast.size;
						if (index == 0) {
							drawBlast = false;
							remove();
						}
					}
				}
			}
		};
		imgProp5Icon.setX(240-imgProp5Icon.getWidth()/2);
		imgProp5Icon.setY(425-imgProp5Icon.getHeight()/2);
		imgProp5Icon.setOrigin(imgProp5Icon.getWidth()/2,imgProp5Icon.getHeight()/2);
		Action move = Actions.moveTo(149-imgProp5Icon.getWidth()/2,749-imgProp5Icon.getHeight()/2, 0.5F, Interpolation.linear);
		Action shrink = Actions.scaleTo(0.7f, 0.7f, 0.5F, Interpolation.linear);
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				// Alpha 0 hides the icon texture, but the overridden draw still runs, so the blast
				// keeps drawing at its position.
				imgProp5Icon.setColor(new Color(1,1,1,0));
				drawBlast = true;
				addFiveSteps();
			}
		});
		imgProp5Icon.addAction(Actions.sequence(Actions.parallel(move,shrink),run));
		getStage().addActor(imgProp5Icon);
	}

	private void addFiveSteps(){
		// condition[0] holds the remaining steps; as with prop 0, the use is charged to the
		// temporary count first.
		MyMap.condition[0] += 5;
		if (PropClickListener.temp_use_times[5] > 0){
			PropClickListener.temp_use_times[5]--;
		}else {
			Properties.props_use_times[5]--;
		}
		PropClickListener.reset();
	}

	public void drawProp0Effect(MyIcon icon){
		// Setup before the overlay animation starts: remembers the target, restarts at frame 0 and
		// loads the atlas once. It creates a new sprite set on each call, so a mirror scale from
		// an earlier use does not carry over.
		prop0Icon = icon;
		peIndex = 0;
		if(peAtlas == null)
			peAtlas = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_mallet.pack");
		propEffects = peAtlas.createSprites("muchui_effect");
	}
	
	public void drawProp1Effect() {
		// Centres the exchange frames on the edge the two icons share. For a vertical pair it uses
		// the icon with the smaller Row, at x + 30 and its y. For a horizontal pair it uses the
		// icon with the larger Col, at its x and y + 30, and turns every frame 90 degrees.
		// Example: icons at rows 3 and 4 of one column put the centre on the bottom edge of the
		// row-3 icon.
		peIndex = 0;
		boolean isHorizontal = false;
		if(atlasProp1 == null)
			atlasProp1 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_exchange.pack");
		propEffects = atlasProp1.createSprites("forced_exchange");
		float cx,cy;
		if (icon0.Row > icon1.Row) {
			cx = icon1.x + 30;
			cy = icon1.y;
		} else if (icon1.Row > icon0.Row) {
			cx = icon0.x + 30;
			cy = icon0.y;
		} else {
			isHorizontal = true;
			if (icon0.Col > icon1.Col) {
				cx = icon0.x;
				cy = icon0.y + 30;
			} else {
				cx = icon1.x;
				cy = icon1.y + 30;
			}
		}
		for (int i = 0; i < propEffects.size; i++) {
			Sprite pe = propEffects.get(i);
			if(isHorizontal){
				pe.setOrigin(pe.getWidth()/2,pe.getHeight()/2);
				pe.setRotation(90);
			}
			pe.setPosition(cx - pe.getWidth() / 2,cy - pe.getHeight() / 2);
		}
	}
	
	public void drawProp2Effect() {
		// Frames are centred on (240, 425), the point the light group uses; drawProp3Effect() and
		// drawProp5Effect() place theirs the same way.
		peIndex = 0;
		if(atlasProp2 == null)
			atlasProp2 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_revoke.pack");
		propEffects = atlasProp2.createSprites("revoke");
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(240-propEffects.get(i).getWidth()/2,
					425-propEffects.get(i).getHeight()/2);
		}
	}
	
	public void drawProp3Effect() {
		peIndex = 0;
		if(atlasProp3 == null)
			atlasProp3 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_shuffle.pack");
		propEffects = atlasProp3.createSprites("shuffle");
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(240-propEffects.get(i).getWidth()/2,
					425-propEffects.get(i).getHeight()/2);
		}
	}

	public void drawProp5Effect() {
		peIndex = 0;
		if(atlasProp5 == null)
			atlasProp5 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps.pack");
		propEffects = atlasProp5.createSprites("addsteps");
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(240-propEffects.get(i).getWidth()/2,
					425-propEffects.get(i).getHeight()/2);
		}
	}
	
	public void drawProp4Effect(MyIcon icon) {
		// Centres every frame on the icon, using the first frame's size. Unlike the other setup
		// methods it sets drawEffect4 itself; touchUp calls it right after choosing a target with
		// an id below 5.
		peIndex = 0;
		if(atlasProp4 == null)
			atlasProp4 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_vary.pack");
		propEffects = atlasProp4.createSprites("prop4");
		float width = propEffects.get(0).getWidth();
		float height = propEffects.get(0).getHeight();
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(icon.x + 30 - width / 2,
					icon.y + 30 - height / 2);
		}
		PropClickListener.drawEffect4 = true;
	}

	public int getMushRoomIndex() {
		// Scans the whole list and returns the last index holding id 50, or -1 if there is none.
		int num = -1;
		for (int i = 0; i < iconList.size(); i++) {
			if (iconList.get(i).iconID == 50) {
				num = i;
			}
		}
		return num;
	}
	
	//方块不够 补齐
	private void updateRow0() {
		// Runs every act frame: each row-0 cell that the layout does not mark -1 and that holds no
		// icon gets a new random icon, so the top row stays filled.
		for(int col = 0; col < MyMap.layout[0].length; col++){
			if(MyMap.layout[0][col] != -1){
				if(getIcon(0, col) == null){
					addIcon(0, col, 1);
				}
			}
		}
	}
	
	public void removeIconByPos(int row, int col) {
		for(int i = 0; i < iconList.size(); i++){
			MyIcon icon = iconList.get(i);
			if(icon.Row == row && icon.Col == col){
				iconList.remove(i);
			}
		}
	}
	
	private void updateOutWarpGateIcons() {
		// For each warp-gate cell of type 2, keeps the cell just above it matching the icon on the
		// same group's type-1 gate. It adds a copy when that cell is empty, replaces an icon with
		// a different id, and clears the cell when the source is empty. Only the id is copied,
		// with boss level 0.
		for(int row = 0; row < MyMap.warp_gate_array.length; row++){
			for(int col = 0; col < MyMap.warp_gate_array[row].length; col++){
				int wgValue = MyMap.warp_gate_array[row][col];
				int wgType = MyMap.getWgTypeByWgValue(wgValue);
				if(wgType == 2){
					int upRow = row - 1;
					if(MyMap.checkPos(upRow, col)){
						int groupId = MyMap.getWgGroupIdByWgValue(wgValue);
						int[] wgInPos = MyMap.getWgPos(groupId, 1);
						if(wgInPos != null){
							MyIcon outIcon = getIcon(upRow, col);
							MyIcon inIcon = getIcon(wgInPos[0], wgInPos[1]);
							if(outIcon == null){
								if(inIcon != null){
									addIconByIconId(upRow, col, inIcon.iconID, 0);
								}
							}else{
								if(inIcon != null){
									if(outIcon.iconID != inIcon.iconID){
										removeIconByPos(upRow, col);
										addIconByIconId(upRow, col, inIcon.iconID, 0);
									}
								}else{
									removeIconByPos(upRow, col);
								}
							}
						}
					}
				}
			}
		}
	}

	//detect the icons whether are all come done
	private boolean isComeDone(){
		// False while any icon still has isCome set.
		for (int i = 0; i < iconList.size(); i++) {
			if (iconList.get(i).isCome) 
				return false;
		}
		return true;
	}
	
	//ensure the vertical exchange have
	private boolean hasVerticalExchange(int row, int col){
		// Looks for a line of three made by swapping (row, col) with the cell below. The first
		// half moves the upper icon down and needs two matches further below, or in row + 1 two to
		// one side or one on each side. The second half moves the lower icon up with the mirrored
		// tests on row and row - 1. On a hit it records the moving icon and the two partners in
		// ips and returns true. The first pattern whose pair matches decides the result, so later
		// patterns are not tried.
		int currentIconId = getIcon(row, col).iconID;
		int tempId;
		// Only the upper icon is tested with MyMap.isAbleToMove code 3, the code touchUp gives an
		// icon moving down; id 400 never counts as a hint.
		if(isMoveable(row, col) && MyMap.isAbleToMove(row, col, 3)){
			if(currentIconId == 400)return false;
			tempId = MyIcon.translateIconId(currentIconId);
			if(isMoveable(row + 1, col)){
				// Example: if rows row + 2 and row + 3 hold the same id as (row, col), moving it
				// down into row + 1 lines up three in the column.
				if(isSame(row + 2, col, tempId) && isSame(row + 3, col, tempId)){
					if(!isSame(row + 1, col - 1, tempId) || !isSame(row + 1, col + 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row + 2, col);
						MyIcon icon2 = getIcon(row + 3, col);
						// A partner can be absent from iconList when isSame matched it through
						// siye_array; a MyIcon built at that cell only serves to read its x and y.
						if(icon1 == null){
							icon1 = new MyIcon(row + 2, col);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 3, col);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row + 1, col - 1, tempId) && isSame(row + 1, col - 2, tempId)){
					if(!isSame(row + 1, col + 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row + 1, col - 1);
						MyIcon icon2 = getIcon(row + 1, col - 2);
						if(icon1 == null){
							icon1 = new MyIcon(row + 1, col - 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 1, col - 2);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row + 1, col + 1, tempId) && isSame(row + 1, col + 2, tempId)){
					if(!isSame(row + 1, col - 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row + 1, col + 1);
						MyIcon icon2 = getIcon(row + 1, col + 2);
						if(icon1 == null){
							icon1 = new MyIcon(row + 1, col + 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 1, col + 2);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row + 1, col - 1, tempId) && isSame(row + 1, col + 1, tempId)){
					if(!isSame(row + 1, col - 2, tempId) && !isSame(row + 1, col + 2, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row + 1, col - 1);
						MyIcon icon2 = getIcon(row + 1, col + 1);
						if(icon1 == null){
							icon1 = new MyIcon(row + 1, col - 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 1, col + 1);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}
			}
		}
		
		if(isMoveable(row + 1, col)){
			currentIconId = getIcon(row + 1, col).iconID;
			if(currentIconId == 400)return false;
			tempId = MyIcon.translateIconId(currentIconId);
			if(isMoveable(row, col)){
				// row - 2 > 0 keeps both partners out of row 0.
				if(isSame(row - 1, col, tempId) && isSame(row - 2, col, tempId) && row - 2 > 0){
					if(!isSame(row, col - 1, tempId) || !isSame(row, col + 1, tempId)){
						MyIcon icon0 = getIcon(row + 1, col);
						MyIcon icon1 = getIcon(row - 1, col);
						MyIcon icon2 = getIcon(row - 2, col);
						if(icon1 == null){
							icon1 = new MyIcon(row - 1, col);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row - 2, col);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row, col - 1, tempId) && isSame(row, col - 2, tempId)){
					if(!isSame(row, col + 1, tempId)){
						MyIcon icon0 = getIcon(row + 1, col);
						MyIcon icon1 = getIcon(row, col - 1);
						MyIcon icon2 = getIcon(row, col - 2);
						if(icon1 == null){
							icon1 = new MyIcon(row, col - 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row, col - 2);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row, col + 1, tempId) && isSame(row, col + 2, tempId)){
					if(!isSame(row, col - 1, tempId)){
						MyIcon icon0 = getIcon(row + 1, col);
						MyIcon icon1 = getIcon(row, col + 1);
						MyIcon icon2 = getIcon(row, col + 2);
						if(icon1 == null){
							icon1 = new MyIcon(row, col + 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row, col + 2);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row, col - 1, tempId) && isSame(row, col + 1, tempId)){
					if(!isSame(row, col - 2, tempId) && !isSame(row, col + 2, tempId)){
						MyIcon icon0 = getIcon(row + 1, col);
						MyIcon icon1 = getIcon(row, col - 1);
						MyIcon icon2 = getIcon(row, col + 1);
						if(icon1 == null){
							icon1 = new MyIcon(row, col - 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row, col + 1);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}
	
	//ensure there are horizontal exchanges
	private boolean hasHorizontalExchange(int row, int col){
		// Horizontal counterpart of hasVerticalExchange for swapping (row, col) with (row, col +
		// 1): first the left icon moves right, then the right icon moves left. The icon swapped in
		// must have an id below 50, and both cells must allow the move with codes 2 and 4, the
		// codes touchUp gives to right and left moves.
		int tempId;
		if(isMoveable(row, col)){
			tempId = getIcon(row, col).iconID;
			if(isMoveable(row, col + 1) && getIcon(row, col + 1).iconID < 50 &&
					MyMap.isAbleToMove(row, col, 2) && MyMap.isAbleToMove(row, col + 1, 4)){
				if(isSame(row, col + 2, tempId) && isSame(row, col + 3, tempId)){
					if(!isSame(row - 1, col + 1, tempId) || !isSame(row + 1, col + 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row, col + 2);
						MyIcon icon2 = getIcon(row, col + 3);
						if(icon1 == null){
							icon1 = new MyIcon(row, col + 2);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row, col + 3);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row - 1, col + 1, tempId) && isSame(row - 2, col + 1, tempId) && row - 2 > 0){
					if(!isSame(row + 1, col + 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row - 1, col + 1);
						MyIcon icon2 = getIcon(row - 2, col + 1);
						if(icon1 == null){
							icon1 = new MyIcon(row - 1, col + 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row - 2, col + 1);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row + 1, col + 1, tempId) && isSame(row + 2, col + 1, tempId)){
					if(!isSame(row - 1, col + 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row + 1, col + 1);
						MyIcon icon2 = getIcon(row + 2, col + 1);
						if(icon1 == null){
							icon1 = new MyIcon(row + 1, col + 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 2, col + 1);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row - 1, col + 1, tempId) && isSame(row + 1, col + 1, tempId) && row - 1 > 0){
					if(!isSame(row - 2, col + 1, tempId) && !isSame(row + 2, col + 1, tempId)){
						MyIcon icon0 = getIcon(row, col);
						MyIcon icon1 = getIcon(row - 1, col + 1);
						MyIcon icon2 = getIcon(row + 1, col + 1);
						if(icon1 == null){
							icon1 = new MyIcon(row - 1, col + 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 1, col + 1);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}
			}
		}
		
		if(isMoveable(row, col + 1)){
			tempId = getIcon(row, col + 1).iconID;
			if(isMoveable(row, col) && getIcon(row, col).iconID < 50
					&& MyMap.isAbleToMove(row, col + 1, 4) && MyMap.isAbleToMove(row, col, 2)){
				if(isSame(row, col - 1, tempId) && isSame(row, col - 2, tempId)){
					if(!isSame(row - 1, col, tempId) || !isSame(row + 1, col, tempId)){
						MyIcon icon0 = getIcon(row, col + 1);
						MyIcon icon1 = getIcon(row, col - 1);
						MyIcon icon2 = getIcon(row, col - 2);
						if(icon1 == null){
							icon1 = new MyIcon(row, col - 1);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row, col - 2);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row - 1, col, tempId) && isSame(row - 2, col, tempId) && row - 2 > 0){
					if(!isSame(row + 1, col, tempId)){
						MyIcon icon0 = getIcon(row, col + 1);
						MyIcon icon1 = getIcon(row - 1, col);
						MyIcon icon2 = getIcon(row - 2, col);
						if(icon1 == null){
							icon1 = new MyIcon(row - 1, col);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row - 2, col);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row + 1, col, tempId) && isSame(row + 2, col, tempId)){
					if(!isSame(row - 1, col, tempId)){
						MyIcon icon0 = getIcon(row, col + 1);
						MyIcon icon1 = getIcon(row + 1, col);
						MyIcon icon2 = getIcon(row + 2, col);
						if(icon1 == null){
							icon1 = new MyIcon(row + 1, col);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 2, col);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}else if(isSame(row - 1, col, tempId) && isSame(row + 1, col, tempId) && row - 1 > 0){
					if(!isSame(row - 2, col, tempId) && !isSame(row + 2, col, tempId)){
						MyIcon icon0 = getIcon(row, col + 1);
						MyIcon icon1 = getIcon(row - 1, col);
						MyIcon icon2 = getIcon(row + 1, col);
						if(icon1 == null){
							icon1 = new MyIcon(row - 1, col);
						}
						if(icon2 == null){
							icon2 = new MyIcon(row + 1, col);
						}
						ips.add(new IntellisensePosition(icon0.x, icon0.y,
								icon1.x, icon1.y, icon2.x, icon2.y));
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}
	
	// triggers every special element on the board
	public void eliminateSE() {
		// Calls singleSe on every icon with id 100 or more. Once isEliminateSE0 is set, the first
		// call also moves the sequence on to isEliminateSE1.
		for (int i = 0; i < iconList.size(); i++) {
			if(iconList.get(i).iconID >= 100){
				iconList.get(i).singleSe();
			}
		}
		
		if(isEliminateSE0&&!isEliminateSE1)
			isEliminateSE1 = true;
	}

	public void turnToSE(MyIcon icon) {
		// Only ids below 50 change. A coin flip adds 200 or 100 and puts a new MyIcon in the same
		// list slot. Example: id 3 becomes 203 or 103, which getSeExType later reads as type 2 or
		// 1.
		if(icon.iconID < 50){
			boolean isHorizontal;
			if(random == null){
				random = new Random();
			}
			if(random.nextInt(2) == 0){
				isHorizontal = true;
			}else{
				isHorizontal = false;
			}
			int iconId;
			if(isHorizontal){
				iconId = icon.iconID + 200;
			}else{
				iconId = icon.iconID + 100;
			}
			for (int i = 0; i < iconM.iconList.size(); i++) {
				if(iconList.get(i) == icon){
					iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col, iconId, 1));
				}
			}
		}
	}
	
	public int getReleaseQuantity() {
		return releaseQuantity;
	}
	
	public void addReleaseQuantity(int releaseQuantity) {
		this.releaseQuantity += releaseQuantity;
	}
	
	public float getEnergy() {
		return energy;
	}

	public void addEnergy(float energy) {
		// Any positive gain sets the cat state to hi; the total is capped, so adding 30 to 90
		// leaves 100.
		if(energy > 0)MyMap.myMap.setCS(MyMap.CatState.hi);
		this.energy += energy;
		this.energy = Math.min(this.energy, 100);
	}
	
	private int getLastTimes() {
		return last_times;
	}
	
	private void increaseLastTimes() {
		last_times++;
	}

	public void act(float delta) {
		// Order matters each frame. The hint display runs first, then the frame stops if the game
		// is halted or the background is not complete. After that come the start gate, the cat,
		// praise, goal and fail checks, icon updates, the last-steps stages, hints, refills,
		// bosses and one line clear. Many steps rerun isQuietDown, so something started earlier in
		// the same frame holds back the later ones.
		if(peSE!=null){
			for (Group g:peSE) {
				if(g.getY()<60){
					g.remove();
				}
			}
		}

		displayIntellisenseEffect();
		if (Def.isGameStop||!MyMap.completeBg) return;
		// The test reads as: view not ready and every icon has arrived. In that case readyState
		// moves from -1 to 0 and the frame ends; if icons are still arriving, the frame goes on.
		if (!(MyGameViewNew.ready||!isComeDone())) {
			if(MyGameViewNew.readyState == -1){
				MyGameViewNew.readyState = 0;
			}
			return;
		}
		if (MyMap.catExist) {
			// handleCat may turn icons into siye, so it waits until nothing moves.
			if(isQuietDown())handleCat();
		}

		if (isQuietDown()) {
			// The thresholds are checked in order and each resets num, so a value of 7 shows only
			// the level-1 flash.
			if (num == 5) {
				new PraiseFlash(MyGame.myStage, 2);
				MyMusic.getMusic().playSound(30);
				num = 0;
			}
			if (num == 7) {
				new PraiseFlash(MyGame.myStage, 1);
				MyMusic.getMusic().playSound(29);
				num = 0;
			}
			if (num >= 9) {
				new PraiseFlash(MyGame.myStage, 0);
				MyMusic.getMusic().playSound(28);
				num = 0;
			}
			// This local num shadows the static counter for the rest of the block. Index 0 is
			// skipped because it holds the remaining steps, -1 marks an unused condition and 0 a
			// met one.
			int num = 0;// active level conditions
			int nums = 0;// fulfilled level conditions
			for (int i = 1; i < MyMap.condition.length; i++) {
				if (MyMap.condition[i] != -1) {
					num++;
				}
				if (MyMap.condition[i] == 0) {
					nums++;
				}
			}
			// All active conditions are met. Example: a condition array {10, -1, 0, 0} gives num 2
			// and nums 2, and lastSteps = min(10, normal icons).
			if (num == nums && !lastStepsFlag) {
				if(selectedIcons == null)
				selectedIcons = new ArrayList<MyIcon>();
				lastSteps = Math.min(MyMap.condition[0], getNormalIconQuantity());
				if(lastSteps > 0){
					lastStepsFlag = true;
				}else{
					// With no steps to spend, special elements are triggered first; the result
					// screen opens only from the tenth quiet frame with none left, counted by
					// success_time.
					if(hasSE()){
						eliminateSE();
					}
					if(!hasSE()){
						imgBackpackMask = getImgMask();
						success_time++;
						if(success_time >= 10){
							if(nextInt == 0){
								nextInt = random_libao.nextInt(100);
							}
							openWinOrLibao(nextInt);
						}
					}
				}
			}
			// Out of steps with goals unmet: isFail makes this open the resurrection dialog only
			// once, with the shared translucent mask under it.
			if (MyMap.condition[0] == 0 && !lastStepsFlag&&nums < num&&isFail) {
				MyResurrectionGroup mrg = new MyResurrectionGroup() {
					@Override
					public void onCancel() {
						IconM.this.translucent.remove();
					}
				};
				MyGame.myStage.addActor(translucent);
				mrg.addAction();
				MyGame.myStage.addActor(mrg);
				isFail = false;
			}
		}

		// Walks backwards so that removing a dead icon does not skip the next one.
		for (int i = iconList.size() - 1; i >= 0; i--) {
			MyIcon icon = iconList.get(i);
			if(icon.isDied){
				iconList.remove(i);
			}else{
				icon.act(delta);
			}
		}

		// Last-steps stage 1: triggers special elements until none is left, then sets
		// isEliminateSE0.
		if (isQuietDown() && lastStepsFlag && !isEliminateSE0) {
				if(hasSE()){
					eliminateSE();
				}else{
					isEliminateSE0 = true;
				}
		}

		// Stage 2 shows SuccessOfConfirm once; isHappy stops repeats.
		if (isQuietDown() && lastStepsFlag&&isEliminateSE0) {
			if (isHappy) {
				showHappyTime();
				isHappy = false;
			}
		}

		// Stage 3 clears special elements again once SE1 is set, then sets SE2.
		if (isQuietDown() && isEliminateSE1) {
			if (hasSE()) {
				eliminateSE();
			} else {
				isEliminateSE2 = true;
			}
		}

		// Stage 4 opens the result screen and resets every stage flag.
		if (isQuietDown() && isEliminateSE2) {
			if (nextInt == 0)
				nextInt = random_libao.nextInt(100);
			openWinOrLibao(nextInt);
			lastStepsFlag = false;
			isEliminateSE0 = false;
			isEliminateSE1 = false;
			isEliminateSE2 = false;
		}

		// Example: intellisense runs after Def.Times has passed five multiples of 60, about every
		// 300 ticks, unless a touch resets count first.
		if(Def.Times % 60 == 0){
			count++;
			if(count >=5){
				intellisense();
				count = 0;
			}
		}

		// Refills run every frame, even while icons move, so row 0 and the warp exits are filled
		// before the next fall.
		updateRow0();
		updateOutWarpGateIcons();

		if (isQuietDown()) {
			if(isAbleToMoveBoss){
				isAbleToMoveBoss = false;
				dealBoss();
			}

			// Catches bosses marked to shrink that dealBoss did not reach in this frame.
			for (MyIcon icon:iconList) {
				if (icon.bossLevel > 0 && icon.bossNeedTurnToSmall) {
					icon.bossNeedTurnToSmall = false;
					icon.isShiver = false;
					icon.updateCurrBoss();
				}
			}
		}

		// Lines are cleared only when the board is still and no boss image has a running action;
		// finalCheck clears at most one line per call.
		if (isQuietDown() && isAllBossSettle()) {
			finalCheck(true);
		}
	}

	//show the right libao
	private void openWinOrLibao(int nextInt){
		// Both branches first put the shared full-height mask on the stage. The gift bag opens
		// when the draw is 50 or more, the level id is at least 6 and the app-info lookup for
		// isPush returns "true"; otherwise GameWin opens. Example: a draw of 73 on level 4 still
		// shows GameWin.
		imgBackpackMask = getImgMask();
		if(nextInt >= 50 && Properties.gid >= 6 && "true".equals(SdkProxy.getAppInfo(".", "isPush"))){
			GiftBagOfAll gift = new GiftBagOfAll(true , imgBackpackMask, 1, "75") {
				@Override
				public void onCancel() {
					IconM.this.imgBackpackMask.remove();
				}
			};
			gift.addAction();
			MyGame.myStage.addActor(imgBackpackMask);
			MyGame.myStage.addActor(gift);
		}else{
			GameWin win = new GameWin();
			MyGame.myStage.addActor(imgBackpackMask);
			win.addAction();
			MyGame.myStage.addActor(win);
		}
	}

	//normal icons' quantity limits the last steps
	private int getNormalIconQuantity(){
		// Counts icons outside row 0 with id below 5; lastSteps never exceeds this count.
		int quantity = 0;
		for (MyIcon icon:iconList) {
			if(icon.Row > 0 && icon.iconID < 5)
				quantity++;
		}
		return quantity;
	}

	private void createSiye(int siye_quantity){
		// Picks siye_quantity distinct random cells whose icons pass isNormalAndFree; a rejected
		// or repeated pick decrements i so the loop retries. The chosen icons are then converted
		// together by turnToSiye.
		if(siye_quantity == 0)
			return;
		List<MyIcon> siyeIcons = new ArrayList<MyIcon>();
		for (int i = 0; i < siye_quantity; i++) {
			int[] pos = getRandomPos();
			MyIcon siyeIcon = getIcon(pos[0], pos[1]);
			if(isNormalAndFree(siyeIcon))
			{
				if(siyeIcons.contains(siyeIcon)){
					i--;
				}else{
					siyeIcons.add(siyeIcon);
				}
			}else{
				i--;
			}
		}
		turnToSiye(siyeIcons);
	}




	private int[] getRandomPos() {
		// Retries by recursion until it lands outside row 0 on a layout cell not marked -1.
		int[] pos = new int[2];
		int row = (int) (Math.random() * MyMap.layout.length);
		int col = (int) (Math.random() * MyMap.layout[row].length);
		if (row != 0 && MyMap.layout[row][col] != -1) {
			pos[0] = row;
			pos[1] = col;
		} else {
			pos = getRandomPos();
		}
		return pos;
	}

	//make sure that the icon is able to turn to SIYE
	private boolean isNormalAndFree(MyIcon icon){
		// Rejects empty cells, row 0, icons under vines or bosses, and any id of 5 or more.
		if(icon == null || icon.Row == 0 || icon.vineNum > 0 || icon.bossLevel > 0 || icon.iconID >= 5)
			return false;
		return true;
	}

	private void turnToSiye(List<MyIcon> siyeIcons){
		// Stores the id plus one in siye_array, so 0 keeps meaning no siye, and takes the icon off
		// the board; isSame and finalCheck read the value back minus one. Example: id 3 is stored
		// as 4.
		for (MyIcon icon:siyeIcons) {
			MyMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
			iconList.remove(icon);
		}
	}

	private void handleCat(){
		// Example: energy that jumps from 0 to 100 between calls skips the removal, releases once
		// with three siye and sets release_times to 2, so the third test is skipped. Reaching 70
		// first releases and sets 1; at 100 the second release sets 2, so six siye appear in
		// total. With release_times at 2 and full energy, the cat is removed once it is out of
		// both release states.
		float energy = getEnergy();
		if(energy >= 100 && release_times >= last_times_limit
				&& GameScreen.gs.myMap.getCS() != MyMap.CatState.release0
				&& GameScreen.gs.myMap.getCS() != MyMap.CatState.release1){
			GameScreen.gs.myMap.removeCat();
		}
		
		if(energy >= 100 && release_times < last_times_limit) {
			GameScreen.gs.myMap.setCS(MyMap.CatState.release0);
			createSiye(3);
			release_times = Math.max(release_times, 2);
		}
		
		if(energy >= 70 && release_times == 0) {
			GameScreen.gs.myMap.setCS(MyMap.CatState.release0);
			createSiye(3);
			release_times++;
		}
	}

	private boolean isAllBossSettle(){
		// False while any boss image still runs actions, such as the move added by dealBoss.
		for (MyIcon icon:iconList) {
			if (icon.bossLevel > 0 && icon.imgBoss.getActions().size > 0) {
				return false;
			}
		}
		return true;
	}


	private void dealBoss() {
		// Icons marked bossNeedTurnToSmall update their boss in place. Others hand their boss
		// image and level to getNextBossIcon and animate the image there over 0.4 seconds. nbiList
		// holds this pass's receivers, because the loop may reach a receiver later and would move
		// its new boss a second time.
		for (MyIcon icon : iconList) {
			if (icon.bossLevel > 0) {
				if (icon.bossNeedTurnToSmall){
					icon.bossNeedTurnToSmall = false;
					icon.isShiver = false;
					icon.updateCurrBoss();
				} else{
					if(nbiList != null && nbiList.contains(icon)) continue;

					MyIcon nextBossIcon = icon.getNextBossIcon();
					if(nextBossIcon != null){
						if(nbiList == null)
							nbiList = new ArrayList<MyIcon>();
						nbiList.add(nextBossIcon);
						float nx = nextBossIcon.x;
						float ny = nextBossIcon.y;
						Action move = Actions.moveTo(nx, ny, 0.4F,
								Interpolation.linear);
						nextBossIcon.imgBoss = icon.imgBoss;
						icon.imgBoss = null;
						nextBossIcon.bossLevel = icon.bossLevel;
						icon.bossLevel = 0;
						// Keeps the moved boss image just above the receiver's effect group.
						if (nextBossIcon.effectGroup != null)
							nextBossIcon.imgBoss.setZIndex(nextBossIcon.effectGroup.getZIndex()+1);
						nextBossIcon.imgBoss.addAction(move);
					}
				}
			}
		}
		if(nbiList != null)
			nbiList.clear();
	}

	private boolean hasSE() {
		// True when some icon has id 100 or more and isUse is false; the scan stops at the first
		// such icon.
		for (MyIcon icon : iconList) {
			if (icon.iconID >= 100 && !icon.isUse) {
				eliminateList.add(icon);
				return true;
			}
		}
		return false;
	}

	public void showHappyTime() {
		SuccessOfConfirm confirm = new SuccessOfConfirm(translucent);
		getStage().addActor(translucent);
		getStage().addActor(confirm);
	}

	private Image getImgMask() {
		// Created once and stretched to the 850-pixel stage height.
		if(imgBackpackMask == null){
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	private boolean isNormalIcon(MyIcon icon){
		// Excludes ids 10 and 20, the ones addDiamond and addEnvelope create, and id 50.
		return icon != null && icon.iconID != 10 && icon.iconID != 20 && icon.iconID != 50;
	}
	
	private void intellisense(){
		// Skipped while a hint is already open, a prop or guide is active, or the game is stopped,
		// touched or paused. Otherwise it rebuilds ips from every cell below row 0, picks a random
		// starting hint and creates the three highlight groups once. If nothing was recorded,
		// hasMore runs as a broader fallback and only sets the tip flag; with no move at all, the
		// board is shuffled.
		if (isOpenTip || PropClickListener.isUsingProp
				|| Guidance.isGuiding || PropClickListener.disable
				|| Def.isGameStop || Def.isGameTouch || Def.isGamePause())return;
		ips.clear();
		for(int row = 1; row < MyMap.layout.length; row++){
			for(int col = 0; col < MyMap.layout[row].length; col++){
				MyIcon icon = getIcon(row, col);
				if(isNormalIcon(icon)){
					hasVerticalExchange(row, col);
					hasHorizontalExchange(row, col);
				}
			}
		}
		if(ips.size() > 0){
			isOpenTip = true;
			if(random == null){
				random = new Random();
			}
			effectCount = random.nextInt(ips.size());
			if(intellisenseEffect0 == null){
				intellisenseEffect0 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt",
						new String[]{"imgs/screen/game/pe/pe_prompt.png"});
				intellisenseEffect1 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt",
						new String[]{"imgs/screen/game/pe/pe_prompt.png"});
				intellisenseEffect2 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt",
						new String[]{"imgs/screen/game/pe/pe_prompt.png"});
			}
			return;
		}
		for(int i = 1; i < MyMap.layout.length; i++){
			for(int j = 0; j < MyMap.layout[i].length; j++){
				if(getIcon(i, j) != null){
					if(hasMore(i, j)){
						isOpenTip = true;
						return;
					}
				}
			}
		}
		count = 0;
		shuffle();
		isOpenTip = false;
	}
	
	private void displayIntellisenseEffect() {
		// Hides the highlights and resets the timing whenever hints are off or blocked. Otherwise
		// the first call shows the entry at effectCount and stamps the tick. After each further
		// 180 ticks it alternates between hiding the highlights and showing the next entry,
		// wrapping with effectCount modulo ips.size(). A stamp of 0 means not started, so tick 0
		// is stored as 1.
		if(!isOpenTip || PropClickListener.disable
				|| Guidance.isGuiding || Guidance.isGuidingIcons
				|| Def.isGameStop || Def.isGamePause() || Def.isGameTouch || lastStepsFlag){
			if(intellisenseEffect0 != null){
				effectTempTime = 0;
				effectCount = 0;
				if(intellisenseEffect0.hasParent()){
					intellisenseEffect0.remove();
					intellisenseEffect1.remove();
					intellisenseEffect2.remove();
				}
			}
			return;
		}

		if(intellisenseEffect0 != null){
			if(ips.size() > 0){
				if(effectTempTime == 0){
					effectTempTime = Def.Times != 0 ? Def.Times : 1;
					IntellisensePosition ip = ips.get(effectCount);
					intellisenseEffect0.setPosition(ip.icon0x + 30, ip.icon0y + 30);
					intellisenseEffect1.setPosition(ip.icon1x + 30, ip.icon1y + 30);
					intellisenseEffect2.setPosition(ip.icon2x + 30, ip.icon2y + 30);
					stage.addActor(intellisenseEffect0);
					stage.addActor(intellisenseEffect1);
					stage.addActor(intellisenseEffect2);
				}else{
					// The second test covers Def.Times falling below a stamp near 100000. Example:
					// stamp 99900 and Def.Times 90 give 90 + 100 = 190, which passes 180.
					if(Def.Times - effectTempTime >= 180
							|| (effectTempTime >= (100000 - 180) && Def.Times < effectTempTime && Def.Times + (100000 - effectTempTime) >= 180)){
						effectTempTime = Def.Times != 0 ? Def.Times : 1;
						if(intellisenseEffect0.hasParent()){
							intellisenseEffect0.remove();
							intellisenseEffect1.remove();
							intellisenseEffect2.remove();
						}else{
							IntellisensePosition ip = ips.get(++effectCount % ips.size());
							intellisenseEffect0.setPosition(ip.icon0x + 30, ip.icon0y + 30);
							intellisenseEffect1.setPosition(ip.icon1x + 30, ip.icon1y + 30);
							intellisenseEffect2.setPosition(ip.icon2x + 30, ip.icon2y + 30);
							stage.addActor(intellisenseEffect0);
							stage.addActor(intellisenseEffect1);
							stage.addActor(intellisenseEffect2);
						}
					}
				}
			}
		}
	}

	//eliminate nearby icons after confirming that there will be more than 3 same icons
	private void finalCheck(boolean checkBoss) {
        // Scans rows from the bottom up to row 1. In each row it stops at the first cell with a
        // run of at least three same translated ids, to the right or upwards; siye cells count,
        // and boss cells are excluded when checkBoss is set. The first row whose run is not all id
        // 400 is cleared and the scan ends, so one call removes at most one match.
        if(icon_list_v == null)
            icon_list_v = new ArrayList<MyIcon>();
        if(icon_list_h == null)
            icon_list_h = new ArrayList<MyIcon>();
		if (icon_list == null)
			icon_list = new ArrayList<MyIcon>();
		icon_list_v.clear();
        icon_list_h.clear();
        icon_list.clear();
        upCheck:
        for(int i = MyMap.layout.length - 1; i > 0; i--) {
            for(int k=0;k<MyMap.layout[i].length;k++) {
                MyIcon icon0 = getIcon(i, k);
                int siye = MyMap.siye_array[i][k];
                if (siye > 0) {
                    // A siye cell joins the scan as a temporary icon rebuilt from its value minus
                    // one; if it lands in a cleared run, it is added to iconList before dying.
                    icon0 = new MyIcon(i, k, siye - 1, true);
                }
                if(icon0 != null && (!checkBoss || icon0.bossLevel ==0)){
                    // A horizontal run needs at least two more cells to the right; a vertical one
                    // needs i > 2 and only looks up to row 1.
                    if(k < MyMap.layout[i].length - 2){
                        // Example: ids A A A B in columns 0 to 3 with k = 0 add the icons at
                        // columns 1 and 2, then add icon0 at B, giving 3. A run that reaches the
                        // row end adds icon0 on its last step instead.
                        for(int n = 1; n < MyMap.layout[i].length - k; n++){
                            MyIcon icon1 = getIcon(i, k + n);
                            siye = MyMap.siye_array[i][k + n];
                            if (siye > 0) {
                                icon1 = new MyIcon(i, k + n, siye - 1, true);
                            }
                            if(icon1 == null || (checkBoss && icon1.bossLevel != 0)
                                    || MyIcon.translateIconId(icon1.iconID)
                                    != MyIcon.translateIconId(icon0.iconID)){
                                icon_list_h.add(icon0);
                                break;
                            }else{
                                icon_list_h.add(icon1);
                                if(n == MyMap.layout[i].length - k - 1){
                                    icon_list_h.add(icon0);
                                }
                            }
                        }
                        if(icon_list_h.size() < 3){
                            icon_list_h.clear();
                        }
                    }
                    if(i > 2){
                        for(int n = 1; n < i; n++){
                            MyIcon icon1 = getIcon(i - n, k);
                            siye = MyMap.siye_array[i - n][k];
                            if (siye > 0) {
                                icon1 = new MyIcon(i - n, k, siye - 1, true);
                            }
                            if(icon1 == null || (checkBoss && icon1.bossLevel != 0)
                                    || MyIcon.translateIconId(icon1.iconID)
                                    != MyIcon.translateIconId(icon0.iconID)){
                                icon_list_v.add(icon0);
                                break;
                            }else{
                                icon_list_v.add(icon1);
                                if(n == i - 1){
                                    icon_list_v.add(icon0);
                                }
                            }
                        }
                        if(icon_list_v.size() < 3){
                            icon_list_v.clear();
                        }
                    }
                }
                if(icon_list_h.size() <= 0 && icon_list_v.size() <= 0)
                continue;//the row doesn't have the exchangable icon
                for (MyIcon icon : icon_list_h) {
                    icon_list.add(icon);
                }
                for (MyIcon icon : icon_list_v) {
                    icon_list.add(icon);
                }
                break;//stop detecting this row if a combination to eliminate has found
            }
			// A run made only of id 400 icons is left alone, and the scan moves on to the next row
			// up.
			if (icon_list.size() > 0 && !isAllCandy(icon_list)) {
				for (MyIcon icon : icon_list) {
					if (icon.isSiye) {
						iconList.add(icon);
					}
					if (icon.iconID >= 100) {
						icon.singleSe();
					} else {
						icon.goingToDie(0);
					}
				}
				break upCheck;
			}
			icon_list_v.clear();
			icon_list_h.clear();
			icon_list.clear();
        }
	}



	// whether every icon in the list is a candy
	public boolean isAllCandy(List<MyIcon> icon_list){
		// True for an empty list as well as for one holding only id 400.
		for (MyIcon icon : icon_list) {
			if(icon.iconID!=400)
				return false;
		}
		return true;
	}



	public void initIcons() {
		// Rebuilds the board from the layout. Reward 1 and 2 cells get the fixed icons; other
		// cells get a random id, or the id from icon_layout on levels listed in guide_pass with
		// gid below 8. NoGemForInit then breaks any ready-made line of three, which can also
		// replace fixed ids.
		initIconMap();
		if (iconList == null) {
			iconList = new ArrayList<MyIcon>();
		}else{
			iconList.clear();
		}

		/*init all iconList*/
		for (int i = 0; i < MyMap.layout.length; i++) {
			for (int j = 0; j < MyMap.layout[i].length; j++) {
				if(MyMap.initIconCheck(i,j)){
					int reward = MyMap.reward_array[i][j];
					switch (reward){
						case 1:	// 1 : diamond
							addDiamond(i, j);
							break;
						case 2:	// 2 : envelope
							addEnvelope(i, j);
							break;
						default:
							addIcon(i, j, 0, Properties.guide_pass.contains(Properties.gid)&&Properties.gid<8);
							break;
					}
				}
			}
		}
		NoGemForInit();
	}

	// shuffle
	private void shuffle() {
		// Not during the last-steps sequence; prop3(true) performs the shuffle.
		if(!lastStepsFlag){
			PropClickListener.prop3(true);
		}
	}
	
	public void prop2() {
		// Undoes the last swipe. It drops effect groups and boss images from the stage, rebuilds
		// iconList from the snapshot with boss levels, and restores the MyMap properties saved at
		// the same moment.
		if(peSE != null && peSE.size() > 0 ){
			for (Group group : peSE) {
				if(group.hasParent())group.remove();
			}
		}
		for (MyIcon icon:iconList) {
			if(icon.imgBoss != null)icon.imgBoss.remove();
		}
		iconList.clear();
		for (MyIcon icon : tempIconList) {
			iconList.add(new MyIcon(icon.Row, icon.Col, icon.iconID, 0, icon.bossLevel));
		}
		MyMap.backToTempMapProperties();
	}

	private void initIconMap() {
		num = 0;
	}

	// replaces initial icons that would already form a line of three
	public void NoGemForInit(){
		// Walks iconList and re-rolls each icon that isOK rejects with a random id from id_array,
		// keeping its boss level, until it passes. nums counts re-rolls since the last accepted
		// icon; from 30 on, each re-roll also steps the index back three, so earlier neighbours
		// are checked again against the new ids.
		int i = 0, nums = 0, row, col, random;
		while(i<iconList.size()){
			if(isOK(iconList.get(i))){
				i++;
				nums = 0;
				continue;
			}
			random = MyMap.id_array[Tools.getRandom(MyMap.id_array.length)];
			nums++;
			row = iconList.get(i).Row;
			col = iconList.get(i).Col;
			if(iconList.get(i).imgBoss != null)iconList.get(i).imgBoss.remove();
			iconList.set(i, new MyIcon(row, col, random, 0, iconList.get(i).bossLevel));
			if(nums >= 30){
				i -= 3;
				if(i < 0)
					i = 0;
			}
		}
	}

	// returns true when the icon doesn't complete a line of three
	private boolean isOK(MyIcon myIcon){
		// Counts equal raw ids beside the icon, left then right, among present icons in state 0;
		// two or more in the row reject it, and otherwise the column is counted the same way.
		// Example: a row A A [A] gives 2 and returns false, while A [A] B gives 1 and goes on to
		// the column check.
		gemListHX.clear();
		gemListLX.clear();
		int Row = myIcon.Row, Col = myIcon.Col, iconID = myIcon.iconID;
		int j;
		for(j = Col - 1;j>=0&&iconM.isGem(Row,j)&&iconM.getIcon(Row,j).iconID == iconID;j--){
			gemListHX.add(iconM.getIcon(Row,j));
		}
		if(Col + 1<=MyMap.layout[0].length -1){
			for(j = Col+1;j<MyMap.layout[0].length&&iconM.isGem(Row,j)&&iconM.getIcon(Row,j).iconID == iconID;j++){
				gemListHX.add(iconM.getIcon(Row,j));
			}
		}
		if(gemListHX.size() < 2){
			for(j = Row - 1;j>=0&&iconM.isGem(j,Col)&&iconM.getIcon(j,Col).iconID == iconID;j--){
				gemListLX.add(iconM.getIcon(j,Col));
			}
			if(Row  + 1<= MyMap.layout.length -1){
				for(j = Row +1;j<MyMap.layout.length&&iconM.isGem(j,Col)&&iconM.getIcon(j,Col).iconID == iconID;j++){
					gemListLX.add(iconM.getIcon(j,Col));
				}
			}
			if(gemListLX.size() < 2){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	private void addIcon(int row, int col, int origin) {
		addIcon(row, col, origin, false);
	}

	/**
	 * Uses a random id unless isFixed, and the boss level stored for that cell in boss_array.
	 */
	private void addIcon(int row, int col, int origin, boolean isFixed) {
		int icon_id;
		if(isFixed){
			icon_id = MyMap.icon_layout[row][col];
		}else{
			icon_id = MyMap.id_array[Tools.getRandom(MyMap.id_array.length)];
		}
		int boss = MyMap.boss_array[row][col];
		iconList.add(new MyIcon(row, col, icon_id, origin, boss));
	}

	public void addIconByIconId(int row, int col, int iconId, int boss) {
		iconList.add(new MyIcon(row, col, iconId, 1, boss));
	}

	private void addDiamond(int row, int col) {
		iconList.add(new MyIcon(row, col, 10, 0));
	}

	private void addEnvelope(int row, int col) {
		iconList.add(new MyIcon(row, col, 20, 0));
	}

	private MyIcon getIcon(float x, float y) {
		// Maps a point to tapRow and tapCol and returns null off the grid or on a -1 layout cell.
		// On a hit it also records the pressed icon, its id and its cell. Example: (150, 700)
		// gives column 2 and row (850 - 700) / 60 = 2.
		tapRow = getRow(y);
		tapCol = getCol(x);
		if(tapRow < 0 || tapCol < 0 || tapRow > MyMap.layout.length -1|| tapCol > MyMap.layout[0].length -1 || MyMap.layout[tapRow][tapCol] == -1){
			return null;
		}
		for (int i = 0; i < iconList.size(); i++) {
			MyIcon icon = iconList.get(i);
			if (icon.Row == tapRow && icon.Col == tapCol) {
				touchDownNormalIconId = icon.iconID;
				touchDownIcon = icon;
				touchDownRow = icon.Row;
				touchDownCol = icon.Col;
				return icon;
			}
		}
		return null;
	}
	
	public MyIcon getIcon(int row, int col) {
		// Linear scan returning the first icon at the cell, or null for positions MyMap.checkPos
		// rejects.
		if(MyMap.checkPos(row, col)){
			for (MyIcon icon : iconList) {
				if(icon.Row == row && icon.Col == col)
					return icon;
			}
		}
		return null;
	}

	public boolean ifAnyIconMove(){//whether any icon is moving
		// Only states 1, 3, 8 and 9 count here, unlike isQuietDown, which rejects any non-zero
		// state.
		for (MyIcon icon : iconList) {
			if(icon.myState == 1 || icon.myState == 3 ||
					icon.myState == 9 || icon.myState == 8) {
				return true;
			}
		}
		return false;
	}

	public static int getRow(float y) {
		// Rows count down from y 850 in 60-pixel bands: y above 790 up to 850 is row 0, and y 790
		// is row 1.
		return (850 - (int) y) / 60;
	}
	
	public static int getCol(float x) {
		return (int) x / 60;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	public  boolean isBanTouch() {
		// Touches are refused during input locks, before the view is ready, in the last-steps
		// sequence, or while the board is not still.
		if(Def.isGameTouch||Def.temp_switch || !MyGameViewNew.ready||PropClickListener.disable
				||lastStepsFlag||!isQuietDown()){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the first pointer counts, and the method always returns false, so the multiplexer
		// passes the event on. Screen coordinates are scaled by Def.OFFX and OFFY and y is flipped
		// against 850. Inside rectAll the point is recorded and the icon is looked up with x
		// shifted 30 left and y shifted by OFFSET_Y; outside it, the tap cell becomes -1.
		if(Def.isGamePause() || pointer > 0 || isBanTouch())return false;
		count = 0;
		isOpenTip = false;
		
		float x = screenX / Def.OFFX;
		float fy = screenY / Def.OFFY;
		float y = 850 - fy;

		if (rectAll.contains(x, y)) {
			tapX = x;
			tapY = y;
			touchDownX = x;
			touchDownY = y;
			getIcon(x - 30, MyMap.OFFSET_Y + y);//sets touchDownIcon
		}else {
			tapRow = -1;
			tapCol = -1;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Handles a finished gesture, and a press on a row-0 icon is ignored. With prop 0 or 4, a
		// tap applies the prop to the moveable icon under it; other drags return early unless prop
		// 1 is active. A drag of 30 pixels or more then becomes a swipe: the board and MyMap
		// properties are saved for prop2, the larger axis picks the neighbour, and the pair either
		// starts moving or goes through prop 1.
		if (Def.isGamePause() || pointer > 0 || isBanTouch())return false;
		if(touchDownIcon != null && touchDownIcon.Row == 0){
			return false;
		}
		resetIconPressedState();
		if (tapX == -1 || tapY == -1 || lastStepsFlag)
			return false;

		float x = screenX / Def.OFFX;
		float fy = screenY / Def.OFFY;
		float y = 850 - fy;
		PropClickListener.isAfterUsingProp = false;
		final float touch_abs_offx = 5,touch_abs_offy = 5;
		if (rectAll.contains(x, y) && PropClickListener.isUsingProp) {
			if(PropClickListener.currentPropId != 0 && PropClickListener.currentPropId != 1&&PropClickListener.currentPropId != 4)
				return false;
			// A tap means at most 5 pixels on each axis. Example: a press at (100, 300) released
			// at (103, 296) is a tap; released at (108, 300) it is not.
			if(Math.abs(touchDownX - x) <= touch_abs_offx && Math.abs(touchDownY - y) <= touch_abs_offy){
				int row = getRow(MyMap.OFFSET_Y + y);
				int col = getCol(x - 30);
				if(row > 0 && isMoveable(row, col)){
					switch(PropClickListener.currentPropId){
					case 0:
						MyMusic.getMusic().playSound(56);
						PropClickListener.prop0(getIcon(row, col));
						PropClickListener.isAfterUsingProp = true;
						break;
					case 4:
						MyMusic.getMusic().playSound(60);
						prop4Icon = getIcon(row, col);
						if(prop4Icon!=null&&prop4Icon.iconID < 5){
							drawProp4Effect(prop4Icon);
							PropClickListener.currentPropId = -1;
						}
						break;
					}
				}
			}else if(PropClickListener.currentPropId != 1){
				return false;
			}
		}
		
		if (isIconStay(tapRow, tapCol)) {
			float offx = Math.abs(x - tapX);
			float offy = Math.abs(y - tapY);
			if(offx >= 30 || offy >= 30){
				icon_moved = true;
				tempIconList.clear();
				MyMap.renewTempMapProperties();
				for(MyIcon icon : iconList){
					MyIcon tempIcon = new MyIcon(icon.Row, icon.Col, icon.iconID, 1);
					tempIcon.bossLevel = icon.bossLevel;
					tempIconList.add(tempIcon);
				}
				if(MyMap.condition[0] != -1){
					isAbleToCountSteps = true;
				}
				
				MyIcon touchUpIcon = null;
				// Direction codes: the icon moving right gets 2, left 4, up 1 and down 3, and its
				// neighbour gets the opposite one. A larger y means the finger moved up, which is
				// the row above, tapRow - 1.
				if(offx > offy){
					specialElementCleanDirection = true;
					if(x > tapX){
						if(isIconStay(tapRow, tapCol + 1)) {
							touchUpIcon = getIcon(tapRow, tapCol + 1);
                            if(touchUpIcon != null && touchUpIcon.Row == 0)
                                return false;
                            if(PropClickListener.currentPropId == 1){
								if(ifHasMushroom(touchUpIcon)){
									return false;
								}else{
									icon0 = touchDownIcon;
									icon1 = touchUpIcon;
									PropClickListener.isAfterUsingProp = true;
									PropClickListener.prop1();
								}
							}else{
								touchDownIcon.setMove(2);
								touchUpIcon.setMove(4);
							}
						}
					} else {
						if (isIconStay(tapRow, tapCol - 1)) {
							touchUpIcon = getIcon(tapRow, tapCol - 1);
                            if(touchUpIcon != null && touchUpIcon.Row == 0)
                                return false;
							if (PropClickListener.currentPropId == 1) {
								if (ifHasMushroom(touchUpIcon)){
									return false;
								}
								else {
									icon0 = touchDownIcon;
									icon1 = touchUpIcon;
									PropClickListener.isAfterUsingProp = true;
									PropClickListener.prop1();
								}
							} else {
								touchDownIcon.setMove(4);
								touchUpIcon.setMove(2);
							}
						}
					}
				}else{
					specialElementCleanDirection = false;
					if(y > tapY){
						if(isIconStay(tapRow - 1, tapCol)) {
							touchUpIcon = getIcon(tapRow - 1, tapCol);
                            if(touchUpIcon != null && touchUpIcon.Row == 0)
                                return false;
                            if(PropClickListener.currentPropId == 1){
                                if(ifHasMushroom(touchUpIcon)){
                                    return false;
                                }
                                else {
                                    icon0 = touchDownIcon;
                                    icon1 = touchUpIcon;
                                    PropClickListener.isAfterUsingProp = true;
                                    PropClickListener.prop1();
                                }
                            } else {
                                touchDownIcon.setMove(1);
                                touchUpIcon.setMove(3);
                            }
                        }
                    } else {
                        if (isIconStay(tapRow + 1, tapCol)) {
                            touchUpIcon = getIcon(tapRow + 1, tapCol);
                            if(touchUpIcon != null && touchUpIcon.Row == 0)
                                return false;
                            if (PropClickListener.currentPropId == 1) {
                                if (ifHasMushroom(touchUpIcon)){
									return false;
								}
                                else {
                                    icon0 = touchDownIcon;
                                    icon1 = touchUpIcon;
                                    PropClickListener.isAfterUsingProp = true;
                                    PropClickListener.prop1();
                                }
                            } else {
                                touchDownIcon.setMove(3);
                                touchUpIcon.setMove(1);
                            }
                        }
                    }
                }
				// The local touchUpIcon shadows the field and is copied here; it stays null when
				// the neighbour could not move.
				this.touchUpIcon = touchUpIcon;
			}else{
				icon_moved = false;
			}
			//初值恢复
			tapX = -1;
			tapY = -1;
		}
		return false;
	}

	private boolean ifHasMushroom(MyIcon touchUpIcon) {
		// True when either icon of the swipe has id 50; the exchange prop refuses such pairs.
		return touchDownIcon.iconID == 50 || touchUpIcon.iconID == 50;
	}

	private void resetIconPressedState() {
		for(int i = 0; i < iconList.size(); i++)
			iconList.get(i).isBePressed = false;
	}

	/*在指定列的第0行生成一个蘑菇*/
	public void createOneMushroom(int col){
		// Acts only while condition 3 still wants more and no id 50 icon exists; it turns the
		// row-0 icon in that column into id 50.
		if(MyMap.condition[3]>0){
			if(getMushRoomIndex() != -1){
				return;
			}
			for (int i = 0; i < iconList.size(); i++) {
				MyIcon icon = iconList.get(i);
				if(icon.Row == 0 && icon.Col == col){
					iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col, 50, 1));
					break;
				}
			}
		}
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Highlights only icons whose rectangle holds the drag point; while a prop is in use, only
		// prop 1 gets this feedback.
		if(Def.isGamePause() || pointer > 0 || isBanTouch())return false;
		if(PropClickListener.isUsingProp && PropClickListener.currentPropId != 1)return false;

		float x = screenX / Def.OFFX;
		float fy = screenY / Def.OFFY;
		float y = 850 - fy;
		for (int i = 0; i < iconList.size(); i++) {
			iconList.get(i).isBePressed = false;
			if(iconList.get(i).rectangle.contains(x, y)){
				iconList.get(i).isBePressed = true;
			}else
				iconList.get(i).isBePressed = false;
		}
		return false;
	}

	private boolean isIconStay(int row, int col){
		// Stricter than isMoveable because the icon must also be idle in state 0, but row 0 is not
		// excluded here.
		boolean touchUpIcon;
		MyIcon icon = getIcon(row, col);
		touchUpIcon = icon != null && icon.vineNum <= 0&& icon.bossLevel <=0 && icon.myState == 0;
		return touchUpIcon;
	}


	private boolean isGem(int tapRow, int tapCol){
		// A present icon in state 0; only negative indices are checked here, with the upper bounds
		// left to getIcon.
		return (tapRow >= 0 && tapCol >= 0 && getIcon(tapRow, tapCol) != null &&
				getIcon(tapRow, tapCol).myState == 0);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	public boolean getSeExType(){
		// The type is the hundreds digit of each id; the smaller type is written first and the two
		// digits are joined. Example: ids 205 and 112 give types 2 and 1, so seExType is 12, and
		// ids 3 and 205 give "02", which parses to 2. The return value only says whether both are
		// special; seExType is updated either way.
		int type0 = touchDownIcon.iconID / 100;
		int type1 = touchUpIcon.iconID / 100;
		if(type0 > type1){
			seExType = Integer.parseInt("" + type1 + type0);
		}else{
			seExType = Integer.parseInt("" + type0 + type1);
		}
		return touchDownIcon.iconID >= 100 && touchUpIcon.iconID >= 100;
	}
	
	public boolean isMoveable(int row, int col){
		// Row 0 is never moveable. Elsewhere the icon must exist with no vines and no boss, and
		// its state is not checked.
		if (row == 0) {
			return false;
		}
		MyIcon icon = getIcon(row, col);
		return icon != null && icon.vineNum == 0 && icon.bossLevel == 0;
	}
	
	private boolean isSame(int row, int col, int iconId){
		// An empty cell matches when siye_array holds iconId + 1; a boss cell or id 400 never
		// matches; other icons are compared after translateIconId on both ids.
		if (MyMap.checkPos(row, col)) {//检测坐标位置
			MyIcon icon = getIcon(row, col);
			if (icon == null) {
				int siye = MyMap.siye_array[row][col];
				if (siye == iconId + 1) {
					return true;
				}
			}else if(icon.bossLevel == 0 && icon.iconID != 400){
				return MyIcon.translateIconId(icon.iconID)
						== MyIcon.translateIconId(iconId);
			}
		}
		return false;
	}
	
	private boolean hasMore(int row, int col){//逻辑为检测此位置是否存在可以提示移动的三消方法
		// Covers the same four swap directions as the hint search but records no positions and
		// skips the exclusion checks, so it can find a move the stricter tests passed over.
		if(isMoveable(row, col)){
			int tempId = getIcon(row, col).iconID;
			if(isMoveable(row - 1, col) && row - 1 > 0){
				if((isSame(row - 2, col, tempId) && isSame(row - 3, col, tempId) && (row - 3 > 0))
						|| (isSame(row - 1, col - 1, tempId) && isSame(row - 1, col - 2, tempId))
						|| (isSame(row - 1, col + 1, tempId) && isSame(row - 1, col + 2, tempId))
						|| (isSame(row - 1, col - 1, tempId) && isSame(row - 1, col + 1, tempId))){
					return true;
				}
			}
			if(isMoveable(row, col + 1)){
				if((isSame(row, col + 2, tempId) && isSame(row, col + 3, tempId))
						|| (isSame(row - 1, col + 1, tempId) && isSame(row - 2, col + 1, tempId) && (row - 2 > 0))
						|| (isSame(row + 1, col + 1, tempId) && isSame(row + 2, col + 1, tempId))
						|| (isSame(row - 1, col + 1, tempId) && isSame(row + 1, col + 1, tempId) && (row - 1 > 0))){
					return true;
				}
			}
			if(isMoveable(row + 1, col)){
				if((isSame(row + 2, col, tempId) && isSame(row + 3, col, tempId))
						|| (isSame(row + 1, col - 1, tempId) && isSame(row + 1, col - 2, tempId))
						|| (isSame(row + 1, col + 1, tempId) && isSame(row + 1, col + 2, tempId))
						|| (isSame(row + 1, col - 1, tempId) && isSame(row + 1, col + 1, tempId))){
					return true;
				}
			}
			if(isMoveable(row, col - 1)){
				if((isSame(row, col - 2, tempId) && isSame(row, col - 3, tempId))
						|| (isSame(row - 1, col - 1, tempId) && isSame(row - 2, col - 1, tempId) && (row - 2 > 0))
						|| (isSame(row + 1, col - 1, tempId) && isSame(row + 2, col - 1, tempId))
						|| (isSame(row - 1, col - 1, tempId) && isSame(row + 1, col - 1, tempId) && (row - 1 > 0))){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean checkUpIfItShouldBeEmpty(int row, int col){
		// Decides whether an empty cell may stay empty: true when none of the cells above-left,
		// above-right and directly above can still feed it. A source that MyMap.isNeedOneIcon
		// rejects cannot feed, an empty source is checked recursively further up, and an occupied
		// one feeds if it can drop right, left, or straight down with code 3. Off-grid positions
		// count as empty, and row 0 returns false because updateRow0 refills it.
		if(!MyMap.checkPos(row, col))
			return true;
		if(row == 0){
			return false;
		}else{
			boolean topLeft = !MyMap.isNeedOneIcon(row - 1, col - 1, false);
			boolean topRight = !MyMap.isNeedOneIcon(row - 1, col + 1, false);
			boolean top = !MyMap.isNeedOneIcon(row - 1, col, false);
			if(topLeft && topRight && top){
				return true;
			}else{
				if(!topLeft){
					MyIcon icon = getIcon(row - 1, col - 1);
					if(icon == null){
						topLeft = checkUpIfItShouldBeEmpty(row - 1, col - 1);
					}else{
						if(icon.checkRightDropDown()){
							topLeft = false;
						}else{
							topLeft = true;
						}
					}
				}
				
				if(!topRight){
					MyIcon icon = getIcon(row - 1, col + 1);
					if(icon == null){
						topRight = checkUpIfItShouldBeEmpty(row - 1, col + 1);
					}else{
						if(icon.checkLeftDropDown()){
							topRight = false;
						}else{
							topRight = true;
						}
					}
				}
				
				if(!top){
					MyIcon icon = getIcon(row - 1, col);
					if(icon == null){
						top = checkUpIfItShouldBeEmpty(row - 1, col);
					}else{
						if(MyMap.isAbleToMove(row - 1, col, 3)){
							top = false;
						}else{
							top = true;
						}
					}
				}
				
				if(topLeft && topRight && top){
					return true;
				}else{
					return false;
				}
			}
		}
	}

	// true when no icon is in motion and no reachable cell is waiting for an icon
	public boolean isQuietDown(){
		// Fails at once if any icon is in a non-zero state. Otherwise every empty cell that
		// MyMap.isNeedOneIcon wants filled must be unreachable from above; if not, icons are still
		// due to fall into it.
		int[] sizes = new int[]{MyMap.layout.length,MyMap.layout[0].length};
		// Reflective creation of a rows-by-columns boolean array, the same as new
		// boolean[rows][cols], with the column count taken from row 0; it marks the occupied
		// cells.
		boolean[][] null_array = (boolean[][])java.lang.reflect.Array.newInstance(boolean.class, sizes);
		for(MyIcon icon : iconList){
			if(MyMap.checkPos(icon.Row, icon.Col)){
                null_array[icon.Row][icon.Col] = true;
            }
			if (icon.myState != 0) {
				return false;
			}
		}
		for(int row = 0; row < MyMap.layout.length; row++){
            for(int col = 0; col < MyMap.layout[0].length; col++){
                if(null_array[row][col])
                    continue;
                if(MyMap.isNeedOneIcon(row, col, false)){
                   if(!checkUpIfItShouldBeEmpty(row, col)){
                       return false;
                   }
                }
            }
        }
		return true;
	}
}
