/*
 * Keeps the match board's live icons in one list, draws them clipped to the board, and turns
 * touches into swaps or prop targets. init must run first: it sets the static iconM, builds
 * rectAll, adds the actor to the stage and registers it as an input processor. Each act pass
 * removes dead icons and advances the rest, then steps the cat releases, page switching, the
 * end-of-level bonus rounds, hint search, row-0 refill, boss moves and a final line check. Prop
 * animations share peIndex and propEffects: a public drawPropNEffect setup loads the frames, and
 * the matching MMPropClickListener.drawEffectN flag makes drawPropEffect play them. MMMap's static
 * arrays and MMPropClickListener's static flags are read and written throughout.
 */
package com.mimeza.screen.mmgame.icon;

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
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.screen.mmgame.SuccessOfConfirm;
import com.mimeza.screen.mmgame.pe.MyEff;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.MyMissionGroup;
import com.mimeza.single.match.MyVictoryView;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MMIconM extends Actor implements InputProcessor {
	public static int one_step_score;
	public static int num;
	public Stage stage;
	/**
	 * Board cell under the last touch-down, filled as a side effect of getIcon(float, float); both
	 * are -1 when the touch fell outside rectAll, so isIconStay rejects it in touchUp.
	 */
	public int tapRow , tapCol;
	/**
	 * Touch-down point in stage coordinates; touchUp resets both to -1 after handling a swap and
	 * ignores any release while they are -1.
	 */
	public float tapX , tapY;
	/**
	 * Kept apart from tapX/tapY so a prop tap can be told from a drag by the 5-unit threshold in
	 * touchUp, even after tapX/tapY are cleared.
	 */
	private float touchDownX, touchDownY;
	/**
	 * The two cells picked for prop 1: icon0 by the first tap or drag start, icon1 by an adjacent
	 * second tap or the drag target.
	 */
	public MMIcon icon0, icon1;
	public MMIcon touchDownIcon;
	public int touchDownIconId;
	public int touchDownNormalIconId;
	public int touchDownRow,touchDownCol;
	public MMIcon touchUpIcon;
	public int touchUpNormalIconId;
	public boolean icon_moved;
	/**
	 * Every icon on the board; there is no grid index, so each lookup by Row/Col scans the list.
	 */
	public ArrayList<MMIcon> iconList = new ArrayList<MMIcon>();
	/**
	 * Snapshot of the board taken in touchUp just before a swap, which prop2 rebuilds iconList
	 * from.
	 */
	private ArrayList<MMIcon> tempIconList = new ArrayList<MMIcon>();
	private Group propEffectGroup;
	private Image translucent = Widgets.getImgMask();
	/**
	 * Hint candidates, each holding the positions of one moving icon and its two partners; rebuilt
	 * by intellisense.
	 */
	private List<IntellisensePosition> ips = new ArrayList<IntellisensePosition>();
	private static Random random;
	/**
	 * Three shared hint markers, created once on the first hint and moved to each candidate's
	 * three cells.
	 */
	private static Group intellisenseEffect0,intellisenseEffect1,intellisenseEffect2;
	/**
	 * Set in init so other classes, and isOK and turnToSE here, reach the single instance.
	 */
	public static MMIconM iconM;
	public static boolean isOpenTip;
	/**
	 * effectCount indexes ips for the hint on show; effectTempTime is the Def.Times value when the
	 * current show or hide phase began, with 0 meaning no phase has started.
	 */
	private int effectCount,effectTempTime;
	/**
	 * Counts passes where Def.Times is a multiple of 60; on the fifth the hint search runs, and
	 * touchDown sets it back to 0.
	 */
	public static int count = 0;
	/**
	 * Board rectangle in stage coordinates, sized in init to match the clip that draw uses.
	 */
	private static Rectangle rectAll;
	/**
	 * Frames of the running prop animation; peIndex is the frame drawn next and wraps to 0 on the
	 * last frame, which ends the animation.
	 */
	private Array<Sprite> propEffects;
	private int peIndex;
	private MMIcon prop0Icon;
	private ReleaseType rt;
	private int releaseQuantity;
	/**
	 * Host images indexed by prop number, created on first use; slot 4 stays null because prop 4
	 * frames are drawn inline within the board clip.
	 */
	private Image[] imgAnims = new Image[6];
	/**
	 * Cat releases done so far; handleCat allows at most two before it removes the cat.
	 */
	private int release_times;
	/**
	 * Destination icons already given a boss during one dealBoss pass, so a boss that just arrived
	 * is not moved again in the same pass.
	 */
	private List<MMIcon> nbiList;
	/**
	 * True during the end-of-level bonus phase; it blocks touch, hides hints and stops shuffles.
	 */
	public boolean lastStepsFlag;
	public boolean isAbleToCountSteps;
	private List<MMIcon> selectedIcons;
	private int lastSteps;
	/**
	 * Stage flags of the bonus round: SE0 when leftover special elements are cleared, SE1 raised
	 * only inside eliminateSE once SE0 is set, SE2 when none remain after that.
	 */
	private boolean isEliminateSE0;
	private boolean isEliminateSE1;
	private boolean isEliminateSE2;
	/**
	 * Kept in 0..100 by addEnergy; handleCat and isAbleToSwitch compare it against 70 and 100.
	 */
	public float energy;
	public int seExType;
	/**
	 * True when the last swap was horizontal, false when vertical.
	 */
	public boolean specialElementCleanDirection;
	private boolean isSpecialElementExchangeClean;
	public boolean isAbleToMoveBoss;
	public Array<Sprite> oneVine;
	/**
	 * Bonus rounds started; once it equals last_times_limit, a finished round shows the victory
	 * view instead of starting another.
	 */
	private int last_times;
	private final static int last_times_limit = 2;
	private boolean propDumpling;
	public List<Group> peSE;
	private TextureAtlas peAtlas;
	private TextureAtlas atlasProp1;
	private TextureAtlas atlasProp2;
	private TextureAtlas atlasProp3;
	private TextureAtlas atlasProp4;
	private TextureAtlas atlasProp5;
	TextureAtlas atlasProp5Anim;
	public MMIcon prop4Icon;
	public ArrayList<MMIcon> gemListHX = new ArrayList<MMIcon>();
	public ArrayList<MMIcon> gemListLX = new ArrayList<MMIcon>();
	/**
	 * Shared by every image movePropIcon creates; set when the flight ends and cleared after the
	 * last blast frame.
	 */
	boolean drawBlast;
	
	/**
	 * Clears both guide flags on every current icon so a guide step starts from none marked.
	 */
	public void initEveryIconsBeforeGuide(){
		for(MMIcon icon:iconList){
			icon.guideToMove = false;
			icon.guideToShowUp = false;
		}
	}

	public boolean isSpecialElementExchangeClean() {
		return isSpecialElementExchangeClean;
	}

	public void setSpecialElementExchangeClean(boolean isSpecialElementExchangeClean) {
		this.isSpecialElementExchangeClean = isSpecialElementExchangeClean;
	}

	/**
	 * Needs touchDownIcon and touchUpIcon set, which touchUp does when a swap starts.
	 */
	public boolean isIconExFinished() {
		return touchDownIcon.myState == 9
				&& touchUpIcon.myState == 9;
	}

	public void init(Stage stage, InputMultiplexer input) {
		this.stage = stage;
		iconM = this;
		// Vine sprites are loaded once here and exposed as a public field.
		oneVine = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack").createSprites("vine");
		stage.addActor(this);
		// Height is (rows - 1) * 60, so row 0 lies above the rectangle and cannot be touched: with
		// 10 rows and OFFSET_Y 0 it spans y 250 to 790, and getRow maps 791..850 to row 0.
		rectAll = new Rectangle(0, 850 - MMMap.OFFSET_Y - MMMap.layout.length * 60, 480,
				(MMMap.layout.length - 1) * 60);
		input.addProcessor(this);
	}
	
	/**
	 * Plays a sound and, unless condition[3] is -1, lowers that counter, adds one to the stored
	 * mushroom count and removes the icon getMushRoomIndex finds.
	 */
	public void getOneMr() {
		MyMusic.getMusic().playSound(18);
		if(MMMap.condition[3]!=-1){
			MMMap.condition[3]--;
			Properties.setMushroom(1);
			iconList.remove(getMushRoomIndex());
			if (MMMap.condition[3] == 0)
				MMMap.condition[3] = 0;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Nothing is drawn until the map background is complete.
		if(!MMMap.myMap.completeBg) return;
		// Ends the batch before clipBegin so sprites drawn earlier are flushed outside the clip;
		// the batch is reopened to draw icons and prop frames inside it.
		batch.end();
		clipBegin(0, 850 - MMMap.OFFSET_Y - MMMap.layout.length * 60, 480,
				(MMMap.layout.length - 1) * 60);
		batch.begin();
		for (int i = 0; i < iconList.size(); i++)
			iconList.get(i).draw(batch, parentAlpha);
		drawPropEffect(batch, parentAlpha);
		// Flushes the clipped icons before clipEnd, then reopens the batch for the actors drawn
		// later.
		batch.end();
		clipEnd();
		batch.begin();
	}
	
	/**
	 * Built on first use and centred on (240, 425), reused for props 2, 3 and 5.
	 */
	private Group getPropEffect(){
		if(propEffectGroup==null){
			String[] pics = new String[]{
					"imgs/others/prop/pe/pe_light0.png",
					"imgs/others/prop/pe/pe_light1.png",
			};
			propEffectGroup = Tools.createEffectGroup("imgs/others/prop/pe/pe_light", pics);
			propEffectGroup.setX(240-propEffectGroup.getWidth()/2);
			propEffectGroup.setY(425-propEffectGroup.getHeight()/2);
		}
		return propEffectGroup;
	}
	
	/**
	 * Only the first raised drawEffect flag, checked in order 0 to 5, is handled. Props 0, 1, 2, 3
	 * and 5 play inside a host Image whose draw renders one frame; prop 4 is drawn here inside the
	 * board clip. With no flag raised, the prop 5 image, the light group and all host images leave
	 * the stage.
	 */
	private void drawPropEffect(Batch batch, float parentAlpha) {
		propEffectGroup = getPropEffect();
		if (MMPropClickListener.drawEffect0) {//use 'prop0'
			if(imgAnims[0]==null)
				imgAnims[0] = new Image(){
					public void draw(Batch batch,float parentAlpha){
						super.draw(batch, parentAlpha);
						drawProp0Effect(batch, parentAlpha);
					}
				};
			getStage().addActor(imgAnims[0]);
		} else if (MMPropClickListener.drawEffect1) {//use 'prop1'
			if(imgAnims[1]==null)
				imgAnims[1] = new Image(){
					public void draw(Batch batch,float parentAlpha){
						super.draw(batch, parentAlpha);
						drawProp1Effect(batch, parentAlpha);
					}
				};
			getStage().addActor(imgAnims[1]);
		} else if (MMPropClickListener.drawEffect2) {//use 'prop2'
			if(!propEffectGroup.hasParent())
				getStage().addActor(propEffectGroup);
			if(imgAnims[2]==null)
				imgAnims[2] = new Image(){
					public void draw(Batch batch,float parentAlpha){
						super.draw(batch, parentAlpha);
						drawProp2Effect(batch, parentAlpha);
					}
				};
			getStage().addActor(imgAnims[2]);
		} else if (MMPropClickListener.drawEffect3) {//use 'prop3'
			if(!propEffectGroup.hasParent())
				getStage().addActor(propEffectGroup);
			if(imgAnims[3]==null)
				imgAnims[3] = new Image(){
					public void draw(Batch batch,float parentAlpha){
						super.draw(batch, parentAlpha);
						drawProp3Effect(batch, parentAlpha);
					}
				};
			getStage().addActor(imgAnims[3]);
		} else if (MMPropClickListener.drawEffect4) {//use 'prop4'
			drawProp4Effect(batch, parentAlpha);
		} else if (MMPropClickListener.drawEffect5) {//use 'prop5'
			if (!propEffectGroup.hasParent())
				getStage().addActor(propEffectGroup);
			if (imgAnims[5] == null)
				imgAnims[5] = new Image() {
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						drawProp5Effect(batch, parentAlpha);
					}
				};
			getStage().addActor(imgAnims[5]);
		} else {
			if (MMPropClickListener.imgProp5 != null
					&& MMPropClickListener.imgProp5.hasParent()) {
				MMPropClickListener.imgProp5.remove();
			}

			if (propEffectGroup.hasParent())
				propEffectGroup.remove();

			for (Image img : imgAnims) {
				if (img == null)
					continue;
				if (img.hasParent())
					img.remove();
			}
		}
	}

	/**
	 * Centres the frame on the target cell and mirrors it for columns above 3. It advances a frame
	 * when Def.Times is a multiple of 5, or 7 for frames 4 to 8. When the index wraps to 0, the
	 * icon dies, the listener resets, a mission is counted and one use is spent from
	 * temp_use_times before props_use_times.
	 */
	private void drawProp0Effect(Batch batch, float parentAlpha) {//游戏中道具-木槌
		if (MMPropClickListener.drawEffect0) {
			float width = propEffects.get(peIndex).getWidth();
			float height = propEffects.get(peIndex).getHeight();
			propEffects
					.get(peIndex)
					.setPosition(
							prop0Icon.x + 30 - width / 2,
							prop0Icon.y + 30 - height / 2);
			// The mirror scale sticks on the sprite, but drawProp0Effect(MMIcon) builds new
			// sprites for each use, so it does not carry over.
			if (prop0Icon.Col > 3)
				propEffects.get(peIndex).setScale(-1, 1);
			{
				propEffects.get(peIndex).draw(batch, parentAlpha);
				int count2 = 5;
				if (peIndex > 3 && peIndex < 9)
					count2 = 7;
				if (Def.Times % count2 == 0) {
					peIndex = ++peIndex % propEffects.size;
					if (peIndex == 0) {
						MMPropClickListener.drawEffect0 = false;
						this.prop0Icon.goingToDie(1);
						MMPropClickListener.reset();
						MyMissionGroup.setMission(1, 1);
						if (MMPropClickListener.temp_use_times[0] > 0)
							MMPropClickListener.temp_use_times[0]--;
						else if (Properties.props_use_times[0] > 0)
							Properties.props_use_times[0]--;

					}
				}
			}
		}
	}

	/**
	 * Advances on multiples of 5; at the wrap the exchange of icon0 and icon1 runs, so the swap
	 * happens only after the animation ends.
	 */
	private void drawProp1Effect(Batch batch, float parentAlpha) {
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 5 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				MMPropClickListener.drawEffect1 = false;
				MyMissionGroup.setMission(1, 1);
				MMPropClickListener.prop1(icon0, icon1);
			}
		}
	}

	/**
	 * Advances on multiples of 10; the listener's prop2 runs only after the last frame.
	 */
	private void drawProp2Effect(Batch batch, float parentAlpha) {
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 10 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				MMPropClickListener.drawEffect2 = false;
				MyMissionGroup.setMission(1, 1);
				MMPropClickListener.prop2();
			}
		}
	}

	/**
	 * Advances on multiples of 10; at the wrap it only clears the flag, counts the mission and
	 * resets the listener.
	 */
	private void drawProp3Effect(Batch batch, float parentAlpha) {
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 10 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				MMPropClickListener.drawEffect3 = false;
				MyMissionGroup.setMission(1, 1);
				MMPropClickListener.reset();
			}
		}
	}

	/**
	 * Prop 4 acts halfway through: with 12 frames, prop4 runs when the index reaches 6, and the
	 * flag clears at the wrap back to 0.
	 */
	private void drawProp4Effect(Batch batch, float parentAlpha) {
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 7 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == propEffects.size/2) {
				MMPropClickListener.prop4(prop4Icon);
			}
			if (peIndex == 0) {
				MMPropClickListener.drawEffect4 = false;
				MyMissionGroup.setMission(1, 1);
				MMPropClickListener.reset();
			}
		}
	}

	/**
	 * Advances on multiples of 10; at the wrap the flag clears and the step icon starts its
	 * flight.
	 */
	private void drawProp5Effect(Batch batch, float parentAlpha) {
		propEffects.get(peIndex).draw(batch, parentAlpha);
		if (Def.Times % 10 == 0) {
			peIndex = ++peIndex % propEffects.size;
			if (peIndex == 0) {
				MMPropClickListener.drawEffect5 = false;
				MyMissionGroup.setMission(1, 1);
				movePropIcon();
			}
		}
	}

	/**
	 * Shows the prop image at screen centre, then in 0.5 s moves it to (33, 830) and scales it to
	 * 0.7. The run action hides the image by setting alpha to 0, starts the blast frames and adds
	 * the steps. The blast sprites take no colour from the image, so they stay visible. The image
	 * removes itself after the last blast frame.
	 */
	private void movePropIcon() {
		atlasProp5Anim = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps1.pack");
		final Array<Sprite> blast = atlasProp5Anim.createSprites("effect_step");

		float zoom = 0.7F;
		final Image imgProp5Icon = new Image(MMGameView.mView.atlasProp.findRegion("prop6")) {
			int index = 0;
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (drawBlast) {
					Sprite sprite = blast.get(index);
					sprite.setX(getX() + getWidth() / 2 - sprite.getWidth() / 2);
					sprite.setY(getY() + getHeight() / 2 - sprite.getHeight() / 2);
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
		imgProp5Icon.setY(425-imgProp5Icon.getHeight() / 2);
		imgProp5Icon.setOrigin(imgProp5Icon.getWidth() / 2, imgProp5Icon.getHeight() / 2);

		Action move = Actions.moveTo(33 - imgProp5Icon.getWidth() / 2,
				830 - imgProp5Icon.getHeight() / 2, 0.5F, Interpolation.linear);
		Action shrink = Actions.scaleTo(zoom, zoom, 0.5F, Interpolation.linear);

		Action run = Actions.run(new Runnable() {
			public void run() {
				imgProp5Icon.setColor(new Color(1, 1, 1, 0));
				drawBlast = true;
				addFiveSteps();
			}
		});

		imgProp5Icon.addAction(Actions.sequence(Actions.parallel(move, shrink), run));
		getStage().addActor(imgProp5Icon);
	}

	/**
	 * Adds five steps and spends one prop 5 use, from temp_use_times first.
	 */
	private void addFiveSteps() {
		MMMap.myMap.addSteps(5);
		if (MMPropClickListener.temp_use_times[5] > 0)
			MMPropClickListener.temp_use_times[5]--;
		else
			Properties.props_use_times[5]--;
		
		MMPropClickListener.reset();
	}

	/**
	 * Sets up the mallet animation: the atlas is loaded once and the sprites are made anew each
	 * call, starting at frame 0. It must run before drawEffect0 is raised, since the draw reads
	 * prop0Icon and propEffects.
	 */
	public void drawProp0Effect(MMIcon icon) {
		this.prop0Icon = icon;
		peIndex = 0;
		if (peAtlas == null)
			peAtlas = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_mallet.pack");
		propEffects = peAtlas.createSprites("muchui_effect");
	}

	/**
	 * Places every frame on the edge the two cells share. For different rows the anchor is the
	 * upper icon's x + 30 and its y; in one row it is the right icon's x and its y + 30, with
	 * frames turned 90 degrees. Example: icon0 at row 3, col 2 and icon1 at row 3, col 3 anchor at
	 * (icon1.x, icon1.y + 30), rotated.
	 */
	public void drawProp1Effect() {
		peIndex = 0;
		boolean isHorizontal = false;
		float cx, cy;
		if (atlasProp1 == null)
			atlasProp1 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_exchange.pack");
		propEffects = atlasProp1.createSprites("forced_exchange");
		if (icon0.Row > icon1.Row) {
			cx = icon1.x + 30;
			cy = icon1.y;
		} else if (icon1.Row > icon0.Row) {
			cx = icon0.x + 30;
			cy = icon0.y;
		} else {
			if (icon0.Col > icon1.Col) {
				isHorizontal = true;
				cx = icon0.x;
				cy = icon0.y + 30;
			} else {
				isHorizontal = true;
				cx = icon1.x;
				cy = icon1.y + 30;
			}

		}
		for (int i = 0; i < propEffects.size; i++) {
			Sprite pe = propEffects.get(i);
			if (isHorizontal) {
				pe.setOrigin(pe.getWidth() / 2, pe.getHeight() / 2);
				pe.setRotation(90);
			}
			pe.setPosition(cx - pe.getWidth() / 2, cy - pe.getHeight() / 2);
		}
	}

	/**
	 * Loads the revoke frames once and centres each on (240, 425).
	 */
	public void drawProp2Effect() {
		peIndex = 0;
		if (atlasProp2 == null)
			atlasProp2 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_revoke.pack");
		propEffects = atlasProp2.createSprites("revoke");
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(240 - propEffects.get(i).getWidth() / 2,
					425 - propEffects.get(i).getHeight() / 2);
		}
	}

	/**
	 * Loads the shuffle frames once and centres each on (240, 425).
	 */
	public void drawProp3Effect() {
		peIndex = 0;
		if (atlasProp3 == null)
			atlasProp3 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_shuffle.pack");
		propEffects = atlasProp3.createSprites("shuffle");
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(240 - propEffects.get(i).getWidth() / 2,
					425 - propEffects.get(i).getHeight() / 2);
		}
	}

	/**
	 * Loads the add-steps frames once and centres each on (240, 425).
	 */
	public void drawProp5Effect() {
		peIndex = 0;
		if (atlasProp5 == null)
			atlasProp5 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_add_steps.pack");
		propEffects = atlasProp5.createSprites("addsteps");
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(240 - propEffects.get(i).getWidth() / 2,
					425 - propEffects.get(i).getHeight() / 2);
		}
	}

	/**
	 * All frames are placed using the first frame's size, centred on the icon's cell. Unlike the
	 * other setups, this one raises drawEffect4 itself.
	 */
	public void drawProp4Effect(MMIcon icon) {
		peIndex = 0;
		if (atlasProp4 == null)
			atlasProp4 = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_vary.pack");
		propEffects = atlasProp4.createSprites("prop4");
		
		float effectWidth = propEffects.get(0).getWidth();
		float effectHeight = propEffects.get(0).getHeight();
		for (int i = 0; i < propEffects.size; i++) {
			propEffects.get(i).setPosition(icon.x + 30 - effectWidth / 2,
					icon.y + 30 - effectHeight / 2);
		}
		
		MMPropClickListener.drawEffect4 = true;
	}

	/**
	 * Scans the whole list, so it returns the index of the last icon with id 50, or -1 when there
	 * is none.
	 */
	public int getMushRoomIndex() {
		int num = -1;
		MMIcon icon;
		for (int i = 0; i < iconList.size(); i++) {
			icon = iconList.get(i);
			if (icon.iconID == 50)
				num = i;
		}
		return num;
	}

	/**
	 * Runs on every act pass, so any empty row-0 cell marked in the layout gets a new random icon
	 * with origin 1; cells marked -1 are skipped.
	 */
	private void updateRow0() {
		for (int col = 0; col < MMMap.layout[0].length; col++) {
			if (MMMap.layout[0][col] == -1)
				continue;
			if (getIcon(0, col) != null)
				continue;
			addRandomIcon(0, col, 1);
		}
	}
	
	/**
	 * Removes the icons at the cell by index while walking forward.
	 */
	public void removeIconByPos(int row,int col){
		MMIcon icon;
		for(int i=0;i<iconList.size();i++){
			icon = iconList.get(i);
			if(icon.Row==row&&icon.Col==col){
				iconList.remove(i);
			}
		}
	}

	/**
	 * For each type-2 gate, the cell just above copies the icon at the group's type-1 gate. A
	 * missing copy is added, a different one is replaced, and it is removed when the type-1 cell
	 * is empty. Gates with no cell above, or no type-1 partner, are skipped.
	 */
	private void updateOutWarpGateIcons() {
		for (int row = 0; row < MMMap.warp_gate_array.length; row++) {
			for (int col = 0; col < MMMap.warp_gate_array[row].length; col++) {
				int wgValue = MMMap.warp_gate_array[row][col];
				int wgType = MMMap.getWgTypeByWgValue(wgValue);
				if (wgType != 2)
					continue;

				int outRow = row - 1;
				int outCol = col;
				if (!MMMap.checkPos(outRow, outCol))
					continue;

				int wgGroupId = MMMap.getWgGroupIdByWgValue(wgValue);
				int[] inWgPos = MMMap.getWgPos(wgGroupId, 1);
				
				if (inWgPos == null)
					continue;

				MMIcon outIcon = getIcon(outRow, outCol);
				MMIcon inIcon = getIcon(inWgPos[0], inWgPos[1]);
				if (outIcon == null) {
					if (inIcon != null)
						addIconByIconId(outRow, outCol, inIcon.iconID, 0);
				} else {
					if (inIcon != null) {
						if (outIcon.iconID != inIcon.iconID) {
							removeIconByPos(outRow, outCol);
							addIconByIconId(outRow, outCol, inIcon.iconID, 0);
						}
					} else {
						removeIconByPos(outRow, outCol);
					}
				}
			}
		}
	}

	private boolean isComeDone() {
		for (int i = 0; i < iconList.size(); i++) {
			if (iconList.get(i).isCome)
				return false;
		}
		return true;
	}

	/**
	 * Tests whether swapping (row, col) with (row + 1, col) makes a line of three. It first moves
	 * the upper icon down and looks below or along row + 1, then moves the lower icon up and looks
	 * above or along row. A partner can be an empty cell holding a matching siye value; a
	 * throwaway MMIcon at that cell supplies its coordinates. Shapes where more matches sit on the
	 * other side return false, ending the test for this pair.
	 */
	private boolean hasVerticalExchange(int row, int col) {
		int currentIconId = getIcon(row, col).iconID;
		//竖向
		if (isMoveable(row, col) && MMMap.isAbleToMove(row, col, 3)) {
			if (currentIconId == 400)
				return false;
			int tempId = MMIcon.translateIconId(currentIconId);
			if (isMoveable(row + 1, col)) {
				if (isSame(row + 2, col, tempId) && isSame(row + 3, col, tempId)) {
					if (isSame(row + 1, col - 1, tempId) && isSame(row + 1, col + 1, tempId))
						return false;
					
					MMIcon icon0 = getIcon(row, col);
					MMIcon icon1 = getIcon(row + 2, col);
					MMIcon icon2 = getIcon(row + 3, col);
					if(icon1== null)
						icon1 = new MMIcon(row + 2, col);
					if(icon2== null)
						icon2 = new MMIcon(row + 3, col);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row + 1, col - 1, tempId)
						&& isSame(row + 1, col - 2, tempId)) {
					if (isSame(row + 1, col + 1, tempId))
						return false;
					
					MMIcon icon0 = getIcon(row, col);
					MMIcon icon1 = getIcon(row + 1, col - 1);
					MMIcon icon2 = getIcon(row + 1, col - 2);
					if(icon1== null)
						icon1 = new MMIcon(row + 1, col-1);
					if(icon2== null)
						icon2 = new MMIcon(row + 1, col-2);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row + 1, col + 1, tempId)
						&& isSame(row + 1, col + 2, tempId)) {
					if (isSame(row + 1, col - 1, tempId))
						return false;
					
					MMIcon icon0 = getIcon(row, col);
					MMIcon icon1 = getIcon(row + 1, col+1);
					MMIcon icon2 = getIcon(row + 1, col+2);
					if(icon1== null)
						icon1 = new MMIcon(row + 1, col+1);
					if(icon2== null)
						icon2 = new MMIcon(row + 1, col+2);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row + 1, col - 1, tempId)
						&& isSame(row + 1, col + 1, tempId)) {
					if (!isSame(row + 1, col - 2, tempId) && !isSame(row + 1, col + 2, tempId)) {

						MMIcon icon0 = getIcon(row, col);
						MMIcon icon1 = getIcon(row + 1, col-1);
						MMIcon icon2 = getIcon(row + 1, col+1);
						if(icon1== null)
							icon1 = new MMIcon(row + 1, col-1);
						if(icon2== null)
							icon2 = new MMIcon(row + 1, col+1);
						ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
						return true;
					} else
						return false;

				}
			}
		}
		//竖向
		if (isMoveable(row + 1, col) ) {
			currentIconId = getIcon(row + 1, col).iconID;
			if (currentIconId == 400)
				return false;
			int tempId = MMIcon.translateIconId(currentIconId);
			if (isMoveable(row , col)) {
				// row - 2 > 0 keeps both partners out of row 0.
				if (isSame(row - 1, col, tempId) && isSame(row - 2, col, tempId) && row - 2 > 0) {
					if (isSame(row, col - 1, tempId) && isSame(row, col + 1, tempId))
						return false;
					
					MMIcon icon0 = getIcon(row+1, col);
					MMIcon icon1 = getIcon(row - 1, col);
					MMIcon icon2 = getIcon(row - 2, col);
					if(icon1== null)
						icon1 = new MMIcon(row - 1, col);
					if(icon2== null)
						icon2 = new MMIcon(row - 2, col);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row, col - 1, tempId) && isSame(row, col - 2, tempId)) {
					if (isSame(row, col + 1, tempId))
						return false;
					
					MMIcon icon0 = getIcon(row+1, col);
					MMIcon icon1 = getIcon(row, col-1);
					MMIcon icon2 = getIcon(row, col-2);
					if(icon1== null)
						icon1 = new MMIcon(row, col-1);
					if(icon2== null)
						icon2 = new MMIcon(row, col-2);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row, col + 1, tempId) && isSame(row, col + 2, tempId)) {
					if (isSame(row, col - 1, tempId))
						return false;
					
					MMIcon icon0 = getIcon(row+1, col);
					MMIcon icon1 = getIcon(row, col+1);
					MMIcon icon2 = getIcon(row, col+2);
					if(icon1== null)
						icon1 = new MMIcon(row, col+1);
					if(icon2== null)
						icon2 = new MMIcon(row, col+2);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row, col - 1, tempId)
						&& isSame(row, col + 1, tempId)) {
					if (!isSame(row, col - 2, tempId) && !isSame(row, col + 2, tempId)) {
						MMIcon icon0 = getIcon(row+1, col);
						MMIcon icon1 = getIcon(row, col-1);
						MMIcon icon2 = getIcon(row, col+1);
						if(icon1== null)
							icon1 = new MMIcon(row, col-1);
						if(icon2== null)
							icon2 = new MMIcon(row , col+1);
						ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
						return true;
						
					} else
						return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same test for swapping (row, col) with (row, col + 1), using codes 2 and 4, which touchUp
	 * passes to setMove for right and left moves. The icon being swapped in must have an id below
	 * 50. The row - 1 > 0 and row - 2 > 0 guards keep partners above out of row 0.
	 */
	private boolean hasHorizontalExchange(int row, int col){
		int tempId;
		MMIcon icon0,icon1,icon2;

		// 横向
		if (isMoveable(row, col)) {
			tempId = getIcon(row, col).iconID;
			if (isMoveable(row, col + 1) && getIcon(row, col + 1).iconID < 50 
					&& MMMap.isAbleToMove(row, col, 2)&& MMMap.isAbleToMove(row, col+1, 4)) {
				if (isSame(row, col + 2, tempId) && isSame(row, col + 3, tempId)) {
					if (isSame(row - 1, col + 1, tempId) && isSame(row + 1, col + 1, tempId))
						return false;
					
					icon0 = getIcon(row, col);
					icon1 = getIcon(row, col+2);
					icon2 = getIcon(row, col+3);
					if(icon1== null)
						icon1 = new MMIcon(row, col+2);
					if(icon2== null)
						icon2 = new MMIcon(row, col+3);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row - 1, col + 1, tempId) && isSame(row - 2, col + 1, tempId) && row - 2 > 0) {
					if (isSame(row + 1, col + 1, tempId))
						return false;
					
					icon0 = getIcon(row,col);
					icon1 = getIcon(row-1,col+1);
					icon2 = getIcon(row-2,col+1);
					if(icon1== null)
						icon1 = new MMIcon(row-1,col+1);
					if(icon2== null)
						icon2 = new MMIcon(row-2,col+1);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row + 1, col + 1, tempId) && isSame(row + 2, col + 1, tempId)) {
					if (isSame(row - 1, col + 1, tempId))
						return false;
					
					icon0 = getIcon(row,col);
					icon1 = getIcon(row+1,col+1);
					icon2 = getIcon(row+2,col+1);
					if(icon1== null)
						icon1 = new MMIcon(row+1,col+1);
					if(icon2== null)
						icon2 = new MMIcon(row+2,col+1);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row - 1, col + 1, tempId) && isSame(row + 1, col + 1, tempId) && row - 1 > 0) {
					if (!isSame(row - 2, col + 1, tempId) && !isSame(row + 2, col + 1, tempId)) {

						icon0 = getIcon(row,col);
						icon1 = getIcon(row-1,col+1);
						icon2 = getIcon(row+1,col+1);
						if(icon1== null)
							icon1 = new MMIcon(row-1,col+1);
						if(icon2== null)
							icon2 = new MMIcon(row+1,col+1);
						ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
						return true;
					} else
						return false;

				} 
			}
		}

		// 横向
		if (isMoveable(row,col+1) ) {
			tempId = getIcon(row,col+1).iconID;
			if (isMoveable(row, col) && getIcon(row, col).iconID < 50
					&& MMMap.isAbleToMove(row, col + 1, 4) && MMMap.isAbleToMove(row, col, 2)) {
				if (isSame(row, col - 1, tempId) && isSame(row, col - 2, tempId)) {
					if (isSame(row - 1, col, tempId) && isSame(row + 1, col, tempId))
						return false;
					
					icon0 = getIcon(row,col+1);
					icon1 = getIcon(row,col-1);
					icon2 = getIcon(row,col-2);
					if(icon1== null)
						icon1 = new MMIcon(row,col-1);
					if(icon2== null)
						icon2 = new MMIcon(row,col-2);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row - 1, col, tempId) && isSame(row - 2, col, tempId) && row - 2 > 0) {
					if (isSame(row + 1, col, tempId))
						return false;
					
					icon0 = getIcon(row,col+1);
					icon1 = getIcon(row-1,col);
					icon2 = getIcon(row-2,col);
					if(icon1== null)
						icon1 = new MMIcon(row-1,col);
					if(icon2== null)
						icon2 = new MMIcon(row-2,col);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row + 1, col, tempId) && isSame(row + 2, col, tempId)) {
					if (isSame(row - 1, col, tempId))
						return false;
					
					icon0 = getIcon(row,col+1);
					icon1 = getIcon(row+1,col);
					icon2 = getIcon(row+2,col);
					if(icon1== null)
						icon1 = new MMIcon(row+1,col);
					if(icon2== null)
						icon2 = new MMIcon(row+2,col);
					ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
					return true;
				} else if (isSame(row - 1, col, tempId) && isSame(row + 1, col, tempId) && row - 1 > 0) {
					if (!isSame(row - 2, col, tempId) && !isSame(row + 2, col, tempId)) {
						
						icon0 = getIcon(row,col+1);
						icon1 = getIcon(row-1,col);
						icon2 = getIcon(row+1,col);
						if(icon1== null)
							icon1 = new MMIcon(row-1,col);
						if(icon2== null)
							icon2 = new MMIcon(row+1,col);
						ips.add(new IntellisensePosition(icon0.x,icon0.y,icon1.x,icon1.y,icon2.x,icon2.y));
						return true;
					} else
						return false;
				}
			}
		}
		return false;
	}

	/**
	 * Fires singleSe on every icon with an id of 100 or more; when called during the bonus round
	 * after its first stage, it also raises isEliminateSE1.
	 */
	public void eliminateSE() {// 消除特殊元素
		for (int i = 0; i < iconList.size(); i++) {
			if (iconList.get(i).iconID >= 100) {
				iconList.get(i).singleSe();
			}
		}
		if (isEliminateSE0 && !isEliminateSE1)
			isEliminateSE1 = true;
	}

	/**
	 * Only ids below 50 change. A coin flip adds 200 for a horizontal special element or 100 for a
	 * vertical one, so id 3 becomes 203 or 103. The list entry is replaced with a new icon of
	 * origin 1 at the same cell.
	 */
	public void turnToSE(MMIcon icon) {
		if (icon.iconID < 50) {// 只有普通图标才会转换
			if(random==null) random = new Random();
			int randomInt = random.nextInt(2);
			boolean isHorizontalSE = false;// 默认是竖向SE
			if (randomInt == 0)
				isHorizontalSE = true;
			int iconId;
			if (isHorizontalSE)
				iconId = icon.iconID + 200;// 横向
			else
				iconId = icon.iconID + 100;
			for (int i = 0; i < iconM.iconList.size(); i++) {
				if (iconList.get(i) == icon) {
					iconM.iconList
							.set(i, new MMIcon(icon.Row, icon.Col, iconId, 1));
				}
			}
		}
	}

	public int getReleaseQuantity() {
		return releaseQuantity;
	}

	/**
	 * Adds to the running total rather than replacing it.
	 */
	public void addReleaseQuantity(int releaseQuantity) {
		this.releaseQuantity += releaseQuantity;
	}

	public ReleaseType getRt() {
		return rt;
	}

	public void setRt(ReleaseType rt) {
		this.rt = rt;
	}

	private void resetEnergy() {
		energy = 0;
		release_times = 0;
	}
	
	public float getEnergy(){
		return energy;
	}
	
	/**
	 * A positive amount also sets the cat to hi. The total caps at 100: 95 plus 10 gives 100.
	 */
	public void addEnergy(float energy){
		if(energy>0)
			MMMap.myMap.setCS(MMMap.CatState.hi);
		this.energy += energy;
		this.energy = Math.min(this.energy, 100);
	}
	
	/**
	 * Switching needs full energy, a cat not in either release state, no red left, and no mianhua
	 * value above 0 outside the array's last two rows.
	 */
	private boolean isAbleToSwitch() {
		if (getEnergy() < 100)
			return false;
		if (MMGameScreen.gs.myMap.getCS() == MMMap.CatState.release0)
			return false;
		if (MMGameScreen.gs.myMap.getCS() == MMMap.CatState.release1)
			return false;
		if (MMGameScreen.gs.myMap.getCurrRed() > 0)
			return false;
		for (int row = 0; row < MMMap.mianhua_array.length - 2; row++) {
			for (int col = 0; col < MMMap.mianhua_array[0].length; col++) {
				if (MMMap.mianhua_array[row][col] > 0) {
					return false;
				}
			}
		}
		return true;
	}
	
	private int getLastTimes(){
		return last_times;
	}
	
	private void increaseLastTimes(){
		last_times++;
	}
	
	/**
	 * Order matters: hint display runs before the stop check so it can hide its markers while
	 * paused. After that come cat handling, page switch or start of the bonus phase, victory, the
	 * bonus stages, hint search, row-0 refill, bosses and the final line check. Most steps wait
	 * for isQuietDown, so nothing happens while icons still move.
	 */
	@Override
	public void act(float delta) {
		if (peSE != null) {
			for (Group g : peSE) {
				// Special-element effect groups are dropped once they fall below y 60.
				if (g.getY() < 60)
					g.remove();
			}
		}
		displayIntellisenseEffect();
		if (Def.isGameStop) return;
		if(!MMMap.myMap.completeBg) return;
		// Walks backwards so removing a dead icon does not skip the one after it.
		for (int i = iconList.size() - 1; i >= 0; i--) {
			MMIcon icon = iconList.get(i);
			if (icon.isDied)
				iconList.remove(i);
			else
				icon.act(delta);
		}
		
		if (MMMap.catExist && isQuietDown()) {
			handleCat();
		}
		
		// With full energy on a page below 3, the level moves to the next page with energy, revoke
		// and dumpling reset. From page 3 on, it starts a bonus round instead.
		if (isAbleToSwitch() && isQuietDown()) {
			if (MMMap.myMap.getPageId() < 3) {
				resetEnergy();
				resetPropRevoke();
				resetPropDumpling();
				if (peSE != null)
				for (Group pe : peSE)
					pe.remove();
				MMMap.myMap.updatePageId();
				MMMap.myMap.init(stage);
			} else {
				if (!lastStepsFlag) {
					// Bonus icons are capped at the remaining steps and the normal icons below row
					// 0: 7 steps and 40 such icons give 7.
					lastSteps = Math.min(MMMap.myMap.getSteps(),
							getNormalIconQuantity());
					if (lastSteps > 0) {
						lastStepsFlag = true;
						selectedIcons = new ArrayList<MMIcon>();
						increaseLastTimes();
					} else {
						showVictoryView();
						return;
					}
				}
			}
		}

		if (isQuietDown()
				&& MMMap.myMap.getSteps() == 0&&!lastStepsFlag) {
			showVictoryView();
			return;
		}
		
		// Bonus round, stage one: clear leftover special elements until none remain, then raise
		// isEliminateSE0.
		if (isQuietDown() && lastStepsFlag && !isEliminateSE0) {
			if (hasSE()) {
				eliminateSE();
			} else
				isEliminateSE0 = true;
		}
		
		// Stage two: picks lastSteps distinct random icons below row 0 with ids under 5 and hands
		// them to a LastSteps group. The cap taken from getNormalIconQuantity is what lets the
		// loop end. selectedIcons is set to null so this runs once per round.
		if (isQuietDown() && lastStepsFlag&&selectedIcons!=null&& isEliminateSE0) {
			if (random == null)
				random = new Random();
			while (lastSteps > 0) {
				int index = random.nextInt(iconList.size());
				MMIcon icon = iconList.get(index);
				if (icon.Row > 0 && icon.iconID < 5
						&& !selectedIcons.contains(icon)) {
					selectedIcons.add(icon);
					lastSteps--;
				}
			}
			Group lastSteps = new LastSteps(selectedIcons);
			getStage().addActor(lastSteps);
			selectedIcons = null;
		}
		
		// Stage three clears the elements made in stage two; when none remain, isEliminateSE2 ends
		// the round.
		if (isQuietDown() && isEliminateSE1) {
			if (hasSE()) {
				eliminateSE();
			} else
				isEliminateSE2 = true;
		}
		
		// A finished round shows victory if no steps remain or the round limit is reached;
		// otherwise the flags reset so the next pass can start a new round.
		if (isQuietDown() && isEliminateSE2) {
			if (MMMap.myMap.getSteps() == 0) {
				showVictoryView();
			} else {
				if(getLastTimes()==last_times_limit){
					showVictoryView();
				}else{
					lastStepsFlag = false;
					isEliminateSE1 = false;
					isEliminateSE2 = false;
				}
			}
		}

		// The hint search runs on the fifth multiple of 60 counted here.
		if (Def.Times % 60 == 0) {
			count++;
			if (count > 4) {
				intellisense();
				count = 0;
			}
		}

		updateRow0();

		// A boss move requested through isAbleToMoveBoss runs only once the board is quiet. Bosses
		// marked to shrink are updated even when no move was requested.
		if (isQuietDown()) {
			if (isAbleToMoveBoss) {
				isAbleToMoveBoss = false;
				dealBoss();
			}

			for (MMIcon icon : iconList) {
				if (icon.bossLevel <= 0)
					continue;
				if (!icon.bossNeedTurnToSmall)
					continue;
				icon.bossNeedTurnToSmall = false;
				icon.isShiver = false;
				icon.updateCurrBoss();
			}
		}
		
		if(isQuietDown() && isAllBossSettle())
			finalCheck(true);
	}

	/**
	 * Counts icons below row 0 with an id under 5, the same test the bonus pick uses.
	 */
	private int getNormalIconQuantity() {
		int quantity = 0;
		for (MMIcon icon : iconList) {
			if (icon.Row > 0&& icon.iconID < 5)
				quantity++;
		}
		return quantity;
	}

	private void resetPropDumpling() {
		setPropDumpling(false);
	}

	/**
	 * Clears the revoke state and shows the revoke button, props[2], greyed out.
	 */
	private void resetPropRevoke() {
		MMPropClickListener.initRevoke();
		MMGameView.mView.props[2]
				.setDrawable(MMGameView.mView.getDrawableRevokeGray());
	}

	/**
	 * Stops the game and blocks touch before adding the mask and victory view; cancelling it opens
	 * the rest screen.
	 */
	private void showVictoryView() {
		Def.isGameTouch = true;
		Def.isGameStop = true;

		MyVictoryView mvv = new MyVictoryView() {
			public void onCancel() {
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_REST);
			}
		};
		getStage().addActor(translucent);
		getStage().addActor(mvv);
	}

	/**
	 * Keeps drawing random cells until it has siye_quantity distinct free normal icons, then
	 * converts them all at once.
	 */
	private void createSiye(int siye_quantity) {
		if (siye_quantity == 0)
			return;
		List<MMIcon> siyeIcons = new ArrayList<MMIcon>();
		int i = 0;
		while (i < siye_quantity) {

			int[] pos = getRandomPos();
			MMIcon siyeIcon = getIcon(pos[0], pos[1]);
			if (isNormalAndFree(siyeIcon)
					&& !siyeIcons.contains(siyeIcon)) {
				siyeIcons.add(siyeIcon);
				i++;
			}

		}
		turnToSiye(siyeIcons);
	}

	/**
	 * Rows are drawn first and columns from that row's length; row 0 and cells marked -1 are
	 * retried by recursion.
	 */
	private int[] getRandomPos() {
		int[] pos = new int[2];
		int row = (int) (Math.random() * MMMap.layout.length);
		int col = (int) (Math.random() * MMMap.layout[row].length);
		if (row == 0 || MMMap.layout[row][col] == -1)
			pos = getRandomPos();
		else {
			pos[0] = row;
			pos[1] = col;
		}
		return pos;
	}

	/**
	 * Free means below row 0, no vine, no boss and an id under 5.
	 */
	private boolean isNormalAndFree(MMIcon icon) {
		return icon != null && icon.Row != 0 && icon.vineNum <= 0
				&& icon.bossLevel <= 0 && icon.iconID < 5;
	}

	/**
	 * siye_array keeps iconID + 1 so that 0 can mean empty: id 2 is stored as 3, and finalCheck
	 * and isSame read it back as 2. The icon leaves the list and effect 8 plays at its cell.
	 */
	private void turnToSiye(List<MMIcon> siyeIcons) {
		for (MMIcon icon : siyeIcons) {
			MMMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
			MyEff.myEff.addEFF(icon.Row, icon.Col,8);
			iconList.remove(icon);
		}
	}

	/**
	 * At 70 energy with no release yet, three siye appear and release_times becomes 1. At 100 with
	 * fewer than two releases, three more appear and release_times jumps to 2, so a level that
	 * reaches 100 straight from below 70 releases only once. After that, full energy removes the
	 * cat once it is out of both release states.
	 */
	private void handleCat() {
		float energy = getEnergy();
		if (energy >= 100 && release_times >= 2) {
			if (MMGameScreen.gs.myMap.getCS() != MMMap.CatState.release0
					&& MMGameScreen.gs.myMap.getCS() != MMMap.CatState.release1) {
				MMGameScreen.gs.myMap.removeCat();
			}
		} else if (energy >= 100 && release_times < 2) {
			MMGameScreen.gs.myMap.setCS(MMMap.CatState.release0);
			MMMap.myMap.displayCatVanishFa();
			createSiye(3);
			release_times = Math.max(release_times, 2);
		} else if (energy >= 70 && release_times == 0) {
			MMGameScreen.gs.myMap.setCS(MMMap.CatState.release0);
			createSiye(3);
			release_times++;
		}
	}

	/**
	 * Settled when no boss image has an action still running.
	 */
	private boolean isAllBossSettle() {
		for (MMIcon icon : iconList) {
			if (icon.bossLevel <= 0)
				continue;
			if (icon.imgBoss.getActions().size > 0)
				return false;
		}
		return true;
	}

	/**
	 * Bosses marked to shrink are updated and not moved. Every other boss hands its image and
	 * level to its next boss icon and slides there in 0.3 s. The image's z-index is raised above
	 * the target's effect group. nbiList keeps a boss that arrives later in the list from moving
	 * twice.
	 */
	private void dealBoss() {
		for (MMIcon icon : iconList) {
			if (icon.bossLevel <= 0)
				continue;
			if (icon.bossNeedTurnToSmall) {
				icon.bossNeedTurnToSmall = false;
				icon.isShiver = false;
				icon.updateCurrBoss();
				continue;
			}

			if (nbiList != null && nbiList.contains(icon))
				continue;
			
			MMIcon nextBossIcon = icon.getNextBossIcon();
			if (nextBossIcon == null)
				continue;
			if(nbiList==null)
				nbiList = new ArrayList<MMIcon>();
			nbiList.add(nextBossIcon);
			float x = nextBossIcon.x + 30
					- icon.imgBoss.getWidth() / 2,y = nextBossIcon.y + 30
					- icon.imgBoss.getHeight() / 2;
			Action move = Actions.moveTo(x, y, 0.3F, Interpolation.linear);

			nextBossIcon.imgBoss = icon.imgBoss;
			icon.imgBoss = null;
			nextBossIcon.bossLevel = icon.bossLevel;
			icon.bossLevel = 0;

			if (nextBossIcon.effectGroup != null)
				nextBossIcon.imgBoss.setZIndex(nextBossIcon.effectGroup
						.getZIndex() + 1);
			nextBossIcon.imgBoss.addAction(move);
		}
		if(nbiList!=null)
		nbiList.clear();
	}

	/**
	 * Only special elements not yet used count.
	 */
	private boolean hasSE() {
		for (MMIcon icon : iconList) {
			if (icon.iconID >= 100 && !icon.isUse)
				return true;
		}
		return false;
	}

	private void showPig() {
		SuccessOfConfirm confirm = new SuccessOfConfirm(translucent);
		getStage().addActor(translucent);

		confirm.addAction(Actions.delay(3));
		getStage().addActor(confirm);
	}

	/**
	 * Ids 10 and 20, which addDiamond and addEnvelope place, and id 50 are not offered as hints.
	 */
	private boolean isNormalIcon(MMIcon icon) {
		return icon != null && icon.iconID != 10 && icon.iconID != 20 && icon.iconID != 50;
	}
	/**
	 * Skipped while a tip is open, a prop is in use, a guide runs, the board is disabled, stopped
	 * or touch-blocked. It rebuilds ips from every cell below row 0 and starts the markers at a
	 * random candidate. If there is no candidate but hasMore finds a move, the tip opens with no
	 * markers. If neither finds a move, the board is shuffled.
	 */
	private void intellisense(){
		if(isOpenTip||MMPropClickListener.isUsingProp||Guidance.isGuiding||MMPropClickListener.disable
				||Def.isGameStop||Def.isGameTouch)
			return;
		ips.clear();
		for(int row = 1;row<MMMap.layout.length;row++){
			for(int col = 0;col<MMMap.layout[row].length;col++){
				MMIcon icon = getIcon(row, col);
				if(!isNormalIcon(icon)) continue;
				hasVerticalExchange(row, col);
				hasHorizontalExchange(row, col);
			}
		}
		if(ips.size()>0){
			isOpenTip = true;
			if(random==null) random = new Random();
			effectCount = random.nextInt(ips.size());
			if(intellisenseEffect0==null){
				String[] pics = new String[]{
						"imgs/screen/game/pe/pe_prompt.png"
				};
				intellisenseEffect0 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt", pics);
				intellisenseEffect1 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt", pics);
				intellisenseEffect2 = Tools.createEffectGroup("imgs/screen/game/pe/pe_prompt", pics);
			}
			return;
		}
		
		for (int i = 1; i < MMMap.layout.length; i++) {
			for (int j = 0; j < MMMap.layout[i].length; j++) {
				if (getIcon(i, j) != null && hasMore(i, j)) {
					isOpenTip = true;
					return;
				}
			}
		}
		count = 0;
		shuffle();
		isOpenTip = false;
	}
	
	/**
	 * Markers alternate between shown and hidden in phases of 180 Def.Times, and each reshow moves
	 * to the next candidate modulo ips.size(). Any blocking state removes them and resets the
	 * phase. If Def.Times has dropped below the start, elapsed time is counted up to 100000: start
	 * 99900 and now 90 gives 190, which is past 180.
	 */
	private void displayIntellisenseEffect(){
		if(!isOpenTip||MMPropClickListener.disable||Guidance.isGuiding||Guidance.isGuidingIcons
				||Def.isGameStop||Def.isGameTouch||lastStepsFlag){
			if (intellisenseEffect0 != null) {
				effectTempTime = effectCount = 0;
				if (intellisenseEffect0.hasParent()) {
					intellisenseEffect0.remove();
					intellisenseEffect1.remove();
					intellisenseEffect2.remove();
				}
			}
			return;
		}
		if(intellisenseEffect0==null||ips.size()<=0) return;
		if(effectTempTime==0){//新的延时开始
			// Def.Times 0 is stored as 1 so the phase is not taken as unstarted.
			effectTempTime = (Def.Times==0)?1:Def.Times;
			IntellisensePosition ip = ips.get(effectCount);
			intellisenseEffect0.setPosition(ip.icon0x + 30, ip.icon0y + 30);
			intellisenseEffect1.setPosition(ip.icon1x + 30, ip.icon1y + 30);
			intellisenseEffect2.setPosition(ip.icon2x + 30, ip.icon2y + 30);
			stage.addActor(intellisenseEffect0);
			stage.addActor(intellisenseEffect1);
			stage.addActor(intellisenseEffect2);
		}else{
			if(Def.Times-effectTempTime >= 180|| 
					(effectTempTime>=100000-180&&Def.Times<effectTempTime&&Def.Times+(100000-effectTempTime)>=180)){
				effectTempTime = (Def.Times==0)?1:Def.Times;
				if (intellisenseEffect0.hasParent()) {
					intellisenseEffect0.remove();
					intellisenseEffect1.remove();
					intellisenseEffect2.remove();
				}else{
					IntellisensePosition ip = ips.get(++effectCount%ips.size());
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
	
	/**
	 * Reused buffers for finalCheck, created on first use and cleared for each row.
	 */
	private List<MMIcon> icon_list_v, icon_list_h, icon_list;
	private void finalCheck(boolean checkBoss) {
		if(icon_list_v==null)
			icon_list_v = new ArrayList<MMIcon>();
		if(icon_list_h==null)
			icon_list_h = new ArrayList<MMIcon>();
		if(icon_list==null)
			icon_list = new ArrayList<MMIcon>();
		icon_list_v.clear();
		icon_list_h.clear();
		icon_list.clear();
		for (int i = MMMap.layout.length - 1; i > 0; i--) {
			icon_list_v.clear();
			icon_list_h.clear();
			icon_list.clear();
			for (int k = 0; k < MMMap.layout[i].length; k++) {
				MMIcon icon0 = getIcon(i, k);
				int siye = 0;// 0代表没有四叶
				siye = MMMap.siye_array[i][k];
				if (siye > 0) {
					icon0 = new MMIcon(i, k, siye - 1, true);
				}
				if (icon0 == null || (checkBoss && icon0.bossLevel != 0))
					continue;
				if (k < MMMap.layout[i].length - 2) {
					// A run appends icon0 when it meets a mismatch or the row's end: ids A A A B
					// from col 0 give A, A, A, a list of three, which is kept.
					for (int m = 1; m < MMMap.layout[i].length - k; m++) {
						MMIcon icon1 = getIcon(i, k + m);
						siye = MMMap.siye_array[i][k + m];
						if (siye > 0) {
							icon1 = new MMIcon(i, k + m, siye - 1, true);
						}
						if (icon1 == null || (checkBoss&&icon1.bossLevel != 0)||MMIcon.translateIconId(icon1.iconID)
								!= MMIcon.translateIconId(icon0.iconID)) {
							icon_list_h.add(icon0);
							break;
						}
						icon_list_h.add(icon1);
						if (m == (MMMap.layout[i].length - k - 1))
							icon_list_h.add(icon0);
					}
					if (icon_list_h.size() < 3)
						icon_list_h.clear();
				}
				// Upward runs stop at row 1, since m < i; at least rows 1 to 3 are needed for
				// three cells.
				if (i > 2) {
					for (int m = 1; m < i; m++) {
						MMIcon icon1 = getIcon(i - m, k);
						siye = MMMap.siye_array[i - m][k];
						if (siye > 0) {
							icon1 = new MMIcon(i - m, k, siye - 1, true);
						}
						if (icon1 == null || (checkBoss&&icon1.bossLevel != 0)||MMIcon.translateIconId(icon1.iconID) != MMIcon
								.translateIconId(icon0.iconID)) {
							icon_list_v.add(icon0);
							break;
						}
						icon_list_v.add(icon1);
						if (m == (i - 1))
							icon_list_v.add(icon0);
					}
					if (icon_list_v.size() < 3)
						icon_list_v.clear();
				}
				if (icon_list_h.size() > 0 || icon_list_v.size() > 0) {
					for (MMIcon icon : icon_list_h)
						icon_list.add(icon);
					for (MMIcon icon : icon_list_v)
						icon_list.add(icon);
					break;
				}
			}
			if (icon_list.size() > 0&&!isAllCandy(icon_list)) {
				for (MMIcon icon : icon_list) {
					if(icon.isSiye)
						iconList.add(icon);
					if (icon.iconID >= 100) {
						icon.singleSe();
						continue;
					}
					icon.goingToDie(0);
				}
				break;
			}
		}
	}

	/**
	 * Also true for an empty list.
	 */
	public boolean isAllCandy(List<MMIcon> icon_list){
		for(MMIcon icon:icon_list){
			if(icon.iconID!=400)
				return false;
		}
		return true;
	}
	
	/**
	 * Resets num, empties the list and places a fixed icon on every cell initIconCheck accepts.
	 */
	public void initLayoutIcons() {
		initIconMap();
		if (iconList == null) {
			iconList = new ArrayList<MMIcon>();
		} else {
			iconList.clear();
		}
		for (int i = 0; i < MMMap.layout.length; i++) {
			for (int j = 0; j < MMMap.layout[i].length; j++) {
				if (MMMap.initIconCheck(i, j))
					addFixedIcon(i, j);
			}
		}
	}

	/**
	 * No shuffle during the bonus phase; otherwise the listener's prop3(true) does it.
	 */
	private void shuffle() {
		if (lastStepsFlag) {
			return;
		} else {
			MMPropClickListener.prop3(true);
		}
	}

	/**
	 * Undoes the last swap: effect groups and boss images leave the stage, then every icon is
	 * rebuilt from the touchUp snapshot with origin 0 and its boss level, and the map properties
	 * are restored.
	 */
	public void prop2() {
		if (peSE != null && peSE.size() > 0) {
			for (Group group : peSE) {
				if (group.hasParent()) {
					group.remove();
				}
			}
		}

		for (MMIcon icon : iconList) {
			if (icon.imgBoss != null) {
				icon.imgBoss.remove();
			}
		}

		iconList.clear();

		for (MMIcon icon : tempIconList)
			iconList.add(new MMIcon(icon.Row, icon.Col, icon.iconID, 0,
					icon.bossLevel));

		MMMap.myMap.backToTempMapProperties();
	}

	private void initIconMap() {
		num = 0;
	}

	/**
	 * Reports whether the icon's id is free of a line of three through its cell. Same-id
	 * neighbours are counted outwards left and right, then up and down, stopping at empty or
	 * moving cells. Two in one axis fail, for example two matching icons to its left.
	 */
	private boolean isOK(MMIcon myIcon) {

		gemListHX.clear();
		gemListLX.clear();
		int Row = myIcon.Row;
		int Col = myIcon.Col;
		int iconID = myIcon.iconID;
		// 横向检测
		for (int i = Col - 1; i >= 0; i--) {
			if (!iconM.isGem(Row, i))
				break;
			if (iconM.getIcon(Row, i).iconID == iconID) {
				gemListHX.add(iconM.getIcon(Row, i));
			} else {
				break;
			}
		}

		if (Col + 1 <= MMMap.layout[0].length - 1) {
			for (int i = Col + 1; i < MMMap.layout[0].length; i++) {
				if (!iconM.isGem(Row, i))
					break;
				if (iconM.getIcon(Row, i).iconID == iconID) {
					gemListHX.add(iconM.getIcon(Row, i));
				} else {
					break;

				}
			}
		}

		if (gemListHX.size() >= 2)
			return false;

		// 竖向检测
		for (int i = Row - 1; i >= 0; i--) {
			if (!iconM.isGem(i, Col))
				break;
			if (iconM.getIcon(i, Col).iconID == iconID) {
				gemListLX.add(iconM.getIcon(i, Col));
			} else {
				break;
			}
		}

		if (Row + 1 <= MMMap.layout.length - 1) {
			for (int i = Row + 1; i < MMMap.layout.length; i++) {
				if (!iconM.isGem(i, Col))
					break;
				if (iconM.getIcon(i, Col).iconID == iconID) {
					gemListLX.add(iconM.getIcon(i, Col));
				} else {
					break;
				}
			}
		}

		if (gemListLX.size() >= 2)
			return false;
		return true;
	}

	/**
	 * Picks uniformly from random_icon_array and adds the icon with the given origin.
	 */
	private void addRandomIcon(int row, int col, int origin) {// 从random_icon_array中随机取一个图标
		int random = (int) (Math.random() * MMMap.myMap.random_icon_array.length);
		int icon_id = MMMap.myMap.random_icon_array[random];
		iconList.add(new MMIcon(row, col, icon_id, origin));
	}
	
	private void addFixedIcon(int row,int col){
		// mm_icon_layout holds an index into random_icon_array, not an icon id.
		int id_index = MMMap.mm_icon_layout[row][col];
		int icon_id = MMMap.myMap.random_icon_array[id_index];
		iconList.add( new MMIcon(row, col,icon_id,0,0));
	}

	public void addIconByIconId(int row, int col, int iconId, int boss) {
		iconList.add(new MMIcon(row, col, iconId, 1, boss));
	}

	private void addDiamond(int row, int col) {
		iconList.add(new MMIcon(row, col, 10, 0));
	}

	private void addEnvelope(int row, int col) {
		iconList.add(new MMIcon(row, col, 20, 0));
	}

	/**
	 * Besides the lookup, it sets tapRow/tapCol and records the found icon as touchDownIcon with
	 * its id, row and col. Example: x 130, y 400 gives row 450 / 60 = 7 and col 2.
	 */
	private MMIcon getIcon(float x, float y) {// 由(x,y)判断出图标的信息
		tapRow = getRow(y);// 坐标转化为行列号
		tapCol = getCol(x);

		if (tapRow < 0 || tapCol < 0 || tapRow > MMMap.layout.length - 1
				|| tapCol > MMMap.layout[0].length - 1)
			return null;// 点在游戏界面外
		if (MMMap.layout[tapRow][tapCol] == -1)
			return null;// 该位置没有格子

		MMIcon icon;
		for (int i = 0; i < iconList.size(); i++) {
			icon = iconList.get(i);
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
	
	/**
	 * Returns the first icon at that cell, or null when the cell is off the map or empty.
	 */
	public MMIcon getIcon(int row, int col) {// 由行列号获取图标
		if (!MMMap.checkPos(row, col)) return null;
		MMIcon icon;
		for (Iterator<MMIcon> iterator = iconList.iterator(); iterator.hasNext();) {
			icon = iterator.next();
			if (icon.Row == row && icon.Col == col)
				return icon;
		}
		return null;
	}

	/**
	 * States 1, 3, 8 and 9 count as moving.
	 */
	public boolean ifAnyIconMove() {
		MMIcon icon;
		for (Iterator<MMIcon> iterator = iconList.iterator(); iterator.hasNext();) {
			icon = iterator.next();
			if (icon.myState == 1
					|| icon.myState == 3
					|| icon.myState == 9
					|| icon.myState == 8)// 有图标状态是不停止的
				return true;
		}
		return false;
	}

	public boolean getPropDumpling() {
		return propDumpling;
	}

	public void setPropDumpling(boolean propDumpling) {
		this.propDumpling = propDumpling;
	}
	
	public void togglePropDumpling(){
		setPropDumpling(!propDumpling);
	}

	/**
	 * Stage y grows upwards from the bottom, so larger y gives a smaller row: y 790 is row 1, and
	 * y above 790 up to 850 is row 0.
	 */
	public static int getRow(float y) {
		return (850 - (int) y) / 60;
	}

	public static int getCol(float x) {
		return ((int) x) / 60;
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

	/**
	 * Converts screen coordinates to stage units and flips y, since screen y grows downwards. Any
	 * accepted touch restarts hint timing and closes the tip. Inside the board it records the
	 * point and resolves the icon, using the same -30 x shift and OFFSET_Y as touchUp. It returns
	 * false so later processors in the multiplexer still get the event.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (isBanTouch()) {
			return false;
		}
		count = 0;
		isOpenTip = false;
		float x,y,fy;
		x = screenX / Def.OFFX;
		fy = screenY / Def.OFFY;
		y = 850 - fy;
		if (rectAll.contains(x, y)) {
			tapX = x;
			tapY = y;
			touchDownX = x;
			touchDownY = y;
			getIcon(tapX - 30, tapY + MMMap.OFFSET_Y);
		} else {
			tapRow = -1;
			tapCol = -1;
		}
		
		return false;
	}
	
	/**
	 * Touch is refused while blocked, while the map is releasing, while props are disabled, during
	 * the bonus phase, or while the board is not quiet.
	 */
	public boolean isBanTouch(){
		return Def.isGameTouch || MMMap.myMap.isRelease()
				|| MMPropClickListener.disable || lastStepsFlag||
				!(isQuietDown());
	}

	/**
	 * A prop tap is a release within 5 units of the press on both axes, and only props 0, 1 and 4
	 * act on taps. Prop 1 needs two adjacent taps; a non-adjacent second tap becomes the new
	 * first. A drag with a prop other than 1 is dropped, while a prop 1 drag exchanges through the
	 * listener instead of setMove. A swap needs 30 units, half a cell, on either axis; the larger
	 * axis picks the direction, and a tie counts as vertical. Example: dx 40, dy 10 moves right.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (isBanTouch())
			return false;
		if (touchDownIcon != null && touchDownIcon.Row == 0)
			return false;// 雪人
		resetIconPressedState();
		if (tapX == -1 || tapY == -1) {
			return false;
		}
		float x,y,fy;
		x = screenX / Def.OFFX;
		fy = screenY / Def.OFFY;
		y = 850 - fy;//点Y坐标(屏幕上)

		MMPropClickListener.isAfterUsingProp = false;
		
		if(rectAll.contains(x, y)&&MMPropClickListener.isUsingProp){
			//道具测试
			if(!(MMPropClickListener.currentPropId==0||
				MMPropClickListener.currentPropId==1||
				MMPropClickListener.currentPropId==4)){
				return false;
			}
			
			if(!(Math.abs(touchDownX-x)>5||Math.abs(touchDownY-y)>5)){//触摸点没有位移则进入
				int row = getRow(MMMap.OFFSET_Y+y);
				int col = getCol(x-30);
				if(row>0&&isMoveable(row, col)) {
					switch (MMPropClickListener.currentPropId) {
					case 0:
						MyMusic.getMusic().playSound(56);
						MMPropClickListener.prop0(getIcon(row, col));
						MMPropClickListener.isAfterUsingProp = true;
						break;
					case 1:
						MyMusic.getMusic().playSound(57);
						MMIcon icon = getIcon(row, col);
						if(icon!=null&&icon.iconID != 50){
							if(icon0==null){
								icon0 = icon;
								resetIconPressedState();
								break;
							}
							if (Math.abs(icon0.Row - icon.Row) == 1&&icon0.Col==icon.Col
									||Math.abs(icon0.Col - icon.Col) == 1&&icon0.Row==icon.Row){
								icon1 = icon;
								MMPropClickListener.prop1();
								MMPropClickListener.isAfterUsingProp = true;
							}else{
								icon0 = icon;
							}
						}
						break;
					case 4:
						MyMusic.getMusic().playSound(60);
						prop4Icon = getIcon(row, col);
						if (prop4Icon != null && prop4Icon.iconID < 5) {
							drawProp4Effect(prop4Icon);
							MMPropClickListener.currentPropId = -1;
						}
						break;
					}
				}
			}else if(MMPropClickListener.currentPropId!=1)
				return false;
		}
		
		if(isIconStay(tapRow, tapCol)){
			//变化判定
			if (Math.abs(x - tapX) >= 30
					|| Math.abs(y - tapY) >= 30) {
				icon_moved = true;
				// The snapshot is taken before any move so prop2 can restore the board as it was
				// before this swap.
				tempIconList.clear();
				MMMap.myMap.renewTempMapProperties();
				for (MMIcon icon : iconList) {
					MMIcon tempIcon = new MMIcon(icon.Row, icon.Col, icon.iconID, 1);
					tempIcon.bossLevel = icon.bossLevel;
					tempIconList.add(tempIcon);
				}
				isAbleToCountSteps = true;
				MMIcon touchUpIcon = null;

				if (Math.abs(x - tapX) > Math.abs(y - tapY)) {// X轴上的变化幅度更大
					specialElementCleanDirection = true;
					if (x > tapX) {// 图标向右移
						if (isIconStay(tapRow, tapCol + 1)) {
							touchUpIcon = getIcon(tapRow, tapCol + 1);
							if(touchUpIcon!=null &&touchUpIcon.Row == 0) return false;// 雪人
							if(MMPropClickListener.currentPropId == 1){
								if(ifHasMushroom(touchUpIcon)) return false;
								icon0 = touchDownIcon;
								icon1 = touchUpIcon;
								
								MMPropClickListener.isAfterUsingProp = true;
								MMPropClickListener.prop1();
							}else{
								touchDownIcon.setMove(2);
								touchUpIcon.setMove(4);
							}
							
						}
					} else {// 图标向左移
						if (isIconStay(tapRow, tapCol - 1)) {
							touchUpIcon = getIcon(tapRow, tapCol - 1);
							if(touchUpIcon!=null && touchUpIcon.Row == 0) return false;// 雪人
							if(MMPropClickListener.currentPropId == 1){
								if(ifHasMushroom(touchUpIcon)) return false;
								icon0 = touchDownIcon;
								icon1 = touchUpIcon;
								
								MMPropClickListener.isAfterUsingProp = true;
								MMPropClickListener.prop1();
							}else{
								touchDownIcon.setMove(4);
								touchUpIcon.setMove(2);
							}
						}
					}
				} else {// Y轴上的变化幅度更大
					specialElementCleanDirection = false;
					// y grows upwards, so a larger y means the icon moves up into row tapRow - 1.
					if (y > tapY) {// 图标向上移
                        if (isIconStay(tapRow - 1, tapCol)) {
                            touchUpIcon = getIcon(tapRow - 1, tapCol);
                            if(touchUpIcon!=null &&touchUpIcon.Row == 0) return false;// 雪人
                            if(MMPropClickListener.currentPropId == 1){
                            	if(ifHasMushroom(touchUpIcon)) return false;
                            	icon0 = touchDownIcon;
    							icon1 = touchUpIcon;
    							
    							MMPropClickListener.isAfterUsingProp = true;
    							MMPropClickListener.prop1();
                            }else{
                            	touchDownIcon.setMove(1);
    							touchUpIcon.setMove(3);
                            }
                        }
					} else {// 图标向下移
                        if (isIconStay(tapRow + 1, tapCol)) {
                            touchUpIcon = getIcon(tapRow + 1, tapCol);
                            if(touchUpIcon!=null &&touchUpIcon.Row == 0) return false;// 雪人
                            if(MMPropClickListener.currentPropId == 1){
                            	if(ifHasMushroom(touchUpIcon)) return false;
                            	icon0 = touchDownIcon;
    							icon1 = touchUpIcon;
    							
    							MMPropClickListener.isAfterUsingProp = true;
    							MMPropClickListener.prop1();
                            }else{
                            	touchDownIcon.setMove(3);
    							touchUpIcon.setMove(1);
                            }
                        }
					}
				}
				this.touchUpIcon = touchUpIcon;
			} else icon_moved = false;
			// Cleared only after a swap attempt on a still icon, so a later release without a new
			// press is ignored.
			tapX = -1;
			tapY = -1;
		}
		return false;
	}

	/**
	 * Needs touchDownIcon set; true if either icon has id 50.
	 */
	private boolean ifHasMushroom(MMIcon touchUpIcon) {
		return touchDownIcon.iconID == 50||touchUpIcon.iconID == 50;
	}

	private void resetIconPressedState() {
		for (int i = 0; i < iconList.size(); i++)
			iconList.get(i).isBePressed = false;
	}

	/**
	 * Acts only while condition[3] is above 0 and no id-50 icon exists; the first row-0 icon in
	 * that column is replaced with one.
	 */
	public void createOneMushroom(int col) {
		if(!(MMMap.condition[3] > 0 && getMushRoomIndex() == -1))
			return;
		MMIcon icon;
		for (int i = 0; i < iconList.size(); i++) {
			icon = iconList.get(i);
			if (icon.Row == 0 && icon.Col == col) {
				iconM.iconList.set(i,
						new MMIcon(icon.Row, icon.Col, 50, 1));
				break;
			}
		}
	}

	/**
	 * Highlights only the icon whose rectangle contains the finger; ignored while a prop other
	 * than 1 is active.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (isBanTouch()) {
			return false;
		}
		
		if (MMPropClickListener.isUsingProp && 
				MMPropClickListener.currentPropId!=1) {
			return false;
		}
		float x,y,fy;
		x = screenX / Def.OFFX;
		fy = screenY / Def.OFFY;
		y = 850 - fy;
		for (int i = 0; i < iconList.size(); i++) {
			iconList.get(i).isBePressed = false;
			if (iconList.get(i).rectangle.contains(x, y))
			{
				iconList.get(i).isBePressed = true;
			} else {
				iconList.get(i).isBePressed = false;
			}
		}
		return false;
	}

	/**
	 * Swappable only when the cell is occupied, free of vine and boss, and the icon is in state 0.
	 */
	private boolean isIconStay(int row, int col) {
		MMIcon icon = getIcon(row, col);
		return icon != null && icon.vineNum <= 0 && icon.bossLevel <= 0
				&& icon.myState == 0;
	}

	/**
	 * False for negative indices or an empty cell; otherwise true only for an icon in state 0.
	 */
	private boolean isGem(int tapRow, int tapCol) {
		return tapRow < 0 || tapCol < 0 ? false : getIcon(tapRow, tapCol) == null ? false
				: getIcon(tapRow, tapCol).myState == 0;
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
	 * Joins the two hundreds digits, smaller first: ids 105 and 203 give 12, and ids 7 and 105
	 * give "01", which parses to 1. seExType is stored either way; the return says whether both
	 * are special elements.
	 */
	public boolean getSeExType() {
		int type0 = touchDownIcon.iconID / 100;
		int type1 = touchUpIcon.iconID / 100;
		int exType;
		if (type0 > type1)
			exType = Integer.parseInt(String.valueOf(type1) + type0);
		else
			exType = Integer.parseInt(String.valueOf(type0) + type1);

		this.seExType = exType;

		return touchDownIcon.iconID >= 100 && touchUpIcon.iconID >= 100;
	}

	/**
	 * Requires no vine and no boss, using exact 0 tests rather than the <= 0 tests isIconStay
	 * uses.
	 */
	public boolean isMoveable(int row, int col) {
		boolean result = false;
		if (row != 0) {// 防止消除时错误地把row0的雪人变成特殊元素
			MMIcon icon = getIcon(row, col);
			if (icon != null && icon.vineNum == 0 && icon.bossLevel == 0)
				result = true;
		}
		return result;
	}

	/**
	 * An empty cell matches when its siye value equals iconId + 1. An occupied cell matches by
	 * translated id unless it holds a boss or id 400. Cells off the map never match.
	 */
	private boolean isSame(int row, int col, int iconId) {
		boolean result = false;
		
		if(!MMMap.checkPos(row, col)) return false;
		
		MMIcon icon = getIcon(row, col);
		if (icon == null) {
			int siye = MMMap.siye_array[row][col];
			if (siye == iconId + 1)
				result = true;
		}else{
			if (icon.bossLevel == 0 && icon.iconID != 400
					&& MMIcon.translateIconId(icon.iconID) == MMIcon
							.translateIconId(iconId))
				result = true;
		}
		return result;
	}

	/**
	 * Tests the four swaps from (row, col) with the same shapes as the hint checks but without
	 * rejecting longer lines, returning true at the first match; it records no positions.
	 */
	private boolean hasMore(int row, int col) {
		int tempId;
		if (isMoveable(row, col)) {
			tempId = getIcon(row, col).iconID;
			if (isMoveable(row - 1, col) && row - 1 > 0) {// 竖向
				if (isSame(row - 2, col, tempId) && isSame(row - 3, col, tempId) && row - 3 > 0) {
					return true;
				} else if (isSame(row - 1, col - 1, tempId)
						&& isSame(row - 1, col - 2, tempId)) {
					return true;
				} else if (isSame(row - 1, col + 1, tempId)
						&& isSame(row - 1, col + 2, tempId)) {
					return true;
				} else if (isSame(row - 1, col - 1, tempId)
						&& isSame(row - 1, col + 1, tempId)) {
					return true;
				}
			}

			if (isMoveable(row, col + 1)) {// 横向
				if (isSame(row, col + 2, tempId) && isSame(row, col + 3, tempId)) {
					return true;
				} else if (isSame(row - 1, col + 1, tempId) && isSame(row - 2, col + 1, tempId) && row - 2 > 0) {
					return true;
				} else if (isSame(row + 1, col + 1, tempId) && isSame(row + 2, col + 1, tempId)) {
					return true;
				} else if (isSame(row - 1, col + 1, tempId) && isSame(row + 1, col + 1, tempId) && row - 1 > 0) {
					return true;
				}
			}

			if (isMoveable(row + 1, col)) {// 竖向
				if (isSame(row + 2, col, tempId) && isSame(row + 3, col, tempId)) {
					return true;
				} else if (isSame(row + 1, col - 1, tempId)
						&& isSame(row + 1, col - 2, tempId)) {
					return true;
				} else if (isSame(row + 1, col + 1, tempId)
						&& isSame(row + 1, col + 2, tempId)) {
					return true;
				} else if (isSame(row + 1, col - 1, tempId)
						&& isSame(row + 1, col + 1, tempId)) {
					return true;
				}
				
			}

			if (isMoveable(row, col - 1)) {// 横向
				if (isSame(row, col - 2, tempId) && isSame(row, col - 3, tempId)) {
					return true;
				} else if (isSame(row - 1, col - 1, tempId) && isSame(row - 2, col - 1, tempId) && row - 2 > 0) {
					return true;
				} else if (isSame(row + 1, col - 1, tempId) && isSame(row + 2, col - 1, tempId)) {
					return true;
				} else if (isSame(row - 1, col - 1, tempId) && isSame(row + 1, col - 1, tempId) && row - 1 > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decides whether an empty cell may stay empty: true off the map, false for row 0. Of the
	 * three cells above that need an icon, an empty one is checked recursively. An occupied
	 * upper-left feeds by a right drop-down, an upper-right by a left drop-down, the one above by
	 * a downward move (code 3). Any feeder makes the result false.
	 */
	public boolean checkUpIfItShouldBeEmpty(int row, int col) {
		boolean result = true;
		if(!MMMap.checkPos(row, col)) return result;
		if (row == 0) {
			result = false;
		} else {
			boolean topLeft = !MMMap.isNeedOneIcon(row - 1, col - 1, false);
			boolean topRight = !MMMap.isNeedOneIcon(row - 1, col + 1, false);
			boolean top = !MMMap.isNeedOneIcon(row - 1, col, false);
			if (!topLeft || !topRight || !top) {// 其上方有一块不为空，则其不为空
				if (!topLeft) {
					MMIcon icon = getIcon(row - 1, col - 1);
					if (icon == null) {
						topLeft = checkUpIfItShouldBeEmpty(row - 1, col - 1);
					} else {
						if (icon.checkRightDropDown()) {
							topLeft = false;
						} else {
							topLeft = true;
						}
					}
				}

				if (!topRight) {
					MMIcon icon = getIcon(row - 1, col + 1);
					if (icon == null) {
						topRight = checkUpIfItShouldBeEmpty(row - 1, col + 1);
					} else {
						if (icon.checkLeftDropDown()) {
							topRight = false;
						} else {
							topRight = true;
						}
					}
				}

				if (!top) {
					MMIcon icon = getIcon(row - 1, col);
					if (icon == null) {
						top = checkUpIfItShouldBeEmpty(row - 1, col);
					} else {
						if (MMMap
								.isAbleToMove(row - 1, col, 3)) {
							top = false;
						} else {
							top = true;
						}
					}
				}

				if (!topLeft || !topRight || !top)// 以上情况一整个都为false
				result = false;
			}
		}
		return result;
	}

	/**
	 * The board is quiet only when every icon is in state 0 and every cell that needs an icon is
	 * filled or justified as empty by checkUpIfItShouldBeEmpty. The reflective array is a plain
	 * rows-by-columns boolean grid, sized from row 0's width. It runs many times per act pass.
	 */
	public boolean isQuietDown() {
		int[] sizes = new int[] { MMMap.layout.length, MMMap.layout[0].length };
		boolean[][] null_array = (boolean[][]) java.lang.reflect.Array
				.newInstance(boolean.class, sizes);
		MMIcon icon;
		for (Iterator<MMIcon> iterator = iconList.iterator(); iterator.hasNext();) {
			icon = iterator.next();
			// 有图标状态是不停止的
			if (MMMap.checkPos(icon.Row, icon.Col))
				null_array[icon.Row][icon.Col] = true;
			if (icon.myState != 0)
				return false;
		}

		for (int row = 0; row < MMMap.layout.length; row++) {
			for (int col = 0; col < MMMap.layout[0].length; col++) {
				if (!null_array[row][col] && MMMap.isNeedOneIcon(row, col, false)
						&& !checkUpIfItShouldBeEmpty(row, col)) {
					return false;
				}
			}
		}
		return true;
	}

	public enum ReleaseType {
		release_se, release_siye, release_se_siye,
	}

}
