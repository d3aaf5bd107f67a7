/*
 * A match-game board actor for a scene2d stage: it cuts one page out of the level's packed layout,
 * unpacks each cell's digits into parallel static arrays, draws those arrays, and answers movement
 * and drop queries about the board. The `init(Stage)` method sets the order: it resets the scale
 * animation, loads the page into `layout` and decodes it, sets step and red-packet counters and
 * goal conditions, hides the cat's cells, loads sprites, then adds the actor and the cat. Other
 * classes read the static arrays and `myMap` directly. `renewTempMapProperties` and
 * `backToTempMapProperties` take and restore a one-step snapshot of the arrays that moves can
 * change.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.MapData;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.single.match.MatchData;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.Arrays;

public class MMMap extends Actor {

	/**
	 * Nine rows of seven icon ids for the current page, filled by `initIconLayout` from
	 * `MapData.mm_icon_layouts`.
	 */
	public static int[] mm_icon_layout[];
	/**
	 * 格子默认值<br>
	 * 各位依次为：stone、icef、vine、boss、floor、gutou、siye、reward、mianhua(3位)、warp_gate(2位)、cat
	 */
	public static final long layout_default_value = 100000000000000L;
	/**
	 * Compared against the tens digit of a warp gate value, which `getWgTypeByWgValue` extracts,
	 * via the `type` argument of `getWgPos`.
	 */
	public static final int WG_IN = 1;
	public static final int WG_OUT = 2;
	public static final int OFFSET_X = 30;
	/**
	 * Indexed by condition slot. Slots 0 and 5 are never assigned and stay 0.
	 */
	public static final int condition_scores[], boxSize = 60;// 各元素分数
	/**
	 * `initData` sets `OFFSET_Y` to 130. Every row's y position subtracts it from 850, so a larger
	 * value moves the whole board down.
	 */
	public static int eleNum, num, OFFSET_Y;
	public static boolean catExist = false;
	public static MMMap myMap;
	/**
	 * `mmLayout` holds every page of the level. `layout` is the 9x7 window for the current page,
	 * where -1 marks a hole.
	 */
	public static long[][] mmLayout = null, layout = null;
	/**
	 * Each array has the same dimensions as `layout` and holds one decoded field per cell. Cells
	 * whose layout value is -1 keep the 0 they got from `renewParamArrays`.
	 */
	public static int[][] stone_array = null, icef_array = null, vine_array = null, boss_array = null, floor_array = null, gutou_array = null, siye_array = null, reward_array = null, mianhua_array = null, warp_gate_array = null, cat_array = null;
	/**
	 * Snapshot copies used by `renewTempMapProperties` and `backToTempMapProperties`.
	 * `stone_array_temp` and `gutou_array_temp` are never allocated or copied.
	 */
	public static int[][] stone_array_temp, icef_array_temp, vine_array_temp, boss_array_temp, floor_array_temp, gutou_array_temp, siye_array_temp, reward_array_temp, mianhua_array_temp;
	/**
	 * Centre of the cat cell in stage coordinates. Both are -1 when no cell has cat value 3.
	 */
	private static float catX, catY;
	/**
	 * `condition` holds the level's goal entries, without the last two entries of its `MapData`
	 * row. `condition_temp` mirrors it minus its own last entry.
	 */
	public static int[] condition, condition_temp;
	public static int dumplingData;
	static {
		// Scores keyed by condition slot. The array has 11 slots.
		condition_scores = new int[11];
		condition_scores[1] = 16;
		condition_scores[2] = 16;
		condition_scores[3] = 200;
		condition_scores[4] = 1;
		condition_scores[6] = 10;
		condition_scores[7] = 10;
		condition_scores[8] = 10;
		condition_scores[9] = 10;
		condition_scores[10] = 10;
	}

	public MMMap() {
		// Each new instance replaces the static `myMap`, so callers that use it always reach the
		// newest board.
		myMap = this;
	}

	/**
	 * `layout` must already be assigned, because every array copies its dimensions. All arrays
	 * start zeroed.
	 */
	private static void renewParamArrays() {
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

	/** 移除猫 */
	public void removeCat() {
		// `restoreLayoutByCatArray` runs before `cat_array` is cleared, because it reads
		// `cat_array` to find which cells to free.
		catExist = false;
		restoreLayoutByCatArray();
		cat_array = new int[layout.length][layout[0].length];
		// `imgCat` only exists if `initCat` ran while a cat was present.
		imgCat.remove();
		if (peCatTop != null) {
			peCatTop.remove();
		}
		if (peCatBottom != null) {
			peCatBottom.remove();
		}
	}

	public void displayCatVanishFa() {
		// Plays the frames prefixed "cv" once at the cat centre. It advances one frame every 5
		// ticks of `Def.Times` and removes itself when the index wraps back to 0. For example, 4
		// frames end after about 20 ticks.
		final Array<Sprite> fa = Loader.loader.getTextureAtlas("imgs/month_match/frame_anim/fa_cat_vanish.pack").createSprites("cv");
		Image imgFa = new Image() {
			int index;

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Sprite sp = fa.get(index);
				sp.setX(catX - sp.getWidth() / 2);
				sp.setY(catY - sp.getHeight() / 2);
				sp.draw(batch);
				if (Def.Times % 5 == 0) {
					index = ++index % fa.size;
					if (index == 0) {
						remove();
					}
				}
			}
		};
		getStage().addActor(imgFa);
	}

	/**
	 * Cells with cat value above 1 were set to -1 by `dealCatArray`. This turns them back into
	 * plain default cells.
	 */
	private void restoreLayoutByCatArray() {
		for (int row = 0; row < cat_array.length; row++) {
			for (int col = 0; col < cat_array[row].length; col++) {
				if (cat_array[row][col] > 1) {
					layout[row][col] = layout_default_value;
				}
			}
		}
	}

	private void initLayoutByMid(int mid) {
		mmLayout = MapData.mm_layout[mid];
		initCurrMmLayout();
		initParamArraysByLayout();
	}

	/** 初始化当前layout */
	private void initCurrMmLayout() {
		// Row 0 is a synthetic row of default cells above the page. Rows 1 to 8 come from
		// `mmLayout`, and seven columns are copied from each row.
		layout = new long[9][7];
		for (int col = 0; col < layout[0].length; col++) {
			layout[0][col] = layout_default_value;// 第一行 默认数据
		}
		// Pages are eight rows apart. For example, page 1 copies `mmLayout` rows 8 to 15 into
		// `layout` rows 1 to 8.
		for (int mrow = getPageId() * 8, lrow = 1; lrow < layout.length; lrow++) {
			System.arraycopy(mmLayout[mrow], 0, layout[lrow], 0, layout[0].length);
			mrow++;
		}
	}

	/** 当前游戏已经收集的红包数量 */
	private int collected_reds;
	public int getCollectedReds() {
		return collected_reds;
	}

	public void increaseCollectedReds() {
		this.collected_reds++;
	}

	public void setCollectedReds(int quantity) {
		this.collected_reds = quantity;
	}

	/** 总红包数 */
	private int totalReds;

	public int getTotalReds() {
		// Clamps a negative count to 0, which `inintTotalReds` relies on to decide whether it
		// still needs to count.
		return totalReds > 0 ? totalReds : 0;
	}

	/** 当层红包数 */
	private int current_page_red;

	public int getCurrRed() {
		return current_page_red > 0 ? current_page_red : 0;
	}

	/** 增加总红包数 */
	private void increaseTotalReds() {
		totalReds++;
	}

	/** 减少总红包数 */
	private void decreaseTotalReds() {
		totalReds--;
	}

	/** 增加当层红包数 */
	private void increaseCurrRed() {
		current_page_red++;
	}

	/** 减少当层红包数 */
	public void decreaseCurrRed() {
		// Lowers the page count and the level total together, so both keep counting remaining red
		// packets.
		current_page_red--;
		decreaseTotalReds();
	}

	/**
	 * Counts cells on every page of mmLayout whose mianhua field is 120 or more. It runs only while
	 * the total is not positive, so later pages do not add to it again.
	 */
	private void inintTotalReds() {
		if (getTotalReds() <= 0) {
			for (int row = 0; row < mmLayout.length; row++) {
				for (int col = 0; col < mmLayout[row].length; col++) {
					// The field is read straight from the decimal text of the packed long.
					// Characters 8 to 10 are the mianhua digits, and -1 cells are skipped.
					String value = String.valueOf(mmLayout[row][col]);
					if (!"-1".equals(value)) {
						int redValue = Integer.valueOf(value.substring(8, 11));
						if (redValue >= 120) {
							increaseTotalReds();
						}
					}
				}
			}
			System.out.println("@@@红包数量：" + getTotalReds());
		}
	}

	/**
	 * Rebuilds every attribute array and then splits each non-hole cell into digit fields by
	 * string position. For example, `layout_default_value` decodes to stone 0 and 0 in every other
	 * field.
	 */
	private void initParamArraysByLayout() {
		renewParamArrays();
		for (int row = 0; row < layout.length; row++) {
			for (int col = 0; col < layout[row].length; col++) {
				String value = String.valueOf(layout[row][col]);
				if (!"-1".equals(value)) {
					// The stone digit is stored minus one, so digit 1 becomes 0 and digit 2
					// becomes 1, which is the value `drawLayout` draws as a stone.
					stone_array[row][col] = Integer.valueOf(value.substring(0, 1)) - 1;
					icef_array[row][col] = Integer.valueOf(value.substring(1, 2));
					vine_array[row][col] = Integer.valueOf(value.substring(2, 3));
					boss_array[row][col] = Integer.valueOf(value.substring(3, 4));
					floor_array[row][col] = Integer.valueOf(value.substring(4, 5));
					gutou_array[row][col] = Integer.valueOf(value.substring(5, 6));
					siye_array[row][col] = Integer.valueOf(value.substring(6, 7));
					reward_array[row][col] = Integer.valueOf(value.substring(7, 8));
					mianhua_array[row][col] = Integer.valueOf(value.substring(8, 11));
					// A two-digit field. For example, 12 gives type 1 and group 2 through
					// `getWgTypeByWgValue` and `getWgGroupIdByWgValue`.
					warp_gate_array[row][col] = Integer.valueOf(value.substring(11, 13));
					cat_array[row][col] = Integer.valueOf(value.substring(13, 14));
				}
			}
		}
		System.out.println("getPageId(): " + getPageId());
		for (int i = 0; i < layout.length; i++) {
			System.out.println(Arrays.toString(cat_array[i]));
		}
	}

	/**
	 * Needs `cat_array` filled. Cells with cat value above 1 become holes so the board treats them
	 * as empty. Value 3 fixes the cat centre: at row 2, column 3 with `OFFSET_Y` 130, this gives
	 * `catX` 210 and `catY` 850-130-180=540. If several cells hold 3, the last one scanned wins.
	 */
	private static void dealCatArray() {
		catX = catY = -1;
		for (int row = 0; row < layout.length; row++) {
			for (int col = 0; col < layout[row].length; col++) {
				if (cat_array[row][col] > 1) {
					layout[row][col] = -1;
				}
				if (cat_array[row][col] == 3) {
					catX = col * boxSize + 30;
					catY = 850 - OFFSET_Y - (row + 1) * boxSize;
				}
			}
		}
		catExist = catX != -1;
	}

	/*****************************
	 * 上一步优化代码
	 *****************************************************/
	private int temp_collected_reds;

	/**
	 * Snapshots the fields a move can change. Temp arrays are allocated on the first call, sized
	 * from the current arrays, and reused after that, so the board dimensions must stay the same.
	 * The last `condition` entry is deliberately not copied.
	 */
	public void renewTempMapProperties() {
		temp_collected_reds = getCollectedReds();
		if (condition_temp == null) {
			condition_temp = new int[condition.length - 1];
		}
		if (icef_array_temp == null) {
			icef_array_temp = new int[icef_array.length][icef_array[0].length];
		}
		if (vine_array_temp == null) {
			vine_array_temp = new int[vine_array.length][vine_array[0].length];
		}
		if (boss_array_temp == null) {
			boss_array_temp = new int[boss_array.length][boss_array[0].length];
		}
		if (floor_array_temp == null) {
			floor_array_temp = new int[floor_array.length][floor_array[0].length];
		}
		if (siye_array_temp == null) {
			siye_array_temp = new int[siye_array.length][siye_array[0].length];
		}
		if (reward_array_temp == null) {
			reward_array_temp = new int[reward_array.length][reward_array[0].length];
		}
		if (mianhua_array_temp == null) {
			mianhua_array_temp = new int[mianhua_array.length][mianhua_array[0].length];
		}
		System.arraycopy(condition, 0, condition_temp, 0, condition.length - 1);// 注意不拷贝最后一项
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
	 * Requires an earlier `renewTempMapProperties` call, otherwise the temp arrays are null. It
	 * restores the counters and arrays and gives back one step.
	 */
	public void backToTempMapProperties() {
		// 注意 有些属性无需复制 如步数 猫等
		setCollectedReds(temp_collected_reds);
		increaseSteps();
		System.arraycopy(condition_temp, 0, condition, 0, condition.length - 1);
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
	 * Copies nine rows per page. For example, page 1 takes `icon_layout` rows 9 to 17.
	 */
	private void initIconLayout(int mid) {
		int[][] icon_layout = MapData.mm_icon_layouts[mid];
		for (int i = 0; i < mm_icon_layout.length; i++) {
			System.arraycopy(icon_layout[getPageId() * mm_icon_layout.length + i], 0, mm_icon_layout[i], 0, mm_icon_layout[0].length);
		}
	}

	private int pageId;

	/** 获取页数 */
	public int getPageId() {
		return pageId;
	}

	/** 更新页数 */
	public void updatePageId() {
		// Only bumps the counter. `init` must run again to load the new page.
		pageId++;
	}

	/** 初始化关卡数据 */
	public void initData(int mid) {
		// Steps are set to 30 only on the first page, so later pages carry over the remaining
		// steps.
		if (getPageId() == 0) {
			setSteps(30);
		}
		inintTotalReds();
		// Reads the decoded `mianhua_array`, so `initLayoutByMid` has to run first, which `init`
		// ensures.
		for (int row = 0; row < mianhua_array.length; row++) {
			for (int col = 0; col < mianhua_array[row].length; col++) {
				if (mianhua_array[row][col] >= 120) {
					increaseCurrRed();// 增加每层红包总数
				}
			}
		}
		mm_icon_layout = new int[9][7];
		initIconLayout(mid);
		condition = new int[MapData.conditions[0].length - 2];// 注意！大小和条件数组不匹配的时候会出错！
		System.arraycopy(MapData.conditions[mid], 0, condition, 0, MapData.conditions[mid].length - 2);
		OFFSET_Y = 130;
	}

	/**
	 * True when every entry is -1, and also for an empty array.
	 */
	public static boolean isNull(long[] layout) {
		for (int i = 0; i < layout.length; i++) {
			if (layout[i] != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The order matters: the layout is decoded before `initData` counts red packets,
	 * `dealCatArray` needs the decoded `cat_array`, and `initCat` needs `catX`/`catY` from it.
	 */
	public void init(Stage stage) {
		initScaleParams();
		initLayoutByMid(MatchData.mid);
		initData(MatchData.mid);
		dealCatArray();
		initTrs();
		// Keeps a repeated `init` for a new page from adding the actor to the stage twice.
		if (!hasParent()) {
			stage.addActor(this);
		}
		initCat(stage);
		initFixedIconArray();
	}

	public int[] random_icon_array;

	/**
	 * Built only once per instance. It holds three consecutive values mod 5 from a random start,
	 * followed by 5. For example, r0=47 gives 2, 3, 4, 5.
	 */
	private void initFixedIconArray() {
		if (random_icon_array == null) {
			random_icon_array = new int[4];
			random_icon_array[3] = 5;
			int r0 = (int) (100 * Math.random());
			for (int i = 0; i < random_icon_array.length - 1; i++) {
				random_icon_array[i] = (r0 + i) % 5;
			}
		}
	}

	private int steps;

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void addSteps(int steps) {
		this.steps += steps;
	}

	public void increaseSteps() {
		steps++;
	}

	/**
	 * Never lets steps drop below 0.
	 */
	public void decreaseSteps() {
		steps--;
		steps = Math.max(0, steps);
	}

	private Image imgCat;
	private Group peCatTop;
	private Group peCatBottom;

	/** 显示Cat */
	private void initCat(Stage stage) {
		// Only runs when `dealCatArray` found a cat. The snow effect starts together with the
		// initial `stay_smile` state.
		if (catExist) {
			initCatComponent();
			imgCat = new Image() {
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawCat(batch);
				};
			};
			peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe", new String[] { "imgs/month_match/pe/stay/snow.png" });
			peCatTop.setPosition(catX, catY);
			stage.addActor(imgCat);
			stage.addActor(peCatTop);
		}
	}

	private TextureAtlas atlasicon;
	private Sprite spriteGrid, woodFloor, iceFloor1, iceFloor2, icef1, icef2, icef3, stone, gutou;

	/** 初始化地图各元素材质 */
	private void initTrs() {
		// Loads the icon atlas and sprites once, and reuses them for later pages.
		if (atlasicon == null) {
			atlasicon = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
			spriteGrid = new Sprite((atlasicon.findRegion("kk")));
			woodFloor = new Sprite(atlasicon.findRegion("green"));
			iceFloor1 = new Sprite(atlasicon.findRegion("blue"));
			iceFloor2 = new Sprite(atlasicon.findRegion("blue2"));
			icef1 = new Sprite(atlasicon.findRegion("cloud1"));
			icef2 = new Sprite(atlasicon.findRegion("cloud2"));
			icef3 = new Sprite(atlasicon.findRegion("cloud3"));
			stone = new Sprite(atlasicon.findRegion("stones"));
			gutou = new Sprite(atlasicon.findRegion("gutou"));
		}
	}

	private Sprite[] siyeArray;

	/**
	 * Loads sprites siye0 to siye4. `drawLayout` indexes them by siye value minus one, so values 1
	 * to 5 are valid.
	 */
	private void initSiyeArray() {
		siyeArray = new Sprite[5];
		for (int i = 0; i < siyeArray.length; i++) {
			siyeArray[i] = new Sprite(atlasicon.findRegion("siye" + i));
		}
	}

	/** 地图缩放效果开关 */
	private boolean[] scaleSwitches;
	/** 地图缩放比例 */
	private float[] scaleValue;
	/** 地图缩放完成 */
	public boolean completeBg;

	/**
	 * Only row 1's switch starts on. Each row turns on the next as it grows, and row 0 is never
	 * animated.
	 */
	private void initScaleParams() {
		completeBg = false;
		scaleValue = new float[9];
		scaleSwitches = new boolean[9];
		scaleSwitches[1] = true;
	}

	/** 地图缩放动画效果 */
	private void setScaleSwitches(int i) {
		// Adds 0.02 per frame. After about 13 frames a row reaches 0.25 and starts the next row,
		// and after about 50 frames it stops at 1. When the last row stops, the map is complete
		// and `MMIconM` places its icons.
		if (scaleSwitches[i]) {
			scaleValue[i] += 0.02f;
			if (scaleValue[i] >= 0.25f && i < layout.length - 1 && !scaleSwitches[i + 1]) {
				scaleSwitches[i + 1] = true;
			}
			if (scaleValue[i] >= 1) {
				scaleValue[i] = 1;
				scaleSwitches[i] = false;
				if (i == layout.length - 1) {
					completeBg = true;
					MMIconM.iconM.initLayoutIcons();
				}
			}
		}
	}

	public TextureRegion trBg;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// 网格
		for (int row = 1; row < layout.length; row++) {
			setScaleSwitches(row);
			for (int col = 0; col < layout[row].length; col++) {
				// Cat cells are -1 in `layout` but still get their grid and cotton drawn.
				if (layout[row][col] != -1 || cat_array[row][col] > 1) {
					drawLayout(row, col, batch);
					drawCotton(row, col, batch);
				}
			}
		}
		// gutou
		for (int row = 1; row < layout.length; row++) {
			for (int col = 0; col < layout[row].length; col++) {
				if (layout[row][col] != -1) {
					drawGutou(row, col, batch);
				}
			}
		}
		if (catExist) {// 猫窝
			drawCatBg(batch);
		}
	}

	private void drawCatBg(Batch batch) {
		spCatBg.draw(batch);
		spProgressBg.draw(batch);
		drawCatProgress(batch);
	}

	private TextureAtlas atlasCat;
	private Sprite spCatBg, spProgressBg, spProgressLeft;
	private TextureRegion trProgressMiddle;

	private void drawCatProgress(Batch batch) {
		// Energy is treated as a percentage. Nothing is drawn at 0.
		if (MMIconM.iconM.getEnergy() != 0) {
			spProgressLeft.setScale(1);
			spProgressLeft.setPosition(spProgressBg.getX(), spProgressBg.getY());
			// A new sprite is built each frame, cropped to the current middle width.
			Sprite progress_middle = new Sprite(trProgressMiddle, 0, 0, getProgressMiddleLength(), trProgressMiddle.getRegionHeight());
			progress_middle.setPosition(spProgressBg.getX() + spProgressLeft.getRegionWidth(), spProgressBg.getY());
			spProgressLeft.draw(batch);
			progress_middle.draw(batch);
			// Mirroring the left cap horizontally reuses it as the right end cap.
			spProgressLeft.setScale(-1, 1);
			spProgressLeft.setPosition(progress_middle.getX() + progress_middle.getWidth(), spProgressBg.getY());
			spProgressLeft.draw(batch);
		}
	}

	private int getProgressMiddleLength() {
		// With cap width 10 and middle width 100, the total is 120. Energy 50 gives 60 and a
		// middle of 40. Below 20 the middle is 0, and from 100 up the full width is used.
		float progressTotalLength = spProgressLeft.getWidth() * 2 + trProgressMiddle.getRegionWidth();
		float current_progress = MMIconM.iconM.getEnergy() * progressTotalLength * 0.01f;
		float middle_progress = current_progress - spProgressLeft.getWidth() * 2;
		middle_progress = Math.max(0, middle_progress);
		return MMIconM.iconM.getEnergy() >= 100 ? trProgressMiddle.getRegionWidth() : (int) middle_progress;
	}

	public enum CatState {
		stay_smile, stay_blink, release0, release1, hi
	};

	private CatState cs;

	public CatState getCS() {
		return cs;
	}

	public void setCS(CatState cs) {
		// On the first call `cs` is still null, so no effect swap happens. Every call restarts the
		// frame index and the pass count.
		if (this.cs != null) {
			updatePeCat(cs);
		}
		this.cs = cs;
		fa_cat_index = fa_display_time = 0;
	}

	private void updatePeCat(CatState nextCs) {
		// Switching between smile and blink keeps the current snow effect. Any other change
		// removes both effect groups and creates the ones for the new state at the cat centre.
		if (cs != nextCs) {
			if (nextCs == CatState.stay_blink && cs == CatState.stay_smile) {
			} else if (nextCs == CatState.stay_smile && cs == CatState.stay_blink) {
			} else {
				if (peCatTop != null) {
					peCatTop.remove();
				}
				if (peCatBottom != null) {
					peCatBottom.remove();
				}
				peCatTop = peCatBottom = null;
				switch (nextCs) {
				case stay_smile:
				case stay_blink:
					peCatTop = Tools.createEffectGroup("imgs/month_match/pe/stay/snow.pe", new String[] { "imgs/month_match/pe/stay/snow.png" });
					break;
				case hi:
					peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/hi/hi.pe", new String[] { "imgs/month_match/pe/hi/hi0.png", "imgs/month_match/pe/hi/hi1.png" });
					break;
				case release0:
				case release1:
					peCatBottom = Tools.createEffectGroup("imgs/month_match/pe/release/r0.pe", new String[] { "imgs/month_match/pe/release/r00.png", "imgs/month_match/pe/release/r01.png" });
					peCatTop = Tools.createEffectGroup("imgs/month_match/pe/release/r1.pe", new String[] { "imgs/month_match/pe/release/r1.png" });
					break;
				}
				if (peCatBottom != null) {
					peCatBottom.setPosition(catX, catY);
					getStage().addActor(peCatBottom);
					// The bottom effect is placed just above the map in z order.
					peCatBottom.setZIndex(getZIndex() + 1);
				}
				if (peCatTop != null) {
					peCatTop.setPosition(catX, catY);
					getStage().addActor(peCatTop);
				}
			}
		}
	}

	private Array<Sprite> cat_stay_smile, cat_stay_blink, cat_release0, cat_release1, cat_hi;
	private int fa_cat_index, fa_display_time;
	private Sprite spCat;

	private void drawCat(Batch batch) {
		spCat = getSpCat();
		spCat.setPosition(catX - spCat.getWidth() / 2, catY - spCat.getHeight() / 2);
		spCat.draw(batch);
	}

	/**
	 * Frames advance every 6 ticks, or every 12 for smile and release1. `fa_display_time` counts
	 * passes that reach the last frame. After enough passes the state changes: smile 3 goes to
	 * blink, blink 2 goes to smile, release0 1 goes to release1, release1 1 goes to smile, and hi
	 * 3 goes to smile.
	 */
	private Sprite getSpCat() {
		Sprite spCat;
		switch (cs) {
		case stay_blink:
			spCat = cat_stay_blink.get(fa_cat_index);
			if (Def.Times % 6 == 0) {
				if (fa_display_time == 2) {
					setCS(CatState.stay_smile);
				}
				if ((fa_cat_index = ++fa_cat_index % cat_stay_blink.size) == cat_stay_blink.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case release0:
			spCat = cat_release0.get(fa_cat_index);
			if (Def.Times % 6 == 0) {
				if (fa_display_time == 1) {
					setCS(CatState.release1);
				}
				if ((fa_cat_index = ++fa_cat_index % cat_release0.size) == cat_release0.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case release1:
			spCat = cat_release1.get(fa_cat_index);
			if (Def.Times % 12 == 0) {
				if (fa_display_time == 1) {
					setCS(CatState.stay_smile);
				}
				if ((fa_cat_index = ++fa_cat_index % cat_release1.size) == cat_release1.size - 1) {
					fa_display_time++;
				}
			}
			break;
		case hi:
			spCat = cat_hi.get(fa_cat_index);
			if (Def.Times % 6 == 0) {
				if (fa_display_time == 3) {
					setCS(CatState.stay_smile);
				}
				if ((fa_cat_index = ++fa_cat_index % cat_hi.size) == cat_hi.size - 1) {
					fa_display_time++;
				}
			}
			break;
		default:
			spCat = cat_stay_smile.get(fa_cat_index);
			if (Def.Times % 12 == 0) {
				if (fa_display_time == 3) {
					setCS(CatState.stay_blink);
				}
				if ((fa_cat_index = ++fa_cat_index % cat_stay_smile.size) == cat_stay_smile.size - 1) {
					fa_display_time++;
				}
			}
			break;
		}
		return spCat;
	}

	public boolean isRelease() {
		return getCS() == CatState.release0 || getCS() == CatState.release1;
	}

	/** 猫食瓶个数 */
	public int getHolyBottlesByCollectedReds() {
		// The thresholds are strict above 20, then 40 and 60 inclusive. For example, 20 gives 0,
		// 21 gives 1, 40 gives 2 and 60 gives 3.
		int hb = 0;
		int reds = getCollectedReds();
		if (reds > 20) {
			if (reds >= 60) {
				hb = 3;
			} else if (reds >= 40) {
				hb = 2;
			} else {
				hb = 1;
			}
		}
		return hb;
	}

	private final static int time_hi = 3;
	// 释放动画时间0 释放动画时间1 等待动画时间（卖萌动画时间） 释放完事后卖萌等待时间
	private final static int time_release0 = 1, time_release1 = 1, time_stay_blink = 2, time_stay_smile = 3;

	/**
	 * The cat atlas and sprites load only on the first call. Later pages just reposition the
	 * background to the new cat centre.
	 */
	private void initCatComponent() {
		setCS(CatState.stay_smile);
		if (atlasCat != null) {
			initBgPos();
		} else {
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
			initBgPos();
		}
	}

	private void initBgPos() {
		spCatBg.setPosition(catX - spCatBg.getWidth() / 2, catY - spCatBg.getHeight() / 2);
		spProgressBg.setX(catX - spProgressBg.getWidth() / 2);
		// The progress bar is centred horizontally on the cat and placed 5 units above the bottom
		// of the background.
		spProgressBg.setY(spCatBg.getY() + 5);
	}

	/**
	 * The grid is always drawn unscaled. Only one overlay is drawn, chosen by priority: stone,
	 * siye, icef 3 to 1, then floor 3 to 1, and it is scaled by its row's animation value. For
	 * example, column 2 is centred at x=180.
	 */
	private void drawLayout(int row, int col, Batch batch) {
		// 背景
		spriteGrid.setPosition(col * boxSize + 30 + 30 - spriteGrid.getWidth() / 2, 850 - OFFSET_Y - boxSize - row * boxSize + 30 - spriteGrid.getHeight() / 2);
		spriteGrid.draw(batch);
		if (layout[row][col] != -1) {
			Sprite sprite = null;
			int siye = siye_array[row][col];
			if (stone_array[row][col] == 1) {
				sprite = stone;
			} else if (siye > 0) {
				if (siyeArray == null) {
					initSiyeArray();
				}
				sprite = siyeArray[siye - 1];
			} else if (icef_array[row][col] == 3) {
				sprite = icef3;
			} else if (icef_array[row][col] == 2) {
				sprite = icef2;
			} else if (icef_array[row][col] == 1) {
				sprite = icef1;
			} else if (floor_array[row][col] == 3) {
				sprite = iceFloor2;
			} else if (floor_array[row][col] == 2) {
				sprite = iceFloor1;
			} else if (floor_array[row][col] == 1) {
				sprite = woodFloor;
			}
			if (sprite != null) {
				float x = col * boxSize + 30 + 30 - sprite.getWidth() / 2;
				float y = 850 - OFFSET_Y - boxSize - row * boxSize + 30 - sprite.getHeight() / 2;
				sprite.setPosition(x, y);
				sprite.setScale(scaleValue[row]);
				sprite.draw(batch);
			}
		}
	}

	/**
	 * Scratch position shared by the cotton position setters and `drawOneCotton`.
	 */
	float cx, cy;

	private void setCottonBottomPos(int row, int col) {
		cx = col * boxSize + 30 + 3;
		cy = 850 - OFFSET_Y - (row + 1) * boxSize + 5;
	}

	private void setCottonBottomToUpPos(int row, int col) {
		cx = col * boxSize + 30 + 3;
		cy = 850 - OFFSET_Y - (row + 1) * boxSize + 25;
	}

	private void setCottonCenterPos(int row, int col) {
		cx = col * boxSize + 30 + 30 - cotton.getWidth() / 2 + 3;
		cy = 850 - OFFSET_Y - boxSize - row * boxSize + 30 - cotton.getHeight() / 2;
	}

	private Sprite cotton;

	private void drawCotton(int row, int col, Batch batch) {
		// The three mianhua digits are decoded after removing the leading 1. For example, 121
		// gives one cotton, sandwich 2 draws an envelope with a cotton1 base, and layer 1 adds an
		// upper cotton1.
		int cottonDown = mianhua_array[row][col] / 100;
		int sandwich = (mianhua_array[row][col] - 100) / 10;
		int layerNum = (mianhua_array[row][col] - 100) % 10;
		if (cottonDown > 0) {// 绵花
			if (cottonDown == 1) {
				cotton = new Sprite(atlasicon.createSprite("cotton0"));
				setCottonCenterPos(row, col);
				drawOneCotton(row, col, batch);
			}
			// 钻石or信封
			if (sandwich == 1) {
				cotton = new Sprite(atlasicon.createSprite("icon_diamond"));
				setCottonCenterPos(row, col);
				drawOneCotton(row, col, batch);
				cotton = new Sprite(atlasicon.createSprite("cotton1"));
				setCottonBottomPos(row, col);
				drawOneCotton(row, col, batch);
			} else if (sandwich == 2) {
				cotton = new Sprite(atlasicon.createSprite("icon_envelope"));
				setCottonCenterPos(row, col);
				drawOneCotton(row, col, batch);
				cotton = new Sprite(atlasicon.createSprite("cotton1"));
				setCottonBottomPos(row, col);
				drawOneCotton(row, col, batch);
			}
			if (layerNum == 1) {
				cotton = new Sprite(atlasicon.createSprite("cotton1"));
				setCottonBottomToUpPos(row, col);
				drawOneCotton(row, col, batch);
			}
		}
	}

	private void drawOneCotton(int row, int col, Batch batch) {
		cotton.setPosition(cx, cy);
		cotton.setScale(scaleValue[row]);
		cotton.draw(batch);
	}

	private float gx, gy;

	private void drawGutou(int row, int col, Batch batch) {
		// Values 1 to 4 draw one edge: up, right, down or left. 5 draws up and down, 6 draws right
		// and left, and 7 draws all four. The draw after the switch renders the last edge
		// positioned.
		if (gutou_array[row][col] != 0) {
			switch (gutou_array[row][col]) {
			case 1:
				gutou.setRotation(90);
				setUpPos(row, col);
				break;
			case 2:
				gutou.setRotation(0);
				setRightPos(row, col);
				break;
			case 3:
				gutou.setRotation(90);
				setDownPos(row, col);
				break;
			case 4:
				gutou.setRotation(0);
				setLeftPos(row, col);
				break;
			case 5:
				gutou.setRotation(90);
				setUpPos(row, col);
				drawGutou(row, batch);
				setDownPos(row, col);
				break;
			case 6:
				gutou.setRotation(0);
				setRightPos(row, col);
				drawGutou(row, batch);
				setLeftPos(row, col);
				break;
			case 7:
				gutou.setRotation(90);
				setUpPos(row, col);
				drawGutou(row, batch);
				setDownPos(row, col);
				drawGutou(row, batch);
				gutou.setRotation(0);
				setRightPos(row, col);
				drawGutou(row, batch);
				setLeftPos(row, col);
				break;
			}
			drawGutou(row, batch);
		}
	}

	/**
	 * The gutou is centred on the cell's left border at the cell's bottom y. The other setters
	 * handle the remaining edges the same way.
	 */
	private void setLeftPos(int row, int col) {
		gx = col * boxSize + 30 - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - (row + 1) * boxSize;
	}

	private void setDownPos(int row, int col) {
		gx = col * boxSize + 30 + 30 - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - (row + 1) * boxSize - gutou.getHeight() / 2;
	}

	private void setRightPos(int row, int col) {
		gx = col * boxSize + 30 + boxSize - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - (row + 1) * boxSize;
	}

	private void setUpPos(int row, int col) {
		gx = col * boxSize + 30 + 30 - gutou.getWidth() / 2;
		gy = 850 - OFFSET_Y - row * boxSize - gutou.getHeight() / 2;
	}

	private void drawGutou(int row, Batch batch) {
		gutou.setPosition(gx, gy);
		gutou.setScale(scaleValue[row]);
		gutou.draw(batch);
	}

	/** 地图方位常量 */
	public static final int UP = 1, RIGHT = 2, DOWN = 3, LEFT = 4;

	/**
	 * Checks both the exit side of this cell and the entry side of the neighbour.
	 */
	public static boolean isAbleToMove(int row, int col, int direction) {
		return isAbleToMove(row, col, direction, true);
	}

	private static boolean isAbleToMove(int row, int col, int direction, boolean checkAnother) {
		boolean result = false;
		// Blocked by a gutou on the same side, by a pair on the same axis (odd directions use 5,
		// even use 6), or by 7. For example, RIGHT from (3,1) rejects 2, 6 and 7 here, then checks
		// (3,2) with LEFT, which rejects 4, 6 and 7.
		if (checkPos(row, col) && gutou_array[row][col] != 7 && gutou_array[row][col] != direction && gutou_array[row][col] != (direction % 2 == 1 ? 5 : 6)) {
			if (!checkAnother) {
				result = true;
			} else {
				int trow = row, tcol = col;
				switch (direction) {
				case UP:
					trow--;
					break;
				case RIGHT:
					tcol++;
					break;
				case DOWN:
					trow++;
					break;
				case LEFT:
					tcol--;
					break;
				}
				int i;
				// Computes the opposite direction: 1 maps to 3, 2 to 4, 3 to 1 and 4 to 2. A
				// neighbour off the board fails `checkPos`.
				result = isAbleToMove(trow, tcol, (i = direction + 2) > 4 ? i - 4 : i, false);// 反向判断下一格子情况
			}
		}
		return result;
	}

	public static boolean checkPos(int row, int col) {
		return !(row < 0 || col < 0 || row >= layout.length || col >= layout[row].length);// 防越界
	}

	/**
	 * Does no bounds check, so the caller must pass an on-board cell. Unlike `isNeedOneIcon`, it
	 * ignores vines.
	 */
	public static boolean initIconCheck(int row, int col) {
		return layout[row][col] != -1 && icef_array[row][col] <= 0 && siye_array[row][col] <= 0 && stone_array[row][col] != 1 && mianhua_array[row][col] < 100;
	}

	public static boolean unableToDrop(int row, int col) {
		// Off-board counts as unable, and so does a gutou blocking movement from this cell to the
		// one below.
		return !checkPos(row, col) || layout[row][col] == -1 || icef_array[row][col] > 0 || siye_array[row][col] > 0 || stone_array[row][col] == 1 || vine_array[row][col] == 1 || mianhua_array[row][col] >= 100 || !isAbleToMove(row, col, 3);
	}

	/**
	 * @return 寻找对应传送门position, 不存在则返回null
	 */
	public static int[] getWgPos(int groupId, int type) {
		// Scans rows top to bottom and returns the first cell matching both group and type. A cell
		// value of 0 means no gate.
		int[] pos = null;
		for (int row = 0; row < warp_gate_array.length; row++) {
			for (int col = 0; col < warp_gate_array[row].length; col++) {
				int wgValue = warp_gate_array[row][col];
				if (wgValue != 0) {
					if (getWgGroupIdByWgValue(wgValue) == groupId) {
						if (getWgTypeByWgValue(wgValue) == type) {
							pos = new int[] { row, col };
							return pos;
						}
					}
				}
			}
		}
		return pos;
	}

	public static int getWgTypeByWgValue(int wgValue) {
		// For example, 21 gives type 2 (`WG_OUT`) and group 1.
		return wgValue / 10;
	}

	public static int getWgGroupIdByWgValue(int wgValue) {
		return wgValue % 10;
	}

	/**
	 * 该方格可放普通箱子，且上方的3个格子之一也可放
	 */
	public static boolean isNeedOneIcon(int row, int col) {
		return isNeedOneIcon(row, col, true);
	}

	/**
	 * 该方格可放普通箱子，且checkUp时上方的3个格子之一也可放
	 */
	public static boolean isNeedOneIcon(int row, int col, boolean checkUp) {
		// Recursion is one level deep because the inner calls pass `checkUp` false. A cell in row
		// 1 looks at row 0, whose default cells always pass.
		return checkPos(row, col) && layout[row][col] != -1 && icef_array[row][col] <= 0 && siye_array[row][col] <= 0 && stone_array[row][col] != 1 && vine_array[row][col] != 1 && mianhua_array[row][col] < 100 && (!checkUp || isNeedOneIcon(row - 1, col - 1, false) || isNeedOneIcon(row - 1, col + 1, false) || isNeedOneIcon(row - 1, col, false));
	}

}
