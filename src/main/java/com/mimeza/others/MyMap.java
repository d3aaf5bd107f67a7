/*
 * Keeps the current level's board as static per-cell arrays decoded from MapData, and draws that
 * board as a scene2d Group together with the background, rising bubbles and an optional animated
 * cat with an energy bar. init loads the level layout and splits every packed cell number into one
 * array per feature. It then sets the vertical offset from the count of empty rows and places the
 * cat. Last, it builds sprites and adds actors to the stage in a fixed order that sets their draw
 * order. Each draw grows the rows in one after another and calls IconM.iconM.initIcons once the
 * last row reaches full size. Static query methods at the end answer questions about gutou walls,
 * drops, warp gates and icon placement, and renewTempMapProperties and backToTempMapProperties
 * snapshot and restore part of the state.
 */
package com.mimeza.others;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static fields hold the board state shared with other classes; the instance holds only sprites
 * and animation state, and myMap points to the last constructed instance.
 */
public class MyMap extends Group{
	public static MyMap myMap;
	public enum CatState {stay_smile, stay_blink, release0, release1, hi};
	
	public static final int boxSize = 60;
	/**
	 * initParamArraysByLayout decodes this to stone 0, since the leading 1 minus one is 0, and to
	 * zero for every other feature; only the first 14 of its 15 digits are read.
	 */
	public static final long layout_default_value = 100000000000000L;
	/**
	 * Vertical shift of the whole board, chosen in initData from the number of empty rows; every
	 * cell position subtracts it.
	 */
	public static int OFFSET_Y;
	public static final int OFFSET_X = 30;
	/**
	 * Directions used by isAbleToMove; the opposite of d is d + 2 wrapped back into 1..4.
	 */
	public static final int UP = 1, RIGHT = 2, DOWN = 3, LEFT = 4;
	/**
	 * Gate types, stored in the tens digit of warp_gate_array values.
	 */
	public static final int WG_IN = 1, WG_OUT = 2;
	
	public static final int[] condition_scores = {0, 16, 16, 200, 1, 0, 10, 10, 10, 10, 10};
	
	public static int mmPageId;
	
	private String mapPathFormat = "imgs/screen/game/bg/bj%d.jpg";
	public TextureRegion trBg;
	public static int eleNum;
	public static int num;
	
	/**
	 * Last entry of the level's conditions row; when non-zero, its digits after the first list
	 * icon ids that initIdArray leaves out.
	 */
	public static int dumplingData;
	
	// Each cell is a 14-digit number (or -1 for no cell):
	// stone, icef, vine, boss, floor, gutou, siye, reward (1 digit each),
	// mianhua (3 digits), warp gate (2 digits), cat (1 digit)
	public static long[][] layout = null;
	/**
	 * Level conditions without the two trailing entries that initData moves into eleNum and
	 * dumplingData; drawMrBasket treats index 3 being -1 as no basket.
	 */
	public static int[] condition;
	
	/**
	 * Preset icon ids for guide passes, filled by initIconLayout; all zeros for other passes.
	 */
	public static int[][] icon_layout;
	public static int[] id_array = null;
	/**
	 * Full paged layout; initCurrMmLayout shows 8 of its rows at a time, chosen by mmPageId.
	 */
	public static long[][] mmLayout = null;
	
	public static int[][] stone_array = null;
	public static int[][] icef_array = null;
	public static int[][] vine_array = null;
	public static int[][] boss_array = null;
	public static int[][] floor_array = null;
	public static int[][] gutou_array = null;
	public static int[][] siye_array = null;
	public static int[][] reward_array = null;
	public static int[][] mianhua_array = null;
	// tens digit: gate type (WG_IN / WG_OUT), units digit: group id
	public static int[][] warp_gate_array = null;
	public static int[][] cat_array = null;
	
	public static boolean catExist;
	public static boolean completeBg;
	
	/**
	 * Snapshot copies written by renewTempMapProperties and read back by backToTempMapProperties;
	 * the stone, gutou, warp gate and cat arrays have no copy.
	 */
	public static int[] condition_temp;
	public static int[][] icef_array_temp;
	public static int[][] vine_array_temp;
	public static int[][] boss_array_temp;
	public static int[][] floor_array_temp;
	public static int[][] siye_array_temp;
	public static int[][] reward_array_temp;
	public static int[][] mianhua_array_temp;

	private Image imgBg;
	
	private Sprite spCatBg, spProgressBg, spProgressLeft, spCat;
	private TextureRegion trProgressMiddle;
	private TextureAtlas atlasCat;
	private Array<Sprite> cat_stay_smile;
	private Array<Sprite> cat_stay_blink;
	private Array<Sprite> cat_release0;
	private Array<Sprite> cat_release1;
	private Array<Sprite> cat_hi;
	/**
	 * Cat center in stage coordinates, -1 when no cat cell with code 3 was found.
	 */
	private static float catX;
	private static float catY;
	private CatState cs;
	/**
	 * Frame index into the current cat animation, and the number of times it has reached its last
	 * frame.
	 */
	private int fa_cat_index, fa_display_time;
	
	private Sprite spWarpGate;
	private Sprite gutou, cotton;
	private TextureAtlas atlasRope;
	private Array<Sprite> fa_rope;
	
	private Sprite[] siyeArray;
	
	private Sprite icef1, icef2, icef3, stone, woodFloor, iceFloor1, iceFloor2, spriteGrid;
	private TextureAtlas atlasicon;
	private TextureRegion trMushroomsBasket;
	/**
	 * Horizontal slide of the grid sprite, from 0 up to 480, advanced by drawGrid.
	 */
	int moveX_kk;
	int delta_kk;
	
	/**
	 * Per-row scale of the grow-in effect, from 0 to 1, and which rows are still growing.
	 */
	private static float[] scaleValue;
	private static boolean[] scaleSwitches;
	private static final float test_offset_y = 0f;
	
	/**
	 * Number of passes through the last frame that each cat state plays before getSpCat switches
	 * state.
	 */
	private static final int time_stay_smile = 3;
	private static final int time_stay_blink = 2;
	private static final int time_release0 = 1;
	private static final int time_release1 = 1;
	private static final int time_hi = 3;
	
	/**
	 * Particle groups drawn under and over the cat; updatePeCat replaces them when the state
	 * family changes.
	 */
	private Group peCatBottom, peCatTop;
	
	public MyMap() {
		myMap = this;
	}
	
	/**
	 * Allocates zeroed feature arrays in the current layout's shape, so it must run after layout
	 * is assigned; hole cells keep zeros in every array.
	 */
	private static void renewParamArrays(){
		stone_array = new int[layout.length][layout[0].length];
		icef_array = new int[layout.length][layout[0].length];
		vine_array = new int[layout.length][layout[0].length];
		boss_array = new int[layout.length][layout[0].length];
		floor_array = new int[layout.length][layout[0].length];
		gutou_array = new int[layout.length][layout[0].length];
		siye_array = new int[layout.length][layout[0].length];
		reward_array = new int[layout.length][layout[0].length];
		mianhua_array = new int[layout.length][layout[0].length];
		warp_gate_array = new int[layout.length][layout[0].length];
		cat_array = new int[layout.length][layout[0].length];
	}
	/**
	 * Copies the level's rows into a fresh 10 x 7 array so later edits never touch MapData; the
	 * source needs at least 10 rows of at most 7 values.
	 */
	private static void initLayoutByGid(int gid){
		long[][] tlayout = MapData.layout[gid];
		layout = new long[10][7];
		for(int i = 0; i < layout.length; i++){
			System.arraycopy(tlayout[i], 0, layout[i], 0, tlayout[i].length);
		}
		initParamArraysByLayout();
	}
	/**
	 * Turns the cat cells back into default cells, clears cat_array and takes the cat image and
	 * its effects off the stage; imgCat must have been created by initCat.
	 */
	public void removeCat(){
		catExist = false;
		restoreLayoutByCatArray();
		cat_array = new int[layout.length][layout[0].length];
		this.imgCat.remove();
		if(peCatTop != null)
			peCatTop.remove();
		if(peCatBottom != null)
			peCatBottom.remove();
	}
	/**
	 * Cells with a cat code above 1 were made holes by dealCatArray; here they become default
	 * cells again.
	 */
	private void restoreLayoutByCatArray(){
		for (int i = 0; i < cat_array.length; i++) {
			for (int j = 0; j < cat_array[i].length; j++) {
				if(cat_array[i][j] > 1)
					layout[i][j] = layout_default_value;
			}
		}
	}
	private static void initLayoutByMid(int mid){
		mmLayout = MapData.mm_layout[mid];
		mmPageId = 0;
		initCurrMmLayout();
		initParamArraysByLayout();
	}
	/**
	 * Row 0 is filled with default cells, and rows 1 to 8 take 8 consecutive rows of mmLayout
	 * starting at mmPageId * 8; for page 1 these are rows 8 to 15.
	 */
	private static void initCurrMmLayout() {
		layout = new long[9][7];
		for (int i = 0; i < layout[0].length; i++) {
			layout[0][i] = layout_default_value;
		}
		int mrow = mmPageId * 8;
		for (int i = 1; i < layout.length; i++) {
			System.arraycopy(mmLayout[mrow], 0, layout[i], 0, layout[0].length);
			mrow++;
		}
	}
	/**
	 * Splits each cell by its decimal text. A long's text can't start with 0, so stone is stored
	 * as that first digit minus one: a first digit of 2 gives stone 1. Every non-hole cell must
	 * print with at least 14 digits or substring throws. Example: 100000000000000 gives stone 0
	 * and zero everywhere else.
	 */
	private static void initParamArraysByLayout(){
		renewParamArrays();
		for (int i = 0; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				String value = String.valueOf(layout[i][j]);
				if("-1".equals(value))
					continue;
				stone_array[i][j] = Integer.valueOf(value.substring(0, 1)) - 1;
				icef_array[i][j] = Integer.valueOf(value.substring(1, 2));
				vine_array[i][j] = Integer.valueOf(value.substring(2, 3));							
				boss_array[i][j] = Integer.valueOf(value.substring(3, 4));
				floor_array[i][j] = Integer.valueOf(value.substring(4, 5));
				gutou_array[i][j] = Integer.valueOf(value.substring(5, 6));
				siye_array[i][j] = Integer.valueOf(value.substring(6, 7));
				reward_array[i][j] = Integer.valueOf(value.substring(7, 8));
				// Three digits form one cotton value, which drawCotton reads as hundreds, tens and
				// units.
				mianhua_array[i][j] = Integer.valueOf(value.substring(8, 11));
				// Two digits: gate type then group id, split again by getWgTypeByWgValue and
				// getWgGroupIdByWgValue.
				warp_gate_array[i][j] = Integer.valueOf(value.substring(11, 13));
				cat_array[i][j] = Integer.valueOf(value.substring(13, 14));
			}
		}
	}
	/**
	 * Cat cells with a code above 1 become holes, so no tile or icon goes there, and the code-3
	 * cell fixes the cat position. catX = j * 60 + 30 and catY = 850 - OFFSET_Y - (i + 1) * 60 are
	 * the bottom-left corner of that cell in drawLayout's grid: i = 2, j = 3 and OFFSET_Y = 100
	 * give (210, 570). It needs OFFSET_Y, so it runs after initData.
	 */
	private static void dealCatArray(){
		catX = -1;
		catY = -1;
		for (int i = 0; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				if(cat_array[i][j] > 1) layout[i][j] = -1;
				if(cat_array[i][j] == 3){
					catX = j * boxSize + 30;
					catY = 850 - OFFSET_Y - (i + 1) * boxSize;
				}
			}
		}
		// A later code-3 cell overrides an earlier one; the cat exists only if at least one was
		// found.
		catExist = catX == -1 ? false : true;
	}
	/**
	 * Saves the conditions and seven feature arrays. The copies are allocated only on the first
	 * call, so later calls assume the same board shape.
	 */
	public static void renewTempMapProperties(){
		if (condition_temp == null) condition_temp = new int[condition.length];
		if (icef_array_temp == null) icef_array_temp = new int[icef_array.length][icef_array[0].length];
		if (vine_array_temp == null) vine_array_temp = new int[vine_array.length][vine_array[0].length];
		if (boss_array_temp == null) boss_array_temp = new int[boss_array.length][boss_array[0].length];
		if (floor_array_temp == null) floor_array_temp = new int[floor_array.length][floor_array[0].length];
		if (siye_array_temp == null) siye_array_temp = new int[siye_array.length][siye_array[0].length];
		if (reward_array_temp == null) reward_array_temp = new int[reward_array.length][reward_array[0].length];
		if (mianhua_array_temp == null) mianhua_array_temp = new int[mianhua_array.length][mianhua_array[0].length];
		
		System.arraycopy(condition, 0, condition_temp, 0, condition.length);
		for (int i = 0; i < layout.length; i++) {
			System.arraycopy(icef_array[i], 0, icef_array_temp[i], 0, icef_array[i].length);
			System.arraycopy(vine_array[i], 0, vine_array_temp[i], 0, vine_array[i].length);
			System.arraycopy(boss_array[i], 0, boss_array_temp[i], 0, boss_array[i].length);
			System.arraycopy(floor_array[i], 0, floor_array_temp[i], 0, floor_array[i].length);
			System.arraycopy(siye_array[i], 0, siye_array_temp[i], 0, siye_array[i].length);
			System.arraycopy(reward_array[i], 0, reward_array_temp[i], 0, reward_array[i].length);
			System.arraycopy(mianhua_array[i], 0, mianhua_array_temp[i], 0, mianhua_array[i].length);
		}
	}
	/**
	 * Restores the state saved by renewTempMapProperties, which must have run first or the copy
	 * arrays are null.
	 */
	public static void backToTempMapProperties(){
		System.arraycopy(condition_temp, 0, condition, 0, condition.length);
		for (int i = 0; i < layout.length; i++) {
			System.arraycopy(icef_array_temp[i], 0, icef_array[i], 0, icef_array[i].length);
			System.arraycopy(vine_array_temp[i], 0, vine_array[i], 0, vine_array[i].length);
			System.arraycopy(boss_array_temp[i], 0, boss_array[i], 0, boss_array[i].length);
			System.arraycopy(floor_array_temp[i], 0, floor_array[i], 0, floor_array[i].length);
			System.arraycopy(siye_array_temp[i], 0, siye_array[i], 0, siye_array[i].length);
			System.arraycopy(reward_array_temp[i], 0, reward_array[i], 0, reward_array[i].length);
			System.arraycopy(mianhua_array_temp[i], 0, mianhua_array[i], 0, mianhua_array[i].length);
		}
	}
	
	/**
	 * Looks passId up in Properties.guide_pass and, if found, copies the icon layout at that
	 * index, taking the row count from MapData.layout at the same index.
	 */
	private static void initIconLayout(int passId){
		int layoutId = Properties.guide_pass.indexOf(passId);
		if(layoutId != -1){
			for (int i = 0; i < MapData.layout[layoutId].length; i++) {
				System.arraycopy(MapData.ICON_LAYOUTS[layoutId][i], 0, icon_layout[i], 0, MapData.ICON_LAYOUTS[layoutId][i].length);
			}
		}
	}
	
	/**
	 * Needs layout already filled, since the empty-row count reads it. The last two entries of the
	 * conditions row become eleNum and dumplingData, and initIdArray must run after both are set.
	 */
	public static void initData(int id) {
		icon_layout = new int[MapData.layout[id].length][MapData.layout[id][0].length];
		
		condition = new int[MapData.conditions[id].length - 2];
		eleNum = MapData.conditions[id][MapData.conditions[id].length - 2];
		dumplingData = MapData.conditions[id][MapData.conditions[id].length - 1];
		initIdArray();
		
		System.arraycopy(MapData.conditions[id], 0, condition, 0, MapData.conditions[id].length - 2);
		
		initIconLayout(id);
		
		// Counts the all-hole rows from row 1 down. Counts of 0, 1 or 2 give OFFSET_Y 100, 130 or
		// 160, shifting the board down 30 pixels for each empty row. With more empty rows,
		// OFFSET_Y keeps its previous value.
		num = 0;
		for (int i = 1; i < layout.length; i++) {
			if (isNull(layout[i]))
				num++;
		}
		if (num == 0)
			OFFSET_Y = 100;
		else if (num == 1)
			OFFSET_Y = 130;
		else if(num == 2)
			OFFSET_Y = 160;
		
	}
	
	/**
	 * Without dumplingData the ids are 0 to eleNum - 1. Otherwise each digit of dumplingData
	 * except the first is an id to skip; the remaining ids fill every slot but the last, and the
	 * last is set to 5. Example: eleNum 6 and dumplingData 135 skip 5 and 3, giving [0, 1, 2, 4,
	 * 5].
	 */
	private static void initIdArray(){
		id_array = new int[eleNum];
		for (int i = 0; i < id_array.length; i++) {
			id_array[i] = i;
		}
		if (dumplingData != 0) {
			String dataStr = String.valueOf(dumplingData);
			List<Integer> ignoreIconList = new ArrayList<Integer>();
			for (int i = dataStr.length() - 1 ; i > 0; i--) {
				ignoreIconList.add(Integer.parseInt(String.valueOf(dataStr.charAt(i))));
			}
			id_array = new int[eleNum + 1 - ignoreIconList.size()];
			int icon_id = 0;
			for (int i = 0; i < id_array.length - 1;) {
				if(!ignoreIconList.contains(icon_id)){
					id_array[i] = icon_id;
					i++;
				}
				icon_id++;
			}
			id_array[id_array.length - 1] = 5;
		}
	}
	
	/**
	 * True when every cell in the row is a hole, and also for an empty row.
	 */
	public static boolean isNull(long[] layout){
		for (int j = 0; j < layout.length; j++) {
			if(layout[j] != -1) 
				return false;
		}
		return true;
	}
	
	/**
	 * Order matters. layout is loaded before initData reads it, and initData sets OFFSET_Y before
	 * dealCatArray uses it. The scale arrays exist before any draw. The background and bubbles
	 * reach the stage before this group, and this group before the cat image, so each draws over
	 * the one before.
	 */
	public void init(Stage stage, InputMultiplexer input) {
		initLayoutByGid(Properties.gid);
		initData(Properties.gid);
		dealCatArray();
		initScaleParams();
		initTrs(stage);
		stage.addActor(this);
		initCat(stage);
		initRope();
	}
	private void initRope(){
		atlasRope = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/fa_gutou.pack");
		fa_rope = atlasRope.createSprites("gutou");
	}
	/**
	 * The cat sprite is drawn by an anonymous Image added after this group, so it shows over the
	 * board; the snow effect starts here because setCS skips updatePeCat on its first call.
	 */
	private void initCat(Stage stage){
		if(catExist){
			initCatComponent();
			imgCat = new Image(){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCat(batch);
				}
			};
			peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe", new String[]{
					"imgs/month_match/pe/stay/snow.png"});
			peCatTop.setPosition(catX, catY);
			stage.addActor(imgCat);
			stage.addActor(peCatTop);
		}
	}
	/**
	 * Builds the background, then one sprite per board element from the icon atlas; leaf sprites
	 * are loaded later, on first use in drawLayout.
	 */
	private void initTrs(Stage stage){
		initBg(stage);//Map bg
		atlasicon 	= Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
		spriteGrid = new Sprite(atlasicon.findRegion("kk"));
		woodFloor 	= new Sprite(atlasicon.findRegion("green"));
		iceFloor1 	= new Sprite(atlasicon.findRegion("blue"));
		iceFloor2 	= new Sprite(atlasicon.findRegion("blue2"));
		icef1 		= new Sprite(atlasicon.findRegion("cloud1"));
		icef2		= new Sprite(atlasicon.findRegion("cloud2"));
		icef3		= new Sprite(atlasicon.findRegion("cloud3"));
		stone		= new Sprite(atlasicon.findRegion("stones"));
		gutou	= new Sprite(atlasicon.findRegion("gutou"));
		
		trMushroomsBasket = new TextureRegion(atlasicon.findRegion("mushroomsBitten"));
	}

	private void initBg(Stage stage){
		// Cycles through four background images by gid % 4.
		trBg = new TextureRegion(Loader.loader.getTexture(String.format(mapPathFormat, Properties.gid % 4)));
		imgBg = new Image(trBg);
		stage.addActor(imgBg);
		random_scale = new Random();
		random_pos = new Random();
		random_fastOrSlow = new Random();
		imgBubble = new Image[10];
		// Ten bubbles start just below the bottom edge, each with a random size under 70 and x
		// under 480. Adding one to the stage after this group takes it out of the group again,
		// since a scene2d actor has one parent. So the bubbles draw above the background and below
		// the board, which joins the stage later.
		for (int i = 0; i < imgBubble.length; i++) {
			imgBubble[i] = new Image(Loader.loader.getLoad("imgs/screen/game/gameview.pack").findRegion("img_bubble"));
			int scale = random_scale.nextInt(70);
			imgBubble[i].setSize(scale, scale);
			int posX = random_pos.nextInt(480);
			imgBubble[i].setPosition(posX, -imgBubble[i].getHeight());
			this.addActor(imgBubble[i]);
			imgBubble[i].addAction(bubbleAction(i));
			stage.addActor(imgBubble[i]);
		}
	}
	
	
	 public Random random_scale;
	 public Random random_pos;
	 public Random random_fastOrSlow;
	 public Image[] imgBubble;//10个气泡
	 public Action[] sequence,runAtTop,moveBy;
	 
	 /**
	  * Returns a looping action for bubble i: wait i * 0.5 seconds, rise 900 pixels in 5 or 8
	  * seconds (picked once), then jump back below the bottom edge with a new random size and x.
	  * The delay repeats on every loop. Ten actions are built per call but only index i is
	  * returned, so k equals i in the returned one.
	  */
	 public Action bubbleAction(final int i){//loop 
		 moveBy = new Action[10];
		 runAtTop = new Action[10];
		 sequence = new Action[10];
		 for (int j = 0; j < moveBy.length; j++) {
			 final int k = j;
				boolean nextBoolean = random_fastOrSlow.nextBoolean();
				moveBy[j] = Actions.moveBy(0, 900, nextBoolean ? 5 : 8);
				runAtTop[j] = Actions.run(new Runnable() {
					
					@Override
					public void run() {
						int x = random_pos.nextInt(480);
						int size = random_scale.nextInt(70);
						imgBubble[k].setSize(size, size);
						imgBubble[k].setPosition(x,
								-imgBubble[k].getHeight());

					}
				});
				sequence[j] = Actions.forever(Actions.sequence(
						Actions.delay(i * 0.5f), moveBy[j], runAtTop[j]));
			}
		 
		 
			return sequence[i];
	 }
	 /**
	  * Leaf sprites siye0 to siye4, indexed by leaf level minus one in drawLayout.
	  */
	 private void initSiyeArray(){
		siyeArray = new Sprite[5];
		for (int i = 0; i < siyeArray.length; i++) {
			siyeArray[i] = new Sprite(atlasicon.findRegion("siye"+i));
		}
	 }
	 /**
	  * Row 0 is never drawn, so growing starts at row 1; completeBg stays false until the last row
	  * reaches full size.
	  */
	 private static void initScaleParams(){
		completeBg = false;
		scaleValue = new float[layout.length];
		scaleSwitches = new boolean[layout.length];
		scaleSwitches[1] = true;
	}
	 /**
	  * Called once per row on each draw. A growing row adds 0.02 per call, so it starts the next
	  * row after 13 calls (0.26 >= 0.25) and finishes after about 50, clamped at 1. When the last
	  * row finishes, completeBg is set and IconM.iconM.initIcons runs once, since that row's
	  * switch is then off.
	  */
	 private void setScaleSwitches(int row){
			if(scaleSwitches[row]){// 开启
				scaleValue[row] += 0.02f;
				if(scaleValue[row] >= 0.25f){
					if(row < layout.length - 1 && !scaleSwitches[row + 1])
						scaleSwitches[row + 1] = true;
				}
				if(scaleValue[row] >= 1f){
					scaleValue[row] = 1f;
					scaleSwitches[row] = false;
					if(row == layout.length - 1){
						completeBg = true;
						IconM.iconM.initIcons();
					}
				}
			}
		}
	 /**
	  * Counts draw calls; nothing is drawn on the first 29.
	  */
	 int deltaTime = 0;
	 @Override
	public void draw(Batch batch, float parentAlpha) {
		deltaTime++;
		if(deltaTime < 30) return;
		// The first pass draws tiles, baskets and cotton for every non-hole cell from row 1 down.
		// Gutou walls get a second pass so that cells drawn later can't cover walls lying on
		// shared edges.
		for (int i = 1; i < layout.length; i++) {
			setScaleSwitches(i);
			for (int j = 0; j < layout[i].length; j++) {
				if (layout[i][j] == -1)
					continue;
				drawLayout(i, j, batch);
				drawMrBasket(i, j, batch);
				drawCotton(i, j, batch);
			}
		}
		for (int i = 1; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				if (layout[i][j] == -1)
					continue;
				drawGutou(i, j, batch);
			}
		}
		if(catExist){
			drawCatBg(batch);
		}
	}
	private void drawCatBg(Batch batch){
		spCatBg.draw(batch);
		spProgressBg.draw(batch);
		drawCatProgress(batch);//当前进度
	}
	/**
	 * Draws the bar only with non-zero energy: a left cap, a middle cut to the current length,
	 * then the same cap mirrored about its center with scale -1 as the right end. Scale is reset
	 * to 1 first because the previous call left it mirrored.
	 */
	private void drawCatProgress(Batch batch){
		if(IconM.iconM.getEnergy() != 0){
			spProgressLeft.setScale(1);
			spProgressLeft.setPosition(spProgressBg.getX(), spProgressBg.getY());
			Sprite progress_middle = new Sprite(trProgressMiddle, 0, 0, getProgressMiddleLength(), trProgressMiddle.getRegionHeight());
			progress_middle.setPosition(spProgressBg.getX() + spProgressLeft.getRegionWidth(), spProgressBg.getY());
			spProgressLeft.draw(batch);
			progress_middle.draw(batch);
			spProgressLeft.setScale(-1, 1);
			spProgressLeft.setPosition(progress_middle.getX() + progress_middle.getWidth(), spProgressBg.getY());
			spProgressLeft.draw(batch);
		}
	}
	/**
	 * Energy is a percent of the full bar, which is two caps plus the middle. Example: caps 10
	 * wide and a middle of 100 make 120 in all; energy 50 gives 60, and minus 20 for the caps
	 * leaves 40. Below the caps' share the middle is 0, and energy of 100 or more gives the full
	 * middle.
	 */
	private int getProgressMiddleLength(){
		float progressTotalLength = spProgressLeft.getWidth() * 2 + trProgressMiddle.getRegionWidth();
		float current_progress = IconM.iconM.getEnergy() * progressTotalLength * 0.01f;
		float middle_progress = current_progress - spProgressLeft.getWidth() * 2;
		middle_progress = Math.max(0, middle_progress);
		return IconM.iconM.getEnergy() >= 100 ? trProgressMiddle.getRegionWidth() :  (int)middle_progress;
	}
	
	public CatState getCS(){
		return cs;
	}

	/**
	 * Starts the new state at frame 0 with no completed passes; updatePeCat is skipped when there
	 * was no previous state, as on the first call from initCatComponent.
	 */
	public void setCS(CatState cs) {
		if(this.cs != null)
			updatePeCat(cs);
		this.cs = cs;
		fa_cat_index = 0;
		fa_display_time = 0;
	}
	
	/**
	 * Moving to the same state, or between the two stay states, keeps the current effects;
	 * otherwise the old groups are removed and new ones are made for the new state's family.
	 */
	private void updatePeCat(CatState cs){
		if(this.cs == cs || (cs == CatState.stay_blink && this.cs == CatState.stay_smile) 
				|| (cs == CatState.stay_smile && this.cs == CatState.stay_blink)) return;// no change
		if(peCatTop != null)
			peCatTop.remove();
		if(peCatBottom != null)
			peCatBottom.remove();
		peCatTop = null;
		peCatBottom = null;
		switch (cs) {
			case stay_smile:
			case stay_blink:
				peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe", new String[]{
					"imgs/month_match/pe/stay/snow.png"});
				break;
			case release0:
			case release1:
				peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/release/r0.pe", new String[]{
					"imgs/month_match/pe/release/r00.png",
					"imgs/month_match/pe/release/r01.png"});
				peCatTop = Tools.createEffectGroup("imgs/month_match/pe/release/r1.pe", new String[]{
					"imgs/month_match/pe/release/r1.png"});
				break;
			case hi:
				peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/hi/hi.pe", new String[]{
				"imgs/month_match/pe/hi/hi0.png",
				"imgs/month_match/pe/hi/hi1.png"});
				break;
			default:
				break;
		}
		if(peCatBottom != null){
			peCatBottom.setPosition(catX, catY);
			getStage().addActor(peCatBottom);
			// Places the under-effect right after this group among the stage's actors, so it draws
			// over the board but under the cat image, which was added later; the over-effect stays
			// last and draws over the cat.
			peCatBottom.setZIndex(getZIndex() + 1);
		}
		if(peCatTop != null){
			peCatTop.setPosition(catX, catY);
			getStage().addActor(peCatTop);
		}
	}
	/**
	 * Centers the current frame on catX, catY.
	 */
	private void drawCat(Batch batch){
		spCat = getSpCat();
		spCat.setPosition(catX - spCat.getWidth() / 2, catY - spCat.getHeight() / 2);
		spCat.draw(batch);
	}
	/**
	 * Returns the current frame, then advances it every 6 or 12 steps of Def.Times. Each time the
	 * index lands on the last frame the pass counter grows, and once it equals the state's time
	 * the next step switches state. stay_smile goes to stay_blink after 3 passes and stay_blink
	 * back after 2. release0 goes to release1 after 1, and release1 after 1 and hi after 3 go to
	 * stay_smile. The increment runs after setCS resets the index, so the new state goes on from
	 * frame 1.
	 */
	private Sprite getSpCat(){
		Sprite spCat;
		switch (cs) {
			case stay_blink:
				spCat = cat_stay_blink.get(fa_cat_index);
				if(Def.Times % 6 == 0){
					if(fa_display_time == time_stay_blink){
						setCS(CatState.stay_smile);
					}
					fa_cat_index = ++fa_cat_index % cat_stay_blink.size;
					if(fa_cat_index == cat_stay_blink.size - 1)
						fa_display_time++;
				}
				break;
			case release0:
				spCat = cat_release0.get(fa_cat_index);
				if(Def.Times % 6 == 0){
					if(fa_display_time == time_release0){
						setCS(CatState.release1);
					}
					fa_cat_index = ++fa_cat_index % cat_release0.size;
					if(fa_cat_index == cat_release0.size - 1)
						fa_display_time++;
				}
				break;
			case release1:
				spCat = cat_release1.get(fa_cat_index);
				if(Def.Times % 12 == 0){
					if(fa_display_time == time_release1){
						setCS(CatState.stay_smile);
					}
					fa_cat_index = ++fa_cat_index % cat_release1.size;
					if(fa_cat_index == cat_release1.size - 1)
						fa_display_time++;
				}
				break;
			case hi:
				spCat = cat_hi.get(fa_cat_index);
				if(Def.Times % 6 == 0){
					if(fa_display_time == time_hi){
						setCS(CatState.stay_smile);
					}
					fa_cat_index = ++fa_cat_index % cat_hi.size;
					if(fa_cat_index == cat_hi.size - 1)
						fa_display_time++;
				}
				break;
			default: // case stay_smile
				spCat = cat_stay_smile.get(fa_cat_index);
				if(Def.Times % 12 == 0){
					if(fa_display_time == time_stay_smile){
						setCS(CatState.stay_blink);
					}
					fa_cat_index = ++fa_cat_index % cat_stay_smile.size;
					if(fa_cat_index == cat_stay_smile.size - 1)
						fa_display_time++;
				}
				break;
		}
		return spCat;
	}
	private Image imgCat;
	/**
	 * Loads the cat sprites and frames and enters stay_smile. It centers the cat background on the
	 * cat point and sets the progress bar 5 pixels above that background's bottom edge.
	 */
	private void initCatComponent(){
		atlasCat = Loader.loader.getTextureAtlas("imgs/month_match/cat.pack");
		spCatBg = new Sprite(atlasCat.findRegion("bg"));
		spProgressBg = new Sprite(atlasCat.findRegion("progress_bg"));
		spProgressLeft = new Sprite(atlasCat.findRegion("progress_left"));
		trProgressMiddle = new TextureRegion(atlasCat.findRegion("progress_middle"));
		
		cat_stay_smile = atlasCat.createSprites("stay/smile/smile");
		cat_stay_blink = atlasCat.createSprites("stay/blink/blink");
		cat_release0 = atlasCat.createSprites("release/r0/r0");
		cat_release1 = atlasCat.createSprites("release/r1/r1");
		cat_hi = atlasCat.createSprites("hi/hi");
		setCS(CatState.stay_smile);
		
		spCatBg.setPosition(catX - spCatBg.getWidth() / 2, catY - spCatBg.getHeight() / 2);
		spProgressBg.setX(catX - spProgressBg.getWidth() / 2);
		spProgressBg.setY(spCatBg.getY() + 5);
	}
	/**
	 * The type comes from the tens digit, and 0 means no gate. wy starts at the cell's bottom
	 * edge, 790 - OFFSET_Y - i * 60. An entry gate moves below the cell by its own height, and an
	 * exit gate moves up 60 to the cell's top edge.
	 */
	private void drawWarpGate(int i, int j, Batch batch){
		if(spWarpGate == null)
			spWarpGate = new Sprite(Widgets.getTexture("warp_gate.png"));
		int wgValue = warp_gate_array[i][j];
		int type = getWgTypeByWgValue(wgValue);
		if(type != 0){
			float wx = j * boxSize + OFFSET_X;
			float wy = 790 - OFFSET_Y -  i * boxSize;
			if(type == WG_IN) wy -= spWarpGate.getHeight();
			else wy+=60;
			spWarpGate.setPosition(wx, wy);
			spWarpGate.setScale(scaleValue[i]);
			spWarpGate.draw(batch);
		}
	}
	/**
	 * x is the row and y the column. One sprite per cell, by priority: stone, then leaf level 1 to
	 * 5, then cloud 3 to 1, then floor 3 to 1. It is centered on (y * 60 + 60, 850 - OFFSET_Y - (x
	 * + 1) * 60 + 30), e.g. (60, 660) for row 1, column 0 with OFFSET_Y 100, and scaled by its
	 * row's grow value.
	 */
	private void drawLayout(int x, int y, Batch batch) {
		drawGrid(x, y, batch);
		Sprite sprite = null;
		int siye = siye_array[x][y];
		if (stone_array[x][y] == 1)
			sprite = stone;
		else if (siye > 0){//1-5
			if(siyeArray == null)
				initSiyeArray();
			sprite = siyeArray[siye - 1];
		}else if (icef_array[x][y] == 3)
			sprite = icef3;
		else if (icef_array[x][y] == 2)
			sprite = icef2;
		else if (icef_array[x][y] == 1)
			sprite = icef1;
		else if (floor_array[x][y] == 3)
			sprite = iceFloor2;
		else if (floor_array[x][y] == 2)
			sprite = iceFloor1;
		else if (floor_array[x][y] == 1)
			sprite = woodFloor;
		if (sprite != null) {
			float ox = y * boxSize + OFFSET_X + 30 - sprite.getWidth()/2;
			float oy = 850 - OFFSET_Y - (x + 1) * boxSize + 30  - sprite.getHeight() / 2 - test_offset_y;
			sprite.setPosition(ox, oy);
			sprite.setScale(scaleValue[x]);
			sprite.draw(batch);
		}
	}

	/**
	 * delta_kk counts cell draws, not frames: every 10 cells the grid slides 5 pixels right, until
	 * it has moved 480 and sits on the board. A board of 63 cells moves it about 30 pixels per
	 * frame.
	 */
	private void drawGrid(int x, int y, Batch batch) {
		 //每格子图片
		delta_kk++;
		if(delta_kk == 10){
			delta_kk = 0;
			if(moveX_kk < 480)
				moveX_kk+=5;
		}
		spriteGrid.setPosition(y * boxSize + OFFSET_X + 30 - spriteGrid.getWidth()/2 - 480 + moveX_kk, 850 - OFFSET_Y - (x + 1) * boxSize + 30 - spriteGrid.getHeight() / 2 - test_offset_y);
		spriteGrid.draw(batch);
	}
	/**
	 * Cotton position shared by the setCotton methods and drawOneCotton.
	 */
	float cx, cy;
	private void setCottonBottomPos(int x, int y) {
		cx = y * boxSize + OFFSET_X + 3;
		cy = 850 - OFFSET_Y - (x + 1) * boxSize + 5;
	}
	private void setCottonBottomToUpPos(int x, int y) {
		cx = y * boxSize + OFFSET_X + 3;
		cy = 850 - OFFSET_Y - (x + 1) * boxSize + 25;
	}

	private void setCottonCenterPos(int x, int y) {
		cx = y * boxSize + OFFSET_X + 30 - cotton.getWidth() / 2 + 3;
		cy = 850 - OFFSET_Y - (x + 1) * boxSize + 30 - cotton.getHeight() / 2 - test_offset_y;
	}
	/**
	 * Splits the three-digit cotton value, meant for 100 to 199. The hundreds digit means cotton
	 * is present; the tens digit adds a diamond or an envelope with cotton1 below it; a units
	 * digit of 1 adds cotton1 20 pixels higher. Example 121 draws cotton0, the envelope with
	 * cotton1 at the cell bottom, and the raised cotton1. Values under 100 draw nothing.
	 */
	private void drawCotton(int x, int y, Batch batch) {
		int cottonDown = mianhua_array[x][y] / 100;
		int sandwich = (mianhua_array[x][y] - 100) / 10;
		int layerNum = (mianhua_array[x][y] - 100) % 10;
		if (cottonDown > 0) {
			if(cottonDown == 1){
				cotton = new Sprite(atlasicon.createSprite("cotton0"));
				setCottonCenterPos(x, y);
				drawOneCotton(x, y, batch);
			}
			if (sandwich == 1) {
				cotton = new Sprite(atlasicon.createSprite("icon_diamond"));
				setCottonCenterPos(x, y);
				drawOneCotton(x, y, batch);
				
				cotton = new Sprite(atlasicon.createSprite("cotton1"));
				setCottonBottomPos(x, y);
				drawOneCotton(x, y, batch);
				
			} else if (sandwich == 2) {
				cotton = new Sprite(atlasicon.createSprite("icon_envelope"));
				setCottonCenterPos(x, y);
				drawOneCotton(x, y, batch);
				cotton = new Sprite(atlasicon.createSprite("cotton1"));
				setCottonBottomPos(x, y);
				drawOneCotton(x, y, batch);
			}
			if (layerNum == 1) {
				cotton = new Sprite(atlasicon.createSprite("cotton1"));
				setCottonBottomToUpPos(x, y);
				drawOneCotton(x, y, batch);
			}
		}
	}
	private void drawOneCotton(int x, int y, Batch batch) {
		cotton.setPosition(cx, cy - test_offset_y);
		cotton.draw(batch);
	}

	/**
	 * Wall position shared by the set*Pos methods and drawGutou(int, Batch).
	 */
	private float gx, gy;
	/**
	 * Each case sets the rotation and position of each wall and draws every wall but the last at
	 * once; the draw after the switch paints the last one. Up and down walls are rotated 90
	 * degrees; right and left ones are not. Case 7 runs on into default, leaving the left wall for
	 * that final draw.
	 */
	private void drawGutou(int x, int y, Batch batch) {
		// 1 up, 2 right, 3 down, 4 left, 5 up+down, 6 right+left, 7 all sides
		if (gutou_array[x][y] != 0) {
			switch (gutou_array[x][y]) {
			case 1:
				gutou.setRotation(90);
				setUpPos(x, y);
				break;
			case 2:
				gutou.setRotation(0);
				setRightPos(x, y);
				break;
			case 3:
				gutou.setRotation(90);
				setDownPos(x, y);
				break;
			case 4:
				gutou.setRotation(0);
				setLeftPos(x, y);
				break;
			case 5:
				gutou.setRotation(90);
				setUpPos(x, y);
				drawGutou(x, batch);
				setDownPos(x, y);
				break;
			case 6:
				gutou.setRotation(0);
				setRightPos(x, y);
				drawGutou(x, batch);
				setLeftPos(x, y);
				break;
			case 7:
				gutou.setRotation(90);
				setUpPos(x, y);
				drawGutou(x, batch);
				setDownPos(x, y);
				drawGutou(x, batch);
				gutou.setRotation(0);
				setRightPos(x, y);
				drawGutou(x, batch);
				setLeftPos(x, y);
			default:
				break;
			}
			drawGutou(x, batch);
		}
	}

	/**
	 * Left and right walls sit on the column's left or right edge, centered across it, starting at
	 * the cell's bottom edge.
	 */
	private void setLeftPos(int x, int y) {
		gx = y * boxSize + OFFSET_X - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - (x + 1) * boxSize;
	}

	/**
	 * Down walls are centered on the cell's bottom edge, and up walls on its top edge.
	 */
	private void setDownPos(int x, int y) {
		gx = y * boxSize + OFFSET_X + 30 - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - (x + 1) * boxSize - gutou.getHeight() / 2;
	}

	private void setRightPos(int x, int y) {
		gx = y * boxSize + OFFSET_X + boxSize - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - (x + 1) * boxSize;
	}

	private void setUpPos(int x, int y) {
		gx = y * boxSize + OFFSET_X + 30 - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - x * boxSize - gutou.getHeight() / 2;
	}

	private void drawGutou(int x, Batch batch) {
		gutou.setPosition(gx, gy - test_offset_y);
		gutou.setScale(scaleValue[x]);
		gutou.draw(batch);
	}

	/**
	 * True when a piece in (row, col) can cross side dir: the cell must have no wall on that side,
	 * and the neighbor there must have none on the opposite side.
	 */
	public static boolean isAbleToMove(int row, int col, int dir) {
		return isAbleToMove(row, col, dir, true);
	}
	/**
	 * A wall blocks dir when its code is 7, dir itself, or the pair code: 5 for up and down, 6 for
	 * right and left. Positions off the board block. Example: DOWN from a cell with code 6 passes
	 * this cell, then the cell below is checked for UP, computed as 3 + 2 = 5 wrapped to 1.
	 */
	private static boolean isAbleToMove(int row, int col, int dir, boolean fromOriPos) {
		boolean b_ifsMove = false;
		if(!checkPos(row, col))
			return b_ifsMove;
		if (gutou_array[row][col] != 7) {
			if (gutou_array[row][col] != dir && gutou_array[row][col] != (dir % 2 == 1 ? 5 : 6)) {
				if(!fromOriPos){
					b_ifsMove = true;
				}else{
					int trow = row, tcol = col;
//					上：1->3 右：2->4 下：3->1 左：4->2
					switch (dir) {
					case UP: trow -= 1; break;
					case RIGHT: tcol += 1; break;
					case DOWN: trow += 1; break;
					case LEFT: tcol -= 1; break;
					default:break;
					}
					int i = dir + 2;
					b_ifsMove = isAbleToMove(trow, tcol, i > 4 ? i - 4 :i, false);
				}
			}
		}
		return b_ifsMove;
	}

	/**
	 * With condition[3] not -1, draws the basket under each cell that has only holes beneath it in
	 * its column, 24 pixels below the cell's bottom edge.
	 */
	private void drawMrBasket(int x, int y, Batch batch) {
		if (condition[3] != -1) {
			if (isBottom(x, y)){
				batch.draw(trMushroomsBasket, y * boxSize + OFFSET_X + 30 - spriteGrid.getWidth()/2, 850 - OFFSET_Y - (x + 1) * boxSize + 30 + 6 - 60);
			}
		}
	}

	/**
	 * True when every later row in column y is a hole, so a cell on the last row always counts;
	 * false for positions off the board.
	 */
	private boolean isBottom(int x, int y) {
		boolean isBottom = false;
		if(!checkPos(x, y))
			return isBottom;
		for (int i = x + 1; i < layout.length; i++) {
			if (layout[i][y] != -1)
				return isBottom;
		}
		return isBottom = true;
	}

	/**
	 * Checks against the current layout, using the row's own length for the column.
	 */
	public static boolean checkPos(int x, int y){
			if (x < 0 || y < 0 || x >= layout.length || y >= layout[x].length) 
				return false;
			return true;
		}
	/**
	 * Whether a cell may take an icon at setup: not a hole, and no cloud, leaf, stone or cotton of
	 * 100 or more. Unlike unableToDrop it ignores vines and walls and has no bounds check.
	 */
	public static boolean initIconCheck(int x, int y) {
		return layout[x][y] != -1 && icef_array[x][y] <= 0 && siye_array[x][y] <= 0 && stone_array[x][y] != 1 && mianhua_array[x][y] < 100;
	}
	/**
	 * True when an icon can't enter or pass the cell: off the board, a hole, cloud, leaf, stone,
	 * vine or cotton, or a wall below. On the last row this is always true, as the check for the
	 * cell below fails its bounds test.
	 */
	public static boolean unableToDrop(int x, int y) {
		return !(checkPos(x, y)) || layout[x][y] == -1 || icef_array[x][y] > 0 || siye_array[x][y] > 0 || 
				stone_array[x][y] == 1 || vine_array[x][y] == 1 || mianhua_array[x][y] >= 100/* 夹心 */ || !isAbleToMove(x, y , DOWN);
	}
	/**
	 * Returns {row, column} of the first gate in row-major order with the given group and type, or
	 * null if none.
	 */
	public static int[] getWgPos(int groupId, int currType){
		int[] pos = null;
		for (int i = 0; i < warp_gate_array.length; i++) {
			for (int j = 0; j < warp_gate_array[i].length; j++) {
				int wgValue = warp_gate_array[i][j];
				if(wgValue != 0 && getWgGroupIdByWgValue(wgValue) == groupId && getWgTypeByWgValue(wgValue) == currType){
					pos = new int[]{i, j};
					return pos;
				}
			}
		}
		return pos;
	}
	/**
	 * Example: 23 gives type 2 (WG_OUT) and group 3.
	 */
	public static int getWgTypeByWgValue(int wgValue){
		return wgValue / 10;
	}
	public static int getWgGroupIdByWgValue(int wgValue){
		return wgValue % 10;
	}
	public static boolean isNeedOneIcon(int row, int col){
		return isNeedOneIcon(row, col , true);
	}
	/**
	 * A cell needs an icon when it is on the board and holds no blocker. With checkUp, at least
	 * one of the cells up-left, up-right or straight above must also pass the same test, without
	 * looking further up. The recursion is one level deep; on row 0 each of those neighbors is off
	 * the board, so the result is false.
	 */
	public static boolean isNeedOneIcon(int row, int col, boolean checkUp){
		return	checkPos(row, col)	&&
				layout[row][col] != -1 	&&
				icef_array[row][col] <= 0 && 
				siye_array[row][col] <= 0 && 
				stone_array[row][col] != 1 && 
				vine_array[row][col] != 1 &&
				mianhua_array[row][col] < 100/* 夹心 */ &&
				(!checkUp || (isNeedOneIcon(row - 1, col - 1, false) || 
						isNeedOneIcon(row - 1, col + 1, false) || 
						isNeedOneIcon(row - 1, col, false)));
	};
}
