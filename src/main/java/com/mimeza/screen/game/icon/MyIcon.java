/*
 * Models one piece on a tile-matching board of 60-pixel cells and animates it frame by frame.
 * act() runs a state machine held in myState (stay, move, back, drop, shuffle, dying and others),
 * and draw() renders the current frame plus vine, boss and guide overlays. A swap starts in
 * setMove() and moving() slides the piece one cell; afterMove() waits until IconM reports the
 * exchange finished, then runs checkAround() to find runs of three or more, or sends both pieces
 * back. Pieces marked to die pass through prepareToDie() and dying(), which update the shared
 * MyMap arrays, goals, score and special-piece spawning. State is shared through static singletons
 * such as IconM.iconM and MyMap, and every animation is paced by the frame counter Def.Times.
 */
package com.mimeza.screen.game.icon;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GameBottomView;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.game.GameTopView;
import com.mimeza.screen.game.MyGameViewNew;
import com.mimeza.screen.game.pe.MyEff;
import com.mimeza.screen.game.pe.ScoreRecorder;
import com.mimeza.screen.game.pe.Zhuan;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyIcon {
	/**
	 * Loaded lazily by the main constructor and then shared by every instance; setBoss,
	 * addFloorAction and addEleAction read it, and the isSiye constructor never loads it.
	 */
	private static TextureAtlas atlas;
	private static TextureAtlas atlasBoss;
	/**
	 * Holds one of the STATE_ codes 0 to 10 below; act() switches on it each frame, and draw()
	 * gives STATE_PREPARE_TO_DIE and STATE_DYING their own drawing branch.
	 */
	public int myState; // 状态
	public static final int STATE_STAY = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_PREPARE_TO_BACK = 2;
	public static final int STATE_BACK = 3;
	public static final int STATE_PREPARE_TO_DIE = 4;
	public static final int STATE_DYING = 5;
	public static final int STATE_DROP = 6;
	public static final int STATE_SPECIAL_DIE = 7;// 特殊元素消亡状态
	public static final int STATE_SHUFFLE = 8;// 洗牌用到的状态
	public static final int STATE_EX_FINISHED = 9;// 交换结束状态
	public static final int STATE_BAN_EX = 10;// 禁止交换
	/**
	 * Codes 1 to 4 are used for swaps, backing and blocked swaps; the diagonal codes 5 to 8 are
	 * handled only by shuffle().
	 */
	public static final int MOVE_UP = 1;
	public static final int MOVE_RIGHT = 2;
	public static final int MOVE_DOWN = 3;
	public static final int MOVE_LEFT = 4;
	public static final int MOVE_LEFT_UP = 5;
	public static final int MOVE_RIGHT_UP = 6;
	public static final int MOVE_LEFT_DOWN = 7;
	public static final int MOVE_RIGHT_DOWN = 8;
	/**
	 * Values below 100 are plain pieces. Adding 100, 200 or 300 gives a special whose iconID % 100
	 * still names the base colour, and 400 is the candy. In singleSe, 100-199 clears a column,
	 * 200-299 clears a row and 300-399 clears an area, so 302 is an area special of colour 2.
	 */
	public int iconID;
	/**
	 * x and y are the lower-left corner of the cell in stage pixels; rectangle, the sprites and
	 * the boss image are all placed from them.
	 */
	public float x;
	public float y;
	/**
	 * Row 0 is the top row, because y falls by 60 for each row. Row 0 pieces are immortal and
	 * never take part in matching.
	 */
	public int Row;
	public int Col;
	public Rectangle rectangle;
	public Group effectGroup;// 特效将会放置在该组件中
	private ParticleEffect effect;
	public Group eliminateGroup;
	private ParticleEffect eliminateEffect;
	private int move_direction;// 移动方向
	private int shuffleDirection;// 洗牌方向
	/**
	 * While this is non-zero, dropCheck returns at once, and a kill in prepareToDie clears the
	 * vine instead of the piece.
	 */
	public int vineNum;// 藤蔓数量
	private Image imgEle;
	private Image imgMushroom;
	/**
	 * Set only on the piece that triggered a match, by setQuantity; when that piece dies, the
	 * value chooses the special to spawn and how much the goals are reduced.
	 */
	private int quantity;// 要淡出的元素的数量
	private int move_back_direction;// 后退的方向
	private int formerRow;
	private int formerCol;
	/**
	 * Stays -1 until dropCheck assigns one of the DROP_ codes; droping() ignores any other value.
	 */
	private int drop_direction = -1;
	public int counterBeforeDie;// 消亡前计数
	public boolean isDrag;// 是否是拖拽出去的
	public boolean isMoved;
	private float move_distance;// 移动的距离，在调用moving()方法之前将move_distance赋值为60
	private float shuffleOffset;// 洗牌的偏移量
	public float comeSc = 0;
	public boolean isForcedMovement;// 是否是强制移动
	public boolean isShiver;// 抖动的效果
	public boolean shiverFlag;
	private final float shiver_offset_x = 2;
	private static Sprite spBossFade;
	private float target_x;
	private float target_y;

	/**
	 * Built lazily the first time drawGuideMask runs during guidance, then shared by all pieces.
	 */
	public static TextureRegion trIconMask;

	public boolean isDied;// 是否已经死亡
	private int special_die_index;// 特殊消亡
	private boolean isLinear;// 是否直线
	private boolean isNormalDie;// 正常死亡
	public int bossLevel;
	/**
	 * Cycles 0 to 6 while blinking, giving an alpha of (alphaIndex + 3) / 10, so 0.3 up to 0.9.
	 */
	private int alphaIndex;
	public boolean blink;
	private int blink_delay;
	public boolean isUse;
	public boolean isKilledByNotOrNod;// 被特殊元素杀死

	/**
	 * Starts at DROP_RATE. It grows by 0.8 each frame of a straight drop, is cut to 75% on each
	 * diagonal step, and resetDropRate restores it when the piece lands.
	 */
	private float drop_rate;
	/**
	 * Numbered 200 to 202 so they cannot collide with the MOVE_ codes 1 to 8.
	 */
	private static final int DROP_DOWN = 200;
	private static final int DROP_LEFT_DOWN = 201;
	private static final int DROP_RIGHT_DOWN = 202;
	private boolean banExFlag;

	public Image imgBoss;
	public int indexBoss;
	/**
	 * Fixed ids tested throughout the class. The plain colours are 0 to 4: isNormalAndFree accepts
	 * only ids below dumpling (5), and count() maps colours to goal slots 6 to 10.
	 */
	public static final class ID {
		public static final int dumpling = 5;
		public static final int mushroom = 50;
		public static final int diamond = 10;
		public static final int envelope = 20;

		public static final int basis_nod = 100;
		public static final int basis_not = 200;
		public static final int basis_bomb = 300;
		public static final int candy = 400;
	}

	/**
	 * Points added when a piece or obstacle is cleared; each caller halves the value once the
	 * matching goal counter in MyMap.condition has reached zero.
	 */
	public static final class eleScore {
		public static final int one_ele = 30;
		public static final int wood = 48;
		public static final int one_cloud = 48;
		public static final int two_cloud = 48;
		public static final int three_cloud = 48;
		public static final int vine = 48;
		public static final int ice = 48;
		public static final int small_boss = 42;
		public static final int big_boss = 48;
	}

	/**
	 * Sets only the pixel position; every other field keeps its default. For example, row 0 and
	 * column 0 give x = 30 and y = 790 - MyMap.OFFSET_Y.
	 */
	public MyIcon(int row, int col) {
		x = col * 60 + 30;
		y = 790 - MyMap.OFFSET_Y - row * 60;
	}

	/**
	 * Does nothing unless bossLevel > 0. The level is stored as the image name so that draw can
	 * read it later. Each draw picks a boss animation frame, centres it on the cell and advances
	 * the frame counters, and the image is placed just below levelTarget in z-order when
	 * levelTarget is on stage.
	 */
	public void setBoss() {
		if (bossLevel > 0) {
			if (atlasBoss == null) {
				initFaBoss();
			}

			if(spBossFade==null){
				spBossFade=new Sprite(atlas.findRegion("boss_fade"));
			}
			imgBoss = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					Sprite spBoss = getSpBossByBossLevel(this);
					// The cell centre is 30 pixels in from the corner, so subtracting half the
					// sprite size centres a sprite of any size.
					spBoss.setX(getX() + 30 - spBoss.getWidth() / 2);
					spBoss.setY(getY() + 30 - spBoss.getHeight() / 2);
					spBoss.draw(batch);
					updateFaBossIndex();
				}
			};

			imgBoss.setName(bossLevel + "");
			updateBossPos();
			IconM.iconM.stage.addActor(imgBoss);
			if (MyGameViewNew.mgvn.levelTarget!=null&&MyGameViewNew.mgvn.levelTarget.hasParent()) {
				imgBoss.setZIndex(MyGameViewNew.mgvn.levelTarget.getZIndex() -1);
			}
		}
	}

	private int fa_boss_stay_index;
	private int fa_boss_move_index;

	/**
	 * Called from every boss draw, so the counters advance with drawing. Stay frames change every
	 * 15 ticks of Def.Times and move frames every 30, wrapping by the sizes of the boss1 arrays.
	 */
	private void updateFaBossIndex() {
		if (Def.Times % 15 == 0) {
			fa_boss_stay_index = ++fa_boss_stay_index % fa_boss1_stay.size;
		}

		if (Def.Times % 30 == 0) {
			fa_boss_move_index = ++fa_boss_move_index % fa_boss1_move.size;
		}
	}

	/**
	 * Name "1" selects the boss1 arrays and any other level selects boss2. Move frames are used
	 * while the image has running actions, stay frames otherwise.
	 */
	private Sprite getSpBossByBossLevel(Image imgBoss) {
		Sprite speBoss;
		Array<Action> actions = imgBoss.getActions();
		if (Integer.parseInt(imgBoss.getName()) == 1) {
			if (actions != null && actions.size > 0) {
				speBoss = fa_boss1_move.get(fa_boss_move_index);
			} else {
				speBoss = fa_boss1_stay.get(fa_boss_stay_index);
			}
		} else {
			if (actions != null && actions.size > 0) {
				speBoss = fa_boss2_move.get(fa_boss_move_index);
			} else {
				speBoss = fa_boss2_stay.get(fa_boss_stay_index);
			}
		}
		return speBoss;
	}

	private static Array<Sprite> fa_boss1_move;
	private static Array<Sprite> fa_boss2_move;
	private static Array<Sprite> fa_boss2_stay;
	private static Array<Sprite> fa_boss1_stay;

	/**
	 * Runs only while atlasBoss is null, so the four static frame arrays are filled once and
	 * shared by all bosses.
	 */
	private void initFaBoss() {
		atlasBoss = Loader.loader
				.getTextureAtlas("imgs/screen/game/frame_anim/boss.pack");
		fa_boss1_move = atlasBoss.createSprites("boss1/move/move");
		fa_boss2_move = atlasBoss.createSprites("boss2/move/move");
		fa_boss1_stay = atlasBoss.createSprites("boss1/stay/boss1");
		fa_boss2_stay = atlasBoss.createSprites("boss2/stay/boss2");
	}

	/**
	 * Keeps the boss image on the cell corner; draw() calls this only while the image has no
	 * actions, so a running move action is not overridden.
	 */
	private void updateBossPos() {
		imgBoss.setPosition(x, y);
	}

	/**
	 * Animation frames of the piece; fa_icon_index selects the frame that resetIconFa positions
	 * and draw() renders.
	 */
	public Array<Sprite> fa_icon;
	private int fa_icon_index;
	public Array<Sprite> vine;
	public int vineAnimIndex;
	/**
	 * Created only for ids below 50; while dying, draw() shows this sprite instead of the
	 * animation.
	 */
	public Sprite xxIcon;
	private Image imgIconMask;

	public MyIcon(int Row, int Col, int iconID, int origin) {
		this(Row, Col, iconID, origin, 0);
	}

	public int dyingAnimId;

	/**
	 * Main constructor. At the special-id branch x and y are still zero, so the effect group
	 * starts at (30, 30) and updateSePePos moves it onto the cell at the next draw. The position
	 * is assigned before atlas use, so the rectangle and sprites get the real cell.
	 */
	public MyIcon(int Row, int Col, int iconID, int origin, int bossLevel) {
		this.bossLevel = bossLevel;
		isUse = false;
		indexBoss = 0;
		this.iconID = iconID;
		// Special pieces keep a looping particle group. It is registered in IconM.iconM.peSE and
		// added to the stage, and levelTarget is raised above it.
		if (iconID >= 100) {
			effectGroup = createEffectGroup(x, y, iconID);
			if (IconM.iconM.peSE == null) {
				IconM.iconM.peSE = new ArrayList<Group>();
			}
			IconM.iconM.peSE.add(effectGroup);
			IconM.iconM.stage.addActor(effectGroup);

			if (GameScreen.gs.mgvn.levelTarget != null
					&& GameScreen.gs.mgvn.levelTarget.hasParent()) {
				GameScreen.gs.mgvn.levelTarget
						.setZIndex(effectGroup.getZIndex() + 1);
			}
		}

		this.Row = Row;
		this.Col = Col;
		// Column 3 and row 2 give x = 210 and y = 670 - MyMap.OFFSET_Y.
		x = Col * 60 + 30;
		y = 790 - MyMap.OFFSET_Y - Row * 60;

		if (atlas == null) {
			atlas = Loader.loader
					.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
		}

		// Diamond and envelope use their fixed regions; every other id below 50 uses the region
		// named "xx" plus the id.
		if (iconID < 50) {
			if (iconID == ID.diamond) {
				xxIcon = new Sprite(atlas.findRegion("icon_diamond"));
			} else if (iconID == ID.envelope) {
				xxIcon = new Sprite(atlas.findRegion("icon_envelope"));
			} else {
				xxIcon = new Sprite(new TextureRegion(atlas.findRegion("xx"
						+ iconID)));
			}
		}

		if (iconID == ID.diamond) {
			fa_icon = new Array<Sprite>();
			fa_icon.add(new Sprite(atlas.findRegion("icon_diamond")));
		} else if (iconID == ID.envelope) {
			fa_icon = new Array<Sprite>();
			fa_icon.add(new Sprite(atlas.findRegion("icon_envelope")));
		} else {
			// Uses every region named "g" plus the id, for example "g3" or "g302", as the frame
			// list.
			fa_icon = atlas.createSprites("g" + iconID);
		}
		// A new Array holding the same vine Sprite objects as IconM.iconM.oneVine, so positioning
		// one piece's vine moves the shared sprite.
		vine = new Array<Sprite>(IconM.iconM.oneVine);
		// Built from the first "g50" frame; it is added to the stage only when a mushroom is
		// collected in dropCheck.
		imgMushroom = new Image(atlas.createSprite("g50", 0));
		rectangle = new Rectangle(x, y, 60, 60);

		// Origin 0 grows the piece from scale 0 through playCome, and act() is skipped while
		// isCome holds. se_origin starts at full size in STATE_SPECIAL_DIE so that seReadyToDie
		// fires it. Any other origin (1 is used in this class) starts at full size at rest.
		if (origin == 0) {
			isCome = true;
			comeSc = 0;
			myState = STATE_STAY;
		} else if (origin == se_origin) {// candy来源
			comeSc = 1;
			myState = STATE_SPECIAL_DIE;
		} else {
			comeSc = 1;
			myState = STATE_STAY;
		}
		setIconScale(comeSc, comeSc);
		// Adds 5 to Tools.getRandom(10). The result is the number of 60-tick periods the last
		// frame is held in updateNormalIconIndex, which spreads the idle animations of different
		// pieces.
		animSpan = Tools.getRandom(10) + 5;
		setBoss();
		resetDropRate();
	}

	public void setIconScale(float scaleX, float scaleY) {
		for (int i = 0; i < fa_icon.size; i++) {
			fa_icon.get(fa_icon_index).setScale(scaleX, scaleY);
		}
	}

	/**
	 * Builds a piece for a cell recorded in MyMap.siye_array. It loads no sprites, and draw()
	 * returns at once because isSiye is set, so it serves only in matching, dying and scoring.
	 */
	public MyIcon(int Row, int Col, int iconID, boolean isSiye) {
		this.Row = Row;
		this.Col = Col;
		this.iconID = iconID;
		this.isSiye = isSiye;
		myState = STATE_STAY;
		x = Col * 60 + 30;
		y = 790 - MyMap.OFFSET_Y - Row * 60;
		rectangle = new Rectangle(x, y, 60, 60);
	}

	/**
	 * Swap speed in pixels per frame. 60 / 8 is 7.5, so a swap takes 8 frames and overshoots by 4
	 * pixels; revision() then snaps the piece back onto the grid.
	 */
	private static final float OFF = 8f;
	/**
	 * A two-cell shuffle covers 120 pixels at 2 per frame, which takes 60 frames.
	 */
	private static final float SHUFFLE_RATE = 2;
	private static final float DROP_RATE = 8f;// 下落的速度
	private static final float backRate = 8f;
	/**
	 * banEx moves OFF / 4 = 2 pixels per frame over ban_ex_distance = 15, so each leg of a blocked
	 * swap lasts 8 frames.
	 */
	private static final float ban_ex_rate = 2;
	private static final float drop_ratio = 0.75f;
	public boolean isBePressed;
	public boolean isSiye;

	private void resetDropRate() {
		drop_rate = DROP_RATE;
	}

	public boolean isCome;

	/**
	 * Scale rises by 0.05 per draw, so growing from 0 to 1 takes 20 frames. When it finishes, the
	 * vine count is read from MyMap, but only for a playable cell with no ice flower or stone and
	 * a mianhua value below 100.
	 */
	private void playCome() {
		if (isCome) {
			fa_icon.get(fa_icon_index).setScale(comeSc, comeSc);
			comeSc += 0.05f;
			if (comeSc >= 1) {
				comeSc = 1;
				isCome = false;
				if (MyMap.layout[Row][Col] != -1
						&& MyMap.icef_array[Row][Col] <= 0
						&& MyMap.stone_array[Row][Col] == 0
						&& MyMap.mianhua_array[Row][Col] < 100) {
					vineNum = MyMap.vine_array[Row][Col];
				}
				fa_icon.get(fa_icon_index).setRotation(0);
			}
		}
	}

	private int animCounter;
	private int animSpan;

	/**
	 * Only a single vine layer is drawn. It is offset 5 pixels left and down from the icon sprite,
	 * and its frame advances every 20 ticks.
	 */
	private void drawVine(Batch batch, float parentAlpha) {
		if (vineNum == 1) {
			Sprite sprite = vine.get(vineAnimIndex);
			sprite.setPosition(
					this.rectangle.getX() + this.rectangle.getWidth() / 2
							- fa_icon.get(fa_icon_index).getWidth() / 2 - 5,
					this.rectangle.getY() + this.rectangle.getHeight() / 2
							- fa_icon.get(fa_icon_index).getHeight() / 2 - 5);
			vine.get(vineAnimIndex).draw(batch, parentAlpha);

			if (Def.Times % 20 == 0) {
				vineAnimIndex++;
				if (vineAnimIndex >= vine.size) {
					vineAnimIndex = 0;
				}
			}
		}
	}

	/**
	 * Frames advance every 5 ticks until the last frame, which is held for animSpan periods of 60
	 * ticks. With 4 frames and animSpan 7, frames 0 to 3 play over 15 ticks and the last frame
	 * stays about 420 ticks.
	 */
	private void updateNormalIconIndex() {
		if (fa_icon_index == fa_icon.size - 1) {
			if (Def.Times % 60 == 0) {
				animCounter++;
				if (animCounter >= animSpan) {
					animCounter = 0;
					fa_icon_index = 0;
				}
			}
		} else {
			if (Def.Times % 5 == 0) {
				fa_icon_index = ++fa_icon_index % fa_icon.size;
			}
		}
	}

	/**
	 * Called at the start of every draw, so press scaling, blinking and bounce each apply to a
	 * freshly centred, unscaled and untinted sprite instead of building on the previous frame.
	 */
	private void resetIconFa() {
		Sprite spIcon = fa_icon.get(fa_icon_index);
		spIcon.setScale(1f);
		spIcon.setColor(1, 1, 1, 1);
		spIcon.setPosition(this.x + 30 - spIcon.getWidth() / 2, this.y + 30
				- spIcon.getHeight() / 2);
		if (xxIcon != null) {
			xxIcon.setScale(1f);
			xxIcon.setColor(1, 1, 1, 1);
			xxIcon.setPosition(this.x + 30 - xxIcon.getWidth() / 2, this.y + 30
					- xxIcon.getHeight() / 2);
		}
	}

	public void draw(Batch batch, float parentAlpha) {
		if (isDied || isSiye) {
			return;
		}
		// Keeps the hit rectangle on the drawn position while the piece slides or drops.
		rectangle.set(x, y, 60, 60);
		resetIconFa();
		Sprite spIcon = fa_icon.get(fa_icon_index);
		// Runs after resetIconFa, so during the grow-in the come scale replaces the reset scale of
		// 1.
		playCome();

		if (isBePressed) {
			spIcon.setScale(1.2f);
		}
		if (bossLevel > 0 && imgBoss != null
				&& imgBoss.getActions().size == 0) {
			updateBossPos();
		}
		// The alpha changes every 8 ticks while guidance highlights this piece.
		if (blink && Guidance.isGuidingIcons) {
			if (Def.Times % 8 == 0) {
				alphaIndex = ++alphaIndex % 7;
			}
			spIcon.setColor(1, 1, 1, (alphaIndex + 3) / 10f);
			if (xxIcon != null) {
				xxIcon.setColor(1, 1, 1, (alphaIndex + 3) / 10f);
			}
		}

		// Dying pieces use the plain sprite and no bounce; every other state may apply the squash
		// from setBounceScale.
		switch (myState) {
		case STATE_PREPARE_TO_DIE:
		case STATE_DYING:
			if (xxIcon != null) {
				xxIcon.draw(batch, parentAlpha);
			} else {
				spIcon.draw(batch, parentAlpha);
			}

			break;
		default:
			setBounceScale(spIcon);
			spIcon.draw(batch, parentAlpha);
			break;
		}

		drawVine(batch, parentAlpha);

		updateSePePos();
		drawGuideMask(batch);
	}

	/**
	 * Draws first and then shrinks the sprite by 0.08 per call while alphaScale is positive, so
	 * each call shows the scale set by the previous one.
	 */
	private void drawScale(Sprite icon, Batch batch) {
		icon.draw(batch);
		icon.setScale(alphaScale, alphaScale);
		if (alphaScale > 0)
			alphaScale -= 0.08f;
	}

	/**
	 * Squash frames follow bounceIndex 1 to 3, which bounceOnce advances. Case 3 falls into
	 * default, which only breaks.
	 */
	private void setBounceScale(Sprite spIcon) {
		if (myState == STATE_STAY && isAbleToBounce) {
			switch (bounceIndex) {
			case 1:
				spIcon.setScale(1.05f, 0.95f);
				break;
			case 2:
				spIcon.setScale(1.1f, 0.9f);
				break;
			case 3:
				spIcon.setScale(1.05f, 0.95f);
			default:
				break;
			}
		}
	}

	// 特效位置紧随
	private void updateSePePos() {
		// Centres the particle group on the cell each frame, so the effect follows moving and
		// falling pieces.
		if (effectGroup != null) {
			effectGroup.setPosition(this.x + 30, this.y + 30);
		}
	}

	// 画引导图片
	private void drawGuideMask(Batch batch) {
		// Dims every cell below row 0 during icon guidance, except pieces flagged to show, move or
		// blink. Plain pieces draw the mask straight into the batch. Ids of 50 or more add it as a
		// stage actor, which is removed once the piece becomes highlighted or guidance ends.
		if (Guidance.isGuidingIcons) {
			if (trIconMask == null) {
				trIconMask = new TextureRegion(
						Tools.getTexture("imgs/translucent.png"), 60, 60);
			}
			if (Row > 0) {
				if (guideToShowUp || guideToMove || blink) {
					if (imgIconMask != null && imgIconMask.hasParent()) {
						imgIconMask.remove();
					}
					return;
				}
				if (iconID < 50) {
					batch.draw(trIconMask, x, y);
				} else {
					if (imgIconMask == null) {
						imgIconMask = new Image(trIconMask);
						imgIconMask.setPosition(x, y);
					}
					if (!imgIconMask.hasParent()) {
						IconM.iconM.getStage().addActor(imgIconMask);
					}
				}
			}
		} else {
			if (imgIconMask != null && imgIconMask.hasParent()) {
				imgIconMask.remove();
			}
		}
	}

	/**
	 * 120 is two cells of 60 pixels; shuffle() counts it down and moves Row and Col by 2 on
	 * arrival.
	 */
	public void shuffle(int direction) {
		shuffleDirection = direction;
		shuffleOffset = 120;
		myState = STATE_SHUFFLE;
	}

	// 洗牌
	private void shuffle() {
		// Each frame moves the piece by SHUFFLE_RATE along the chosen direction. When
		// shuffleOffset reaches zero, Row and Col change by two cells, revision() snaps the piece
		// to the grid and it returns to rest.
		switch (shuffleDirection) {
		case MOVE_UP:
			this.y += SHUFFLE_RATE;
			shuffleOffset -= isMoved ? SHUFFLE_RATE : OFF;
			if (shuffleOffset <= 0) {
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT:
			this.x += SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Col += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_DOWN:
			this.y -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT:
			this.x -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Col -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT_UP:
			this.x -= SHUFFLE_RATE;
			this.y += SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Col -= 2;
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT_UP:
			this.x += SHUFFLE_RATE;
			this.y += SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Col += 2;
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT_DOWN:
			this.x -= SHUFFLE_RATE;
			this.y -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Col -= 2;
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT_DOWN:
			this.x += SHUFFLE_RATE;
			this.y -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if (shuffleOffset <= 0) {
				Col += 2;
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		default:
			break;
		}
	}

	public void act(float delta) {
		// Runs before the early returns, so the line effect of a dead piece is still cleaned up.
		removeSeEliminateGroup();
		if (isDied || isCome) {
			return;
		}
		// While guidance highlights this piece, the state machine is paused and only the blink
		// timer runs.
		if (blink && Guidance.isGuidingIcons) {
			guideBlink();
			return;
		}

		// Re-adds the particle group whenever it has left the stage, as long as the piece is still
		// a special.
		if (iconID >= 100 && effectGroup != null && !effectGroup.hasParent()) {
			IconM.iconM.stage.addActor(effectGroup);
		}

		switch (myState) {
		case STATE_MOVE:
			moving();
			break;
		case STATE_PREPARE_TO_BACK:
			prepareToBack();
			break;
		case STATE_BACK:
			backing();
			break;
		case STATE_STAY:
			stay();
			break;
		case STATE_DYING:
			dying();
			break;
		case STATE_DROP:
			droping();
			break;
		case STATE_PREPARE_TO_DIE:
			prepareToDie();
			break;
		case STATE_SPECIAL_DIE:
			seReadyToDie();
			break;
		case STATE_SHUFFLE:
			shuffle();
			break;
		case STATE_EX_FINISHED:
			updateIconIndex();
			break;
		case STATE_BAN_EX:
			banEx();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a swap the map forbids. The piece slides 15 pixels toward the target, flips to the
	 * reverse direction and slides 15 back; banExFlag tells the two legs apart, and revision()
	 * snaps it home at the end.
	 */
	private void banEx() {
		switch (move_direction) {
		case MOVE_UP:
			this.y += OFF / 4;
			move_back_direction = MOVE_DOWN;
			break;
		case MOVE_RIGHT:
			this.x += OFF / 4;
			move_back_direction = MOVE_LEFT;
			break;
		case MOVE_DOWN:
			this.y -= OFF / 4;
			move_back_direction = MOVE_UP;
			break;
		case MOVE_LEFT:
			this.x -= OFF / 4;
			move_back_direction = MOVE_RIGHT;
			
			break;
		default:
			break;

		}
		move_distance -= OFF / 4; 
		if (move_distance <= 0) {
			if (!banExFlag) {// 第一次到位后反向弹回
				banExFlag = true;
				move_distance = ban_ex_distance;
				move_direction = move_back_direction;
			} else {// 弹回结束
				banExFlag = false;
				revision();
				myState = STATE_STAY;
			}
		}

	}

	public static final int se_origin = 10;
	public boolean bossNeedTurnToSmall;

	/**
	 * Handles a swap that made no match. The piece returns only if its partner, now at formerRow
	 * and formerCol, also needs to go back; otherwise it settles where it is. Forced moves never
	 * return and are just snapped to the grid.
	 */
	private void prepareToBack() {
		if (needToBack && !isForcedMovement) {
			MyIcon anotherIcon = IconM.iconM.getIcon(formerRow, formerCol);
			if (anotherIcon != null && anotherIcon.needToBack) {
				setStateBack();
			} else {
				settle();
			}
		} else {
			isForcedMovement = false;
			isMoved = false;
			revision();
			settle();
		}
	}

	/**
	 * Backing covers one full cell of 60 pixels at OFF per frame.
	 */
	private void setStateBack() {
		myState = STATE_BACK;
		move_distance = 60;
		MyMusic.getMusic().playSound(11);
	}

	private boolean isAbleToBounce;
	private int bounceIndex;
	private boolean needToBack;
	private float alphaScale = 0;
	public boolean guideToShowUp;// 指引提示，强制显示一个图标
	public boolean guideToMove;// 指引提示，强制此时一个图标可动
	/**
	 * Frames a piece waits in STATE_PREPARE_TO_DIE. A candy swap sets counterBeforeDie to -30, so
	 * that piece waits 42 frames instead.
	 */
	private static final int duration_before_die = 12;

	// 指引图标闪烁
	private void guideBlink() {
		// blink_delay rises every 10 ticks and the guide ends once it passes 10, about 110 ticks
		// after blinking starts.
		if (Def.Times % 10 == 0) {
			blink_delay++;
		}
		if (blink_delay > 10) {
			blink = false;
			MyGameViewNew.mgvn.finishGuide();
		}
	}

	/**
	 * In a normal match only the triggering piece has a non-zero quantity, so the group counts
	 * once toward the goals with its full size. Every other death counts itself as at least 1.
	 */
	private void dying() {
		setDie();
		if (!isNormalDie) {
			quantity = Math.max(1, quantity);
		}
		count();
	}

	private void stay() {
		if (!isSiye) {
			bounceOnce();
			dropCheck();
			updateIconIndex();
		}
	}

	private void updateIconIndex() {
		// Special pieces loop their frames without the idle hold that plain pieces use.
		if (iconID >= 100) {
			updateSeIconIndex();
		} else {
			updateNormalIconIndex();
		}
	}

	private void updateSeIconIndex() {
		if (Def.Times % 10 == 0) {
			fa_icon_index = ++fa_icon_index % fa_icon.size;
		}
	}

	private void prepareToDie() {
		// Immortal pieces return to rest. A level-2 boss shivers and is flagged to shrink, and a
		// level-1 boss drops a level; neither dies. Any other piece waits duration_before_die
		// frames, and then its vine absorbs the hit or it dies and damages its surroundings.
		if (isImmortal()) {
			isDrag = false;
			myState = STATE_STAY;
		} else if (bossLevel == 2) {
			isShiver = true;
			bossNeedTurnToSmall = true;
			Zhuan.myZhuan.addEFF(Row, Col, 16);
			myState = STATE_STAY;
		} else if (bossLevel == 1) {
			updateCurrBoss();
			Zhuan.myZhuan.addEFF(Row, Col, 15);
			myState = STATE_STAY;
		} else {
			counterBeforeDie++;
			if (counterBeforeDie >= duration_before_die) {
				counterBeforeDie = 0;
				if (vineNum > 0) {
					clearVine();
					myState = STATE_STAY;
				} else {
					myState = STATE_DYING;
					if (!isKilledByNotOrNod && !isSiye) {
						// Pieces swept by a row or column special skip their own death animation
						// because the line effect is shown instead.
						displayDyingAnim(dyingAnimId);
					}
					updateOtherBoss();
					// Board-array side effects run only for positions that MyMap.checkPos accepts,
					// since the neighbour updates index rows and columns around this cell.
					if (MyMap.checkPos(Row, Col)) {
						updateSiye();
						updateWoodAndIce();
						updateIceFlowers();
						updateCotton();
					}

					// An adjacent diamond or envelope dies alongside, but a dying diamond never
					// triggers other diamonds, and the same holds for envelopes.
					if (iconID != ID.diamond) {
						updateDiamond();
					}

					if (iconID != ID.envelope) {
						updateEnvelope();
					}
				}
			}
		}
	}

	/**
	 * Collects the orthogonal neighbours able to hold a boss and returns one of them at random, or
	 * null when there are none. The loop stops at 4, which is the most orthogonal neighbours a
	 * cell has.
	 */
	public MyIcon getNextBossIcon() {
		List<MyIcon> result = null;
		MyIcon one;
		MyIcon icon;
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			icon = IconM.iconM.iconList.get(i);
			int rowOffset = Math.abs(icon.Row - this.Row);
			int colOffset = Math.abs(icon.Col - this.Col);
			if ((rowOffset == 1 && colOffset == 0)
					|| (rowOffset == 0 && colOffset == 1)) {
				if (isAbleToSustainBoss(icon)) {
					if (result == null) {
						result = new ArrayList<MyIcon>();
					}
					result.add(icon);
					if (result.size() == 4) {
						break;
					}
				}
			}
		}
		if (result == null) {
			one = null;
		} else {
			int index = (int) (Math.random() * result.size());
			one = result.get(index);
		}
		return one;
	}

	/**
	 * A boss may move only onto a plain, vine-free, living piece below row 0 that is not already a
	 * boss.
	 */
	private static boolean isAbleToSustainBoss(MyIcon icon) {
		return icon != null && icon.Row != 0
				&& icon.vineNum <= 0
				&& icon.bossLevel <= 0
				&& icon.iconID != ID.diamond
						&& icon.iconID != ID.mushroom
						&& icon.iconID != ID.envelope
						&& icon.iconID != ID.dumpling && !icon.isDied;
	}

	/**
	 * Lowers the level and rebuilds the image; when the level reaches 0, setBoss adds nothing, so
	 * the boss image disappears.
	 */
	public void updateCurrBoss() {
		bossLevel--;
		if (imgBoss != null) {
			imgBoss.remove();
		}
		setBoss();
	}

	/**
	 * Each level-1 boss orthogonally next to a dying piece loses a level and shows effect 15.
	 */
	private void updateOtherBoss() {
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			MyIcon icon = IconM.iconM.iconList.get(i);
			if (icon.bossLevel == 1 && icon != this) {
				int rowOffset = Math.abs(icon.Row - this.Row);
				int colOffset = Math.abs(icon.Col - this.Col);
				if ((rowOffset == 1 && colOffset == 0)
						|| (rowOffset == 0 && colOffset == 1)) {
					Zhuan.myZhuan.addEFF(icon.Row, icon.Col, 15);
					icon.updateCurrBoss();
				}
			}
		}
	}

	private void updateSiye() {
		// Values 1 to 5 map to effect ids 10 to 14 (value + 9). Any other value shows nothing, and
		// the cell is cleared in every case.
		int siye = MyMap.siye_array[Row][Col];
		switch (siye) {
		case 1:
			Zhuan.myZhuan.addEFF(Row, Col, 10);
			break;
		case 2:
			Zhuan.myZhuan.addEFF(Row, Col, 11);
			break;
		case 3:
			Zhuan.myZhuan.addEFF(Row, Col, 12);
			break;
		case 4:
			Zhuan.myZhuan.addEFF(Row, Col, 13);
			break;
		case 5:
			Zhuan.myZhuan.addEFF(Row, Col, 14);
			break;
		default:
			break;
		}

		MyMap.siye_array[Row][Col] = 0;
	}

	// 消除钻石,需要额外的函数
	private void updateDiamond() {
		// A dying piece destroys orthogonally adjacent diamonds through goingToDie, which ignores
		// pieces already dying.
		MyIcon icon;
		int rowOffset, colOffset;
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			icon = IconM.iconM.iconList.get(i);
			if (icon.iconID == ID.diamond) {
				rowOffset = Math.abs(icon.Row - this.Row);
				colOffset = Math.abs(icon.Col - this.Col);
				if ((rowOffset == 1 && colOffset == 0)
						|| (rowOffset == 0 && colOffset == 1)) {
					icon.goingToDie(0);
				}
			}
		}
	}

	// 消除envelope,需要额外的函数
	private void updateEnvelope() {
		// Works like updateDiamond but for envelopes.
		MyIcon icon;
		int rowOffset, colOffset;
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			icon = IconM.iconM.iconList.get(i);
			if (icon.iconID == ID.envelope) {
				rowOffset = Math.abs(icon.Row - this.Row);
				colOffset = Math.abs(icon.Col - this.Col);
				if ((rowOffset == 1 && colOffset == 0)
						|| (rowOffset == 0 && colOffset == 1)) {
					icon.goingToDie(0);
				}
			}
		}
	}

	private void count() {
		// Candy is excluded because 400 % 100 is 0, which would wrongly count as colour 0. For a
		// group of 4 of colour 2, condition[8] drops by 4 and is clamped at 0; a value of -1 means
		// that goal is not tracked.
		if (quantity != 0 && iconID != ID.candy && iconID != ID.diamond
				&& iconID != ID.envelope && iconID != ID.dumpling) {
			MySuccess.setCJ(iconID % 100, quantity); // achievements 0-4: elements of each colour
			if (MyMap.condition[iconID % 100 + 6] != -1) {
				MyMap.condition[iconID % 100 + 6] -= quantity;
				if (MyMap.condition[iconID % 100 + 6] <= 0) {
					MyMap.condition[iconID % 100 + 6] = 0;
				}
			}
		}
	}

	private void seReadyToDie() {
		// Runs for pieces created by a candy swap. Bosses take a hit instead. Other pieces animate
		// for 5 steps of 10 ticks, about 50 ticks, then fire singleSe.
		if (bossLevel == 2) {
			isShiver = true;
			bossNeedTurnToSmall = true;
			myState = STATE_STAY;
		} else if (bossLevel == 1) {
			updateCurrBoss();
			myState = STATE_STAY;
		} else {
			if (Def.Times % 10 == 0) {
				special_die_index++;
				updateSeIconIndex();
			}

			if (special_die_index >= 5) {
				singleSe();
			}
		}
	}

	/**
	 * bounceIndex advances every 4 ticks through the squash frames 1 to 3. At 4 it resets and
	 * snaps the piece, so one bounce lasts about 16 ticks.
	 */
	private void bounceOnce() {
		if (isAbleToBounce) {
			if (Def.Times % 4 == 0) {
				bounceIndex++;
				if (bounceIndex == 4) {
					setIconScale(1f, 1f);
					bounceIndex = 0;
					revision();
					isAbleToBounce = false;
				}
			}
		}
	}

	private void removeSeEliminateGroup() {
		// Schedules removal 0.5 seconds after the group's actions run out. Adding that action
		// makes the action count non-zero, so removal is scheduled only once per group.
		if (eliminateGroup != null && eliminateGroup.getActions().size == 0) {
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					eliminateGroup.remove();
					eliminateGroup = null;
				}
			});
			eliminateGroup.addAction(Actions.sequence(Actions.delay(0.5f), run));
		}
	}

	/**
	 * Equals 790 - OFFSET_Y - Row * 60, the same formula as the constructors. Row 2 and column 3
	 * give x = 210 and y = 670 - OFFSET_Y.
	 */
	public void revision() {
		x = Col * 60 + 30;
		y = 850 - MyMap.OFFSET_Y - (Row + 1) * 60;
	}

	public void setMove(int direction) {
		// During guidance only pieces flagged guideToMove may move. During icon guidance the
		// neighbour in the chosen direction must be flagged too; guide ids 6 and 7 then end the
		// guide, while the others call removeOthers.
		if (Guidance.isGuiding && (!guideToMove)) {
			MyGameViewNew.mgvn.addGuideTip();
			return;
		} else {
			if (Guidance.isGuidingIcons) {
				if (!guideToMove) {
					MyGameViewNew.mgvn.addGuideTip();
					return;
				}
				MyIcon another = null;
				switch (direction) {
				case MOVE_UP:
					another = IconM.iconM.getIcon(Row - 1, Col);
					break;

				case MOVE_RIGHT:
					another = IconM.iconM.getIcon(Row, Col + 1);
					break;
				case MOVE_DOWN:
					another = IconM.iconM.getIcon(Row + 1, Col);
					break;
				case MOVE_LEFT:
					another = IconM.iconM.getIcon(Row, Col - 1);
					break;
				default:
					break;
				}
				if (another == null || (!another.guideToMove)) {
					MyGameViewNew.mgvn.addGuideTip();
					return;
				} else {
					switch (Properties.gid) {
					case 6:
					case 7:
						MyGameViewNew.mgvn.finishGuide();
						break;
					default:
						MyGameViewNew.mgvn.removeOthers();
						break;
					}
				}
			}

			// Recorded so that prepareToBack can find the partner, which ends up in this cell
			// after the swap.
			formerRow = Row;
			formerCol = Col;

			myState = STATE_MOVE;
			move_direction = direction;
			move_distance = 60;
			isDrag = true;
			checkBones(direction);
		}
	}

	/**
	 * When the map forbids leaving this cell in that direction, the swap becomes a 15-pixel bounce
	 * in STATE_BAN_EX. Forced moves skip this check.
	 */
	private void checkBones(int direction) {
		if (!isForcedMovement) {
			if (!MyMap.isAbleToMove(Row, Col, direction)) {
				myState = STATE_BAN_EX;
				move_direction = direction;
				move_distance = ban_ex_distance;
			}
		}
	}

	private static final float ban_ex_distance = 15;

	private void settle() {
		myState = STATE_STAY;
		MyMusic.getMusic().playSound(35);

	}

	private void removeStageActors() {
		if (effectGroup != null) {
			effectGroup.remove();
		}
		if (imgBoss != null) {
			imgBoss.remove();
		}
	}

	/**
	 * Gives a piece's colour for matching. Candy maps to -1, so it never equals a colour; for
	 * example 302 gives 2 and 400 gives -1.
	 */
	public static int translateIconId(int iconID) {
		if (iconID == ID.candy) {
			return -1;
		}
		return iconID % 100;
	}

	private void checkAround() {
		// Bosses never start a match. Pieces other than a touch-up piece already marked to die are
		// set to rest before the scan.
		if (bossLevel > 0) {
			myState = STATE_STAY;
			return;
		}
		final MyIcon tuIcon = IconM.iconM.touchUpIcon;
		if (this != tuIcon || myState != STATE_PREPARE_TO_DIE) {
			myState = STATE_STAY;
		}

		// The top row never starts a match.
		if (Row == 0) {// 若处在0行，则立即返回
			return;
		}

		List<MyIcon> icon_list_h = null;
		List<MyIcon> icon_list_v = null;
		List<MyIcon> icon_list = new ArrayList<MyIcon>();
		int i;
		MyIcon icon;
		int thisIconId = translateIconId(iconID);
		// Scans left, right, up and down, collecting consecutive pieces of the same colour. A siye
		// cell holding colour + 1 counts as a match through a temporary isSiye piece. The upward
		// scan stops above row 1, so row 0 never joins a run.
		for (i = Col - 1; i >= 0; i--) {
			icon = IconM.iconM.getIcon(Row, i);
			int siye = MyMap.siye_array[Row][i];
			if (siye == (thisIconId + 1)) {
				icon = new MyIcon(Row, i, thisIconId, true);
			}
			if (checkIcon(icon)) {
				if (icon_list_h == null) {
					icon_list_h = new ArrayList<MyIcon>();
				}
				icon_list_h.add(icon);
			} else {
				break;
			}
		}

		for (i = Col + 1; i < MyMap.layout[0].length; i++) {
			icon = IconM.iconM.getIcon(Row, i);
			int siye = MyMap.siye_array[Row][i];
			if (siye == (thisIconId + 1)) {
				icon = new MyIcon(Row, i, thisIconId, true);
			}
			if (checkIcon(icon)) {
				if (icon_list_h == null) {
					icon_list_h = new ArrayList<MyIcon>();
				}
				icon_list_h.add(icon);
			} else {
				break;
			}
		}

		for (i = Row - 1; i > 0; i--) {
			icon = IconM.iconM.getIcon(i, Col);
			int siye = MyMap.siye_array[i][Col];
			if (siye == (thisIconId + 1)) {
				icon = new MyIcon(i, Col, thisIconId, true);
			}
			if (checkIcon(icon)) {
				if (icon_list_v == null) {
					icon_list_v = new ArrayList<MyIcon>();
				}
				icon_list_v.add(icon);
			} else {
				break;
			}
		}
		for (i = Row + 1; i < MyMap.layout.length; i++) {
			icon = IconM.iconM.getIcon(i, Col);
			int siye = MyMap.siye_array[i][Col];
			if (siye == (thisIconId + 1)) {
				icon = new MyIcon(i, Col, thisIconId, true);
			}
			if (checkIcon(icon)) {
				if (icon_list_v == null) {
					icon_list_v = new ArrayList<MyIcon>();
				}
				icon_list_v.add(icon);
			} else {
				break;
			}
		}

		icon_list.add(this);
		// A direction counts only with at least 2 extra pieces, making a run of 3 with this piece.
		// For example, two matches to the left and one to the right give 3 horizontal; a single
		// match above is ignored, so the list holds 4.
		if (icon_list_h != null && icon_list_h.size() >= 2)
			icon_list.addAll(icon_list_h);
		if (icon_list_v != null && icon_list_v.size() >= 2)
			icon_list.addAll(icon_list_v);
		// isDrag marks a swap made by the player; the other branch handles runs formed after a
		// fall.
		if (isDrag) {
			// A touch-up piece that is already marked to die is eliminated even without a run;
			// diamonds and envelopes never start a swap match.
			if ((icon_list.size() >= 3 || (this.myState == STATE_PREPARE_TO_DIE))
					&& iconID != ID.diamond && iconID != ID.envelope) {
				needToBack = false;
				for (MyIcon myIcon : icon_list) {
					myIcon.isNormalDie = true;
					// Siye pieces are added to the board list so that act() processes their death.
					if (myIcon.isSiye) {
						IconM.iconM.iconList.add(myIcon);
					}
					// Specials inside the run fire their own effect as well as dying.
					if (myIcon.iconID >= 100) {
						myIcon.singleSe();
					}
				}

				for (MyIcon myIcon : icon_list) {
					myIcon.isDrag = true;
					myIcon.goingToDie(0);
				}

				MyMusic.getMusic().playSound(18);
				// Only this piece gets the run size, so its death alone spawns the special and
				// counts the goals.
				setQuantity(icon_list.size());
			} else {
				needToBack = true;
				myState = STATE_PREPARE_TO_BACK;
			}
		} else {
			// Runs made only of candy do not match. A run that fails just bounces in place.
			if (icon_list.size() >= 3 && !IconM.iconM.isAllCandy(icon_list)
					&& iconID != ID.diamond && iconID != ID.envelope) {
				IconM.num++;
				for (MyIcon myIcon : icon_list) {
					myIcon.isNormalDie = true;
					if (myIcon.isSiye) {
						IconM.iconM.iconList.add(myIcon);
					}
					if (myIcon.iconID >= 100) {
						if (!isUse) {
							myIcon.singleSe();
						} else {
							myIcon.goingToDie(0);
						}
					} else {
						myIcon.goingToDie(0);
					}
				}

				setQuantity(icon_list.size());
				MyMusic.getMusic().playSound(18);
			} else {
				isAbleToBounce = true;
			}
		}
		// Five in one straight line sets isLinear, which makes generateSeByQuantity spawn a candy
		// instead of an area special.
		if (icon_list.size() == 5) {
			int[] rows = new int[5];
			int[] cols = new int[5];
			for (int j = 0; j < icon_list.size(); j++) {
				rows[j] = icon_list.get(j).Row;
				cols[j] = icon_list.get(j).Col;
			}
			if ((rows[0] == rows[1] && rows[0] == rows[2]
					&& rows[0] == rows[3] && rows[0] == rows[4])
					|| (cols[0] == cols[1] && cols[0] == cols[2]
							&& cols[0] == cols[3] && cols[0] == cols[4])) {
				isLinear = true;
			}
		}
	}

	private boolean checkIcon(MyIcon icon) {
		return icon != null && icon.bossLevel <= 0
				&& translateIconId(icon.iconID) == translateIconId(iconID);
	}

	/**
	 * Plays a sound and records an achievement for the kind of special fired; row and column
	 * specials are treated alike here.
	 */
	private void doSthBeforeEliminateSingleSe() {
		if (iconID == ID.candy) {
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(8, once);
		} else if (Math.min(iconID, 300) == 300) {
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(6, once);
		} else if (Math.min(iconID, 200) == 200) {
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, once);
		} else {
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, once);
		}
	}

	public void singleSe() {
		// isUse stops a special from firing twice during a chain. Victims are collected by kind,
		// then each unused special among them fires in turn, and the rest die with animation 6 for
		// candy, 3 for area specials and 0 otherwise.
		if (!isUse) {
			isUse = true;
			List<MyIcon> iconList = new ArrayList<MyIcon>();
			Stage stage = IconM.iconM.stage;
			doSthBeforeEliminateSingleSe();
			if (iconID == ID.candy) {
				// Candy is 400, so with a plain partner the minimum is the partner's id; for
				// example, candy swapped with 3 targets colour 3.
				int icon_id = Math.min(IconM.iconM.touchDownIcon.iconID,
						IconM.iconM.touchUpIcon.iconID);
				for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
					MyIcon icon = IconM.iconM.iconList.get(i);
					if (icon.Row > 0 && translateIconId(icon.iconID) == icon_id) {
						iconList.add(icon);
					}
				}

				for (int row = 1; row < MyMap.siye_array.length; row++) {
					for (int col = 0; col < MyMap.siye_array[row].length; col++) {
						int siye = MyMap.siye_array[row][col];
						if (siye == (icon_id + 1)) {
							MyIcon siyeIcon = new MyIcon(row, col, icon_id,
									true);
							IconM.iconM.iconList.add(siyeIcon);
							iconList.add(siyeIcon);
						}
					}
				}

				// The candy itself is added last so it dies with its targets.
				iconList.add(this);
			} else if (Math.min(iconID, 300) == 300) {
				// 炸弹
				MyIcon icon;
				int rowOffset;
				int colOffset;
				for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
					icon = IconM.iconM.iconList.get(i);
					if (icon.Row != 0) {
						rowOffset = Math.abs(icon.Row - Row);
						colOffset = Math.abs(icon.Col - Col);
						// Covers the 3 by 3 square plus two cells straight out in each direction,
						// 13 cells in all, skipping row 0.
						if ((rowOffset <= 1 && colOffset <= 1)
								|| (rowOffset == 2 && icon.Col == Col)
								|| (colOffset == 2 && icon.Row == Row)) {
							iconList.add(icon);
						}
					}
				}

				for (int row = 1; row < MyMap.siye_array.length; row++) {
					for (int col = 0; col < MyMap.siye_array[row].length; col++) {
						rowOffset = Math.abs(row - Row);
						colOffset = Math.abs(col - Col);
						if ((rowOffset <= 1 && colOffset <= 1)
								|| (rowOffset == 2 && col == Col)
								|| (colOffset == 2 && row == Row)) {
							addSiyeIcon(row, col, iconList);
						}
					}
				}
			} else if (Math.min(iconID, 200) == 200) {
				// 横向
				for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
					MyIcon icon = IconM.iconM.iconList.get(i);
					if (icon.Row == Row) {
						// Flagged so that prepareToDie skips each piece's own death animation.
						icon.isKilledByNotOrNod = true;
						iconList.add(icon);
					}
				}

				for (int col = 0; col < MyMap.siye_array[Row].length; col++) {
					int siye = MyMap.siye_array[Row][col];
					if (siye > 0) {
						MyIcon siyeIcon = new MyIcon(Row, col, siye - 1, true);
						IconM.iconM.iconList.add(siyeIcon);
						iconList.add(siyeIcon);
					}
				}

				// Id 0 builds the horizontal line effect and id 1 the vertical one; their
				// positions are set when the particles are first drawn.
				createEliminateGroup(x, y, 0);
				stage.addActor(eliminateGroup);
			} else {
				// 纵向
				for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
					MyIcon icon = IconM.iconM.iconList.get(i);
					if (icon.Col == Col) {
						icon.isKilledByNotOrNod = true;
						iconList.add(icon);
					}
				}

				for (int row = 1; row < MyMap.siye_array.length; row++) {
					int siye = MyMap.siye_array[row][Col];
					if (siye > 0) {
						MyIcon siyeIcon = new MyIcon(row, Col, siye - 1, true);
						IconM.iconM.iconList.add(siyeIcon);
						iconList.add(siyeIcon);
					}
				}

				createEliminateGroup(x, y, 1);
				stage.addActor(eliminateGroup);
			}

			// This piece was already marked used, so it falls to the goingToDie branch along with
			// the plain victims.
			for (MyIcon myIcon : iconList) {
				if (myIcon.iconID >= 100 && !myIcon.isUse) {
					myIcon.singleSe();
				} else {
					if (iconID == ID.candy) {
						myIcon.goingToDie(6);
					} else if (iconID >= 300) {
						myIcon.goingToDie(3);
					} else {
						myIcon.goingToDie(0);
					}
				}
			}
		}
	}

	int once = 1;
	int twice = 2;

	/**
	 * Also resets IconM.count and IconM.isOpenTip whenever a match is scored.
	 */
	private void setQuantity(int quantity) {
		this.quantity = quantity;
		IconM.count = 0;
		IconM.isOpenTip = false;
	}

	/**
	 * Replaces any existing group. The particle effect is built on first draw. act() stores delta
	 * and draw() consumes it once, so the effect advances once per act even if it is drawn more
	 * often.
	 */
	public Group createEffectGroup(final float x, float y, final int id) {
		if (effectGroup != null) {
			effectGroup.remove();
		}
		effectGroup = new Group();

		Actor specialEffectActor = (new Actor() {
			float delta;

			@Override
			public void act(float delta) {
				this.delta = delta;
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (effect == null) {
					createParticle();
				}

				effect.draw(batch, delta);
				delta = 0;
			}

			private void createParticle() {
				// 200-299 loads the "pe_not" effect, 100-199 the "pe_nod" effect, 300-399 a
				// colour-specific effect and 400 or more the candy effect.
				if (id < 300) {
					if (id >= 200) {
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_not0.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_not1.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
						effect = new ParticleEffect(
								Loader.loader
										.getParticleEffect(
												"imgs/screen/game/pe/icon/notnod/pe_not",
												null, null));
					} else {
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod0.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod1.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
						effect = new ParticleEffect(
								Loader.loader
										.getParticleEffect(
												"imgs/screen/game/pe/icon/notnod/pe_nod",
												null, null));
					}
				} else if (id < 400) {
					// Indexed by id - 300, so 302 selects "pe_green"; ids above 304 would fall
					// outside this array.
					final String[] pef = { "pe_blue", "pe_yellow", "pe_green",
							"pe_red", "pe_purple" };
					effect = new ParticleEffect(
							Loader.loader.getParticleEffect(
									"imgs/screen/game/pe/icon/tl/"
											+ pef[id - 300],
									"imgs/screen/game/pe/icon/tl/icon.pack",
									null));
				} else {
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy0.jpg");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy1.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy2.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy3.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy4.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy5.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy6.png");
					effect = new ParticleEffect(
							Loader.loader
									.getParticleEffect(
											"imgs/screen/game/pe/icon/candy/pe_candy",
											null, null));
				}
				Array<ParticleEmitter> emitters = effect.getEmitters();
				for (ParticleEmitter emitter : emitters) {
					// Continuous emitters keep looping for as long as the group stays on the
					// stage.
					emitter.setContinuous(true);
				}
			}
		});

		effectGroup.addActor(specialEffectActor);
		effectGroup.setPosition(x + 30, 30 + y);
		return effectGroup;
	}

	/**
	 * Builds the line effect for row or column specials. Its group position is fixed when the
	 * particles are first drawn: at x = 240 on this row for id 0, or at y = 425 on this column for
	 * id 1.
	 */
	public void createEliminateGroup(float x, float y, final int id) {
		if (eliminateGroup != null) {
			eliminateGroup.remove();
		}
		eliminateGroup = new Group();

		Actor specialEliminateActor = (new Actor() {
			float delta;

			@Override
			public void act(float delta) {
				this.delta = delta;
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (eliminateEffect == null) {
					createParticle();
				}

				eliminateEffect.draw(batch, delta);
				delta = 0;
			}

			private void createParticle() {
				switch (id) {
				case 0:
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_light.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_star.png");
					eliminateEffect = new ParticleEffect(
							Loader.loader.getParticleEffect(
									"imgs/screen/game/pe/icon/pe_horizontal",
									null, null));
					eliminateGroup.setPosition(240, y + 30);
					break;
				case 1:
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_light.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_star.png");
					eliminateEffect = new ParticleEffect(
							Loader.loader.getParticleEffect(
									"imgs/screen/game/pe/icon/pe_verticle",
									null, null));
					eliminateGroup.setPosition(x + 30, 425);
					break;
				default:
					break;
				}
				Array<ParticleEmitter> emitters = eliminateEffect.getEmitters();
				for (ParticleEmitter emitter : emitters) {
					emitter.setContinuous(true);
				}
			}
		});

		eliminateGroup.addActor(specialEliminateActor);
	}

	/**
	 * Origin 1 makes the new special appear at full size and at rest.
	 */
	private void addIconByIconId(int row, int col, int iconId) {
		MyIcon se = new MyIcon(row, col, iconId, 1);
		IconM.iconM.iconList.add(se);
	}

	/**
	 * Run size chooses the spawned special: 3 gives none, and 4 gives a row or column special
	 * depending on IconM's direction flag. 5 gives candy in a line or else an area special, 6 an
	 * area special and 7 a candy. For example, 4 of colour 2 with the flag set gives 202.
	 */
	private void generateSeByQuantity(int quantity) {
		if (quantity == 0) {
			return;
		}
		resetSomeFlags();
		int iconId = -1;
		switch (quantity) {
		case 3:
			MyMusic.getMusic().playSound(49);
			break;
		case 4:
			MyMusic.getMusic().playSound(49);
			if (IconM.iconM.specialElementCleanDirection) {
				iconId = iconID % 100 + 200;
			} else {
				iconId = iconID % 100 + 100;
			}
			break;
		case 5:
			MyMusic.getMusic().playSound(49);
			if (isLinear) {
				iconId = ID.candy;
			} else {
				iconId = iconID % 100 + 300;
			}
			break;
		case 6:
			MyMusic.getMusic().playSound(49);
			iconId = iconID % 100 + 300;
			break;
		case 7:
			MyMusic.getMusic().playSound(49);
			iconId = ID.candy;
			break;
		default:
			break;
		}

		// Dumplings add energy instead of score, and only while energy is below 100.
		if (iconID == ID.dumpling) {
			if (!(IconM.iconM.getEnergy() >= 100)) {
				addEnergyByDumplingQuantity(quantity);
			}
		} else {
			// Each piece is worth 30, halved once that colour's goal is met; for example, 4 pieces
			// with an active goal score 120.
			int score = eleScore.one_ele;
			if (MyMap.condition[iconID % 100 + 6] <= 0) {
				score /= 2;
			}

			ScoreRecorder.sr.add(score * quantity, 0, x, y);

			if (iconId != -1) {
				addIconByIconId(Row, Col, iconId);
			}
		}
	}

	private void addEnergyByDumplingQuantity(int quantity) {
		float energy = 0;
		switch (quantity) {
		case 3:
			energy = 10;
			break;
		case 4:
			energy = 20;
			break;
		case 5:
			if (isLinear) {
				energy = 50;
			} else {
				energy = 30;
			}
			break;
		case 6:
			energy = 30;
			break;
		case 7:
			energy = 50;
			break;
		default:
			break;
		}

		IconM.iconM.addEnergy(energy);
	}

	/**
	 * Draws random cells until it has that many distinct plain, free pieces, then turns them into
	 * siye cells.
	 */
	private void createSiye(int siye) {
		if (siye == 0) {
			return;
		}
		List<MyIcon> siyeIcons = new ArrayList<MyIcon>();
		int i = 0;
		while (i < siye) {
			int[] pos = getRandomPos();
			MyIcon siyeIcon = IconM.iconM.getIcon(pos[0], pos[1]);
			if (isNormalAndFree(siyeIcon)) {
				if (!siyeIcons.contains(siyeIcon)) {
					siyeIcons.add(siyeIcon);
					i++;
				}
			}
		}
		turnToSiye(siyeIcons);
	}

	private void createSE(int se_quantity) {
		if (se_quantity == 0) {
			return;
		}

		List<MyIcon> iconlist = new ArrayList<MyIcon>();
		int i = 0;
		while (i < se_quantity) {
			int[] pos = getRandomPos();
			MyIcon icon = IconM.iconM.getIcon(pos[0], pos[1]);
			if (isNormalAndFree(icon)) {
				if (!iconlist.contains(icon)) {
					iconlist.add(icon);
					i++;
				}
			}
		}

		turnToSE(iconlist);
	}

	/**
	 * Replaces the board entry in the same cell with a new special of the same colour and a random
	 * kind.
	 */
	private void turnToSE(List<MyIcon> iconList) {
		MyIcon icon;
		for (int i = 0; i < iconList.size(); i++) {
			icon = iconList.get(i);
			for (int j = 0; j < IconM.iconM.iconList.size(); j++) {
				MyIcon ic = IconM.iconM.iconList.get(j);
				if (icon.Row == ic.Row && icon.Col == ic.Col) {
					IconM.iconM.iconList.set(j,
							new MyIcon(ic.Row, ic.Col, ic.iconID
									+ getRandomSEBasic(), 1));
				}
			}
		}
	}

	private int getRandomSEBasic() {
		// Picks each of the three kinds with equal chance.
		int random = (int) (Math.random() * 3);
		return random == 0 ? ID.basis_not : random == 1 ? ID.basis_nod
				: ID.basis_bomb;
	}

	/**
	 * Stores colour + 1 so that 0 can mean an empty siye cell, then drops the piece from the board
	 * list.
	 */
	private void turnToSiye(List<MyIcon> siyeIcons) {
		MyIcon icon;
		for (int i = 0; i < siyeIcons.size(); i++) {
			icon = siyeIcons.get(i);
			MyMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
			IconM.iconM.iconList.remove(icon);
		}
	}

	/**
	 * Retries by recursion until it draws a cell below row 0 whose layout is not -1.
	 */
	private int[] getRandomPos() {
		int pos[] = new int[2];
		int row = (int) (Math.random() * MyMap.layout.length);
		int col = (int) (Math.random() * MyMap.layout[row].length);
		if (row != 0&& MyMap.layout[row][col] != -1) {
			pos[0] = row;
			pos[1] = col;
		} else {
			pos = getRandomPos();
		}
		return pos;
	}

	/**
	 * Accepts only plain colours 0 to 4 below row 0 that are free of vines and bosses.
	 */
	private boolean isNormalAndFree(MyIcon icon) {
		return icon != null && icon.Row != 0
				&& icon.vineNum <= 0 && icon.bossLevel <= 0
				&& icon.iconID < ID.dumpling;

	}

	private void resetSomeFlags() {//重置一些标记
		// The first scoring elimination after a move lights the revoke prop, unless it is already
		// active or a prop was just used. isAbleToCountSteps lets condition[0], the moves counter,
		// drop only once per move.
		if (!(PropClickListener.isRevokeActive || PropClickListener.isAfterUsingProp)) {
			PropClickListener.isRevokeActive = true;
			GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv
					.getDrawableRevokeLight());
		}
		if (IconM.iconM.isAbleToCountSteps) {
			MyMap.condition[0]--;
			IconM.iconM.isAbleToCountSteps = false;
		}
	}


	private void moving() {
		// Movement pauses while prop 1 is selected.
		if (PropClickListener.currentPropId == 1) {
			return;
		}
		switch (move_direction) {
		case MOVE_UP:
			this.y += OFF;
			move_distance -= OFF;
			// On arrival the grid position steps one cell and the reverse direction is stored for
			// a possible return trip. afterMove then decides whether the swap matched.
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Row--;
				revision();
				move_back_direction = MOVE_DOWN;
				afterMove();
			}
			break;
		case MOVE_RIGHT:
			this.x += OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Col++;
				revision();
				move_back_direction = MOVE_LEFT;
				afterMove();
			}
			break;
		case MOVE_DOWN:
			this.y -= OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Row++;
				revision();
				move_back_direction = MOVE_UP;
				afterMove();
			}
			break;
		case MOVE_LEFT:
			this.x -= OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Col--;
				revision();
				move_back_direction = MOVE_RIGHT;
				afterMove();
			}
			break;
		default:
			break;
		}
	}

	private void setBlinkIcons() {
		// Guide id 4 also makes every piece within one column of the touch-up piece blink.
		if (Guidance.isGuiding && MyGameViewNew.mgvn.blinkIcons != null) {
			for (MyIcon icon : MyGameViewNew.mgvn.blinkIcons) {
				icon.blink = true;
			}
			if (Properties.gid == 4) {
				for (MyIcon icon : IconM.iconM.iconList) {
					if (Math.abs(icon.Col - IconM.iconM.touchUpIcon.Col) <= 1) {
						icon.blink = true;
					}
				}
			}
		} 
	}

	private void afterMove() {
		// STATE_EX_FINISHED keeps the piece animating until IconM.iconM.isIconExFinished() reports
		// true; only then is the swap resolved.
		myState = STATE_EX_FINISHED;
		if (IconM.iconM.isIconExFinished()) {
			MyIcon tdIcon = IconM.iconM.touchDownIcon;
			MyIcon tuIcon = IconM.iconM.touchUpIcon;
			if (IconM.iconM.getSeExType()) {// 特殊元素交换
				exSe();
			} else {// swap
				// A candy swapped with a normal or special piece fires. Swapped with a mushroom,
				// diamond, envelope or dumpling, both pieces go back.
				if (tdIcon.iconID == ID.candy) {
					if (isAbleToExWithCandy(tuIcon)) {
						tdIcon.singleSe();
					} else {
						tdIcon.needToBack = true;
						tuIcon.needToBack = true;
						tdIcon.myState = STATE_PREPARE_TO_BACK;
						tuIcon.myState = STATE_PREPARE_TO_BACK;
					}
					return;
				} else if (tuIcon.iconID == ID.candy) {
					if (isAbleToExWithCandy(tdIcon)) {
						tuIcon.singleSe();
					} else {
						tdIcon.needToBack = true;
						tuIcon.needToBack = true;
						tdIcon.myState = STATE_PREPARE_TO_BACK;
						tuIcon.myState = STATE_PREPARE_TO_BACK;
					}
					return;
				}

				// Both ends are checked because each can complete its own run.
				tdIcon.checkAround();
				tuIcon.checkAround();

			}

		}
	}

	private boolean isAbleToExWithCandy(MyIcon icon) {
		return icon.iconID != ID.mushroom && icon.iconID != ID.diamond
				&& icon.iconID != ID.envelope && icon.iconID != ID.dumpling;
	}

	private void backing() {
		// Mirrors moving(), but on arrival the piece simply rests and the return direction is
		// cleared to -1.
		switch (move_back_direction) {
		case MOVE_UP:
			this.y += OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				move_distance = 0;
				Row--;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MOVE_RIGHT:
			this.x += OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				move_distance = 0;
				Col++;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MOVE_DOWN:
			this.y -= OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				move_distance = 0;
				Row++;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MOVE_LEFT:
			this.x -= OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				move_distance = 0;
				Col--;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		default:
			break;
		}
	}

	private void droping() {
		switch (drop_direction) {
		case DROP_DOWN:
			// Straight drops accelerate. With speeds 8, 8.8, 9.6, 10.4, 11.2 and 12, the 60 pixels
			// are covered in 6 frames.
			this.y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				// A piece that lands off the board or on a hole is removed together with its
				// effect.
				if (MyMap.checkPos(Row, Col)
						&& MyMap.layout[Row][Col] != -1) {
					this.revision();
					dropCheck();
				} else {
					IconM.iconM.iconList.remove(this);
					if (this.effectGroup != null)
						this.effectGroup.remove();
					break;
				}
			}

			drop_rate += 0.8f;// 加速度
			break;

		case DROP_LEFT_DOWN:
			this.x -= drop_rate;
			this.y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				this.revision();
				dropCheck();
			}

			break;
		case DROP_RIGHT_DOWN:
			this.x += drop_rate;
			this.y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				this.revision();
				dropCheck();
			}
			break;
		default:
			break;
		}
	}

	private boolean isNeedOneIcon(int row, int col) {
		boolean result = false;
		if ((int) MyMap.layout[row][col] != -1
				&& MyMap.stone_array[row][col] != 1
				&& MyMap.icef_array[row][col] <= 0
				&& MyMap.siye_array[row][col] <= 0
				&& MyMap.mianhua_array[row][col] < 100) {
			MyIcon icon = IconM.iconM.getIcon(row, col);
			if (icon == null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 传送门出口上方是否为空
	 * 
	 * @return
	 */
	private boolean wgOutIsEmpty() {
		// Looks up the exit of the gate group and checks the cell one row above it; a missing exit
		// position gives false.
		boolean result = false;
		int wgValue = MyMap.warp_gate_array[Row][Col];
		int groupId = MyMap.getWgGroupIdByWgValue(wgValue);
		int[] wgOutPos = MyMap.getWgPos(groupId, 2);
		if (wgOutPos != null) {
			MyIcon icon = IconM.iconM.getIcon(wgOutPos[0] - 1, wgOutPos[1]);
			if (icon == null) {// 如果传送口无，传送出去
				result = true;
			}
		}
		return result;

	}

	private void dropCheck() {// 消的元素落下后来查找掉落的路径
		// Nothing drops while this piece has a vine or while any piece is moving. The order of
		// preference is gate, straight down, down-left and down-right, and otherwise the piece
		// lands.
		if (vineNum != 0 || IconM.iconM.ifAnyIconMove()) {
			return;
		}
		int wgValue = MyMap.warp_gate_array[Row][Col];
		if (MyMap.getWgTypeByWgValue(wgValue) == 1 && wgOutIsEmpty()) {// 传送门有传送
			Row++;
			myState = STATE_DROP;
			drop_direction = DROP_DOWN;
			move_distance = 60;
			if (!MyMap.checkPos(Row, Col)
					|| MyMap.layout[Row][Col] == -1) {
				if (this.effectGroup != null)
					this.effectGroup.remove();
			}
		} else if (this.isNeedToDropDown()) {// 是否需要向下
			// When the cell below is a type-2 gate, this piece leaves the board and is replaced by
			// a copy of the piece at the group's type-1 gate, or simply removed if that gate is
			// empty.
			wgValue = MyMap.warp_gate_array[Row + 1][Col];
			if (MyMap.getWgTypeByWgValue(wgValue) == 2) {// 是否是传送门
				int groupId = MyMap.getWgGroupIdByWgValue(wgValue);
				int[] wgInPos = MyMap.getWgPos(groupId, 1);
				MyIcon inIcon = IconM.iconM.getIcon(wgInPos[0], wgInPos[1]);
				if (inIcon == null) {
					IconM.iconM.iconList.remove(this);
					removeStageActors();
					return;
				} else {
					if (iconID != inIcon.iconID) {
						IconM.iconM.iconList.remove(this);
						removeStageActors();
						MyIcon currentIcon = new MyIcon(Row, Col,
								inIcon.iconID, 1);
						IconM.iconM.iconList.add(currentIcon);
						return;
					}
				}
			}

			Row++;
			myState = STATE_DROP;
			drop_direction = DROP_DOWN;
			move_distance = 60;
		} else if (this.isNeedToDropLeftDown()) {// 向左下
			Row++;
			Col--;
			myState = STATE_DROP;
			drop_direction = DROP_LEFT_DOWN;
			move_distance = 60;
			// A diagonal step slows the drop to 75% of its current speed.
			drop_rate *= 0.75f;
		} else if (this.isNeedToDropRightDown()) {// 向右下
			Row++;
			Col++;
			myState = STATE_DROP;
			drop_direction = DROP_RIGHT_DOWN;
			move_distance = 60;
			drop_rate *= 0.75f;
		} else {
			// A mushroom with a playable cell below just rests. Otherwise it is collected: its
			// image shrinks, grows back and flies to the target over 1 second while IconM counts
			// it.
			if (iconID == ID.mushroom) {
				if (Row < MyMap.layout.length - 1
						&& MyMap.layout[Row + 1][Col] != -1) {
					myState=STATE_STAY;
					return;
				}
				imgMushroom.setOrigin(imgMushroom.getWidth() / 2,
						imgMushroom.getHeight() / 2);
				imgMushroom.setPosition(this.x, this.y);
				IconM.iconM.stage.addActor(imgMushroom);
				Action runAct = Actions.run(new Runnable() {//执行完移动和缩放等动画的后移除
							@Override
							public void run() {
								MyIcon.this.imgMushroom.remove();
							}
						});
				
				Action moveTo = Actions.moveTo(GameTopView.gtv.imgTarget.getX(),
						GameTopView.gtv.imgTarget.getY(), 1f,
						Interpolation.swingIn);

				Action scaleToSmall = Actions.scaleBy(-0.5f, -0.5f, 0.2f);
				Action scaleToBig = Actions.scaleBy(0.5f, 0.5f, 0.2f);
				SequenceAction sequence = Actions.sequence(scaleToSmall,
						scaleToBig);
				
				SequenceAction sequence2 = Actions.sequence(moveTo,runAct);
				imgMushroom.addAction(Actions.parallel(sequence,sequence2));//平行

				Row = MyMap.layout.length-1;
				myState = STATE_STAY;
				IconM.iconM.getOneMr();
			} else {
				switch (myState) {
				case STATE_STAY:
					myState = STATE_STAY;
					break;
				case STATE_DROP:
					// A finished drop resets the speed and clears isDrag, then checks for a run
					// formed by the fall; candy never starts one.
					resetDropRate();
					isDrag = false;
					if (iconID != ID.candy) {
						checkAround();
					} else {
						myState = STATE_STAY;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private boolean isNeedToDropRightDown() { // 向右下
		boolean result = false;

		// Drops down-right only inside the board when the diagonal path is open and the target
		// needs a piece, and the cell to the right is either blocked or empty and meant to stay
		// empty.
		if (Row != MyMap.layout.length - 1
				&& Col != MyMap.layout[0].length - 1
				&& checkRightDropDown() && isNeedOneIcon(Row + 1, Col + 1)) {
			MyIcon topIcon = IconM.iconM.getIcon(Row, Col + 1);
			if (MyMap.unableToDrop(Row, Col + 1)
					|| (topIcon == null && IconM.iconM.checkUpIfItShouldBeEmpty(
							Row, Col + 1))) {
				result = true;
			}
		}

		return result;
	}

	private boolean isNeedToDropLeftDown() {// 向左下
		boolean result = false;
		// Mirror of isNeedToDropRightDown for the left side.
		if (Row != MyMap.layout.length - 1 && Col != 0) {// 是否超出边界
			if (checkLeftDropDown() && isNeedOneIcon(Row + 1, Col - 1)) {// 左下是否需要icon
				MyIcon topIcon = IconM.iconM.getIcon(Row, Col - 1);
				if (MyMap.unableToDrop(Row, Col - 1)
						|| (topIcon == null && IconM.iconM
								.checkUpIfItShouldBeEmpty(Row, Col - 1))) {
					result = true;
				}
			}
		}
		return result;
	}

	private boolean isNeedToDropDown() {// 向下
		// Drops straight down only when the cell below needs a piece and the map allows a downward
		// move from here.
		if (Row != MyMap.layout.length - 1) {
			if (isNeedOneIcon(Row + 1, Col)) {
				if (MyMap.isAbleToMove(Row, Col, MOVE_DOWN)) {
					return true;
				}
			}
		}
		return false;
	}

	private void setWarpGate(int wgValue) {
		// Starts the piece at the group's type-1 gate falling one cell, unless the gate is empty
		// or that piece has a vine.
		int groupId = MyMap.getWgGroupIdByWgValue(wgValue);
		int[] inPos = MyMap.getWgPos(groupId, 1);
		MyIcon inIcon = IconM.iconM.getIcon(inPos[0], inPos[1]);
		if (inIcon != null && inIcon.vineNum == 0) {
			inIcon.myState = STATE_DROP;
			inIcon.drop_direction = DROP_DOWN;
			inIcon.move_distance = 60;
		}
	}

	public boolean checkLeftDropDown() {
		// The four clauses together are true exactly when left-then-down or down-then-left is open
		// between this cell and the lower-left cell.
		if ((MyMap.isAbleToMove(Row, Col, MyIcon.MOVE_LEFT) || MyMap
				.isAbleToMove(Row, Col, MyIcon.MOVE_DOWN))
				&& (MyMap.isAbleToMove(Row + 1, Col - 1, MyIcon.MOVE_UP) || MyMap
						.isAbleToMove(Row + 1, Col - 1, MyIcon.MOVE_RIGHT))
				&& (MyMap.isAbleToMove(Row, Col, MyIcon.MOVE_LEFT) || MyMap
						.isAbleToMove(Row + 1, Col - 1, MyIcon.MOVE_RIGHT))
				&& (MyMap.isAbleToMove(Row, Col, MyIcon.MOVE_DOWN) || MyMap
						.isAbleToMove(Row + 1, Col - 1, MyIcon.MOVE_UP))) {
			return true;
		}
		return false;
	}

	/**
	 * The same two-path test toward the lower-right cell.
	 */
	public boolean checkRightDropDown() {
		if ((MyMap.isAbleToMove(Row, Col, MyIcon.MOVE_RIGHT) || MyMap
				.isAbleToMove(Row, Col, MyIcon.MOVE_DOWN))
				&& (MyMap.isAbleToMove(Row + 1, Col + 1, MyIcon.MOVE_UP) || MyMap
						.isAbleToMove(Row + 1, Col + 1, MyIcon.MOVE_LEFT))
				&& (MyMap.isAbleToMove(Row, Col, MyIcon.MOVE_RIGHT) || MyMap
						.isAbleToMove(Row + 1, Col + 1, MyIcon.MOVE_LEFT))
				&& (MyMap.isAbleToMove(Row, Col, MyIcon.MOVE_DOWN) || MyMap
						.isAbleToMove(Row + 1, Col + 1, MyIcon.MOVE_UP))) {
			return true;
		}
		return false;
	}

	public void goingToDie(int dyingAnimId) {
		// Immortal pieces only lose isDrag. A piece already dying keeps its first animation id.
		if (isImmortal()) {
			this.isDrag = false;
		} else {
			if (myState != STATE_PREPARE_TO_DIE && myState != STATE_DYING) {
				this.dyingAnimId = dyingAnimId;
				myState = STATE_PREPARE_TO_DIE;
			}
		}
	}

	public boolean isImmortal() {
		return Row == 0||iconID == ID.mushroom;
	}

	private int ele_num;

	private void clearVine() {
		// The vine takes the hit instead of the piece: it scores 48 points and plays the piece's
		// dying animation.
		MyMusic.getMusic().playSound( 47);
		vineNum = 0;
		MyMap.vine_array[Row][Col] = 0;
		ScoreRecorder.sr.add(eleScore.vine, 0, this.x, this.y);
		GameTopView.score += eleScore.vine;
		Zhuan.myZhuan.addEFF(Row, Col, 1);
		displayDyingAnim(dyingAnimId);
	}

	private void updateCotton() {

		int direction[] = new int[4];
		// Neighbours out of range are -1; the upward neighbour is read only from row 2 down, so
		// row 0 is never touched.
		direction[0] = Row > 1 ? MyMap.mianhua_array[Row - 1][Col] : -1;
		direction[1] = Row < MyMap.mianhua_array.length - 1 ? MyMap.mianhua_array[Row + 1][Col]
				: -1;
		direction[2] = Col > 0 ? MyMap.mianhua_array[Row][Col - 1] : -1;
		direction[3] = Col < MyMap.mianhua_array[0].length - 1 ? MyMap.mianhua_array[Row][Col + 1]
				: -1;
		int mianValue;
		for (int i = 0; i < direction.length; i++) {
			mianValue = direction[i];
			if (mianValue != -1) {
				if (mianValue >= 100) {

					// Values of 100 or more pack three digits that are peeled one per hit: first
					// the units, then the tens, which pay 20 or 50 money, then the hundreds. For
					// example, 123 becomes 122, 120 pays 50 and becomes 100, and 100 becomes 0.
					int cottonDown = mianValue / 100;// 百位
					int sandWich = (mianValue - 100) / 10;// 夹心，十位
					int layerNum = (mianValue - 100) % 10;// 层数，个位
					if (layerNum > 0) {
						layerNum--;
						Zhuan.myZhuan.addEFF(Row, Col, 6, i);
					} else if (sandWich > 0) {
						switch (sandWich) {
						case 1:
							Properties.myMoney += 20;
							sandWich--;
							Zhuan.myZhuan.addEFF(Row, Col, 7, i);
							break;
						case 2:
							Properties.myMoney += 50;
							sandWich -= 2;
							Zhuan.myZhuan.addEFF(Row, Col, 8, i);
							break;
						default:
							break;
						}
						
						MyPreferences.putInt("金钱", Properties.myMoney);
						MyPreferences.Finish();
					} else if (cottonDown > 0) {
						cottonDown--;
					}
					mianValue = layerNum + cottonDown * 100 + sandWich
							* 10;
					direction[i] = mianValue;
				}

				// Values below 100 are written back unchanged.
				switch (i) {
				case 0:// 上
					MyMap.mianhua_array[Row - 1][Col] = direction[i];
					break;
				case 1:// 下
					MyMap.mianhua_array[Row + 1][Col] = direction[i];
					break;
				case 2:// 左
					MyMap.mianhua_array[Row][Col - 1] = direction[i];
					break;
				case 3:// 右
					MyMap.mianhua_array[Row][Col + 1] = direction[i];
					break;
				default:
					break;
				}
			}
		}
	}

	private void updateIceFlowers() {
		int value;
		int direction[] = new int[4];
		direction[0] = Row > 1 ? MyMap.icef_array[Row - 1][Col] : -1;
		direction[1] = Row < MyMap.icef_array.length - 1 ? MyMap.icef_array[Row + 1][Col]
				: -1;
		direction[2] = Col > 0 ? MyMap.icef_array[Row][Col - 1] : -1;
		direction[3] = Col < MyMap.icef_array[0].length - 1 ? MyMap.icef_array[Row][Col + 1]
				: -1;
		for (int i = 0; i < direction.length; i++) {
			value = direction[i];
			if (value != -1) {
				// Each neighbour with a positive value loses one level. Effect ids come from {4,
				// 2, 3} by level, so levels 1 to 3 are expected. The 48 points are halved once the
				// ice goal condition[2] is met.
				if (value > 0) {
					if (MyMap.condition[2] > 0) {
						MyMap.condition[2]--;
					}
					MyMusic.getMusic().playSound(46);
					int faId = new int[] { 4, 2, 3 }[value - 1];
					Zhuan.myZhuan.addEFF(Row, Col, faId, i);
					value--;
					int score = eleScore.ice;
					if (MyMap.condition[2] <= 0) {
						score /= 2;
					} else {
						addFloorAction(1);
					}
					GameTopView.score += score;
					ScoreRecorder.sr.add(score, 0, this.x, this.y);
					direction[i] = value;
				}

				switch (i) {
				case 0:// 上
					MyMap.icef_array[Row - 1][Col] = direction[i];
					break;
				case 1:// 下
					MyMap.icef_array[Row + 1][Col] = direction[i];
					break;
				case 2:// 左
					MyMap.icef_array[Row][Col - 1] = direction[i];
					break;
				case 3:// 右
					MyMap.icef_array[Row][Col + 1] = direction[i];
					break;
				default:
					break;
				}
			}
		}
	}

	// 木头和冰
	private void updateWoodAndIce() {
		// Floor 1 is wood and drops to 0. Floor 2 is ice and drops to 0, and floor 3 drops to 2.
		// Each hit reduces the wood goal condition[1] or the ice goal condition[2] while it is
		// positive, and otherwise halves the score.
		if (MyMap.floor_array[Row][Col] > 0) {
			int score;
			if (MyMap.floor_array[Row][Col] == 1) {
				MyMusic.getMusic().playSound(48);
				score = eleScore.wood;
				if (MyMap.condition[1] > 0) {
					MyMap.condition[1]--;
					addFloorAction(0);
				} else {
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, this.x, this.y);
				GameTopView.score += score;
				Zhuan.myZhuan.addEFF(Row, Col, 5);
				MyMap.floor_array[Row][Col]--;
				MySuccess.setCJ(11, -1);
			} else if (MyMap.floor_array[Row][Col] == 2) {
				MyMusic.getMusic().playSound(46);
				score = eleScore.ice;
				if (MyMap.condition[2] > 0) {
					MyMap.condition[2]--;
					addFloorAction(1);
				} else {
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, this.x, this.y);
				GameTopView.score += score;
				Zhuan.myZhuan.addEFF(Row, Col, 0);
				MyMap.floor_array[Row][Col] -= 2;
				MySuccess.setCJ(10, -1);
			} else if (MyMap.floor_array[Row][Col] == 3) {
				MyMusic.getMusic().playSound(46);
				score = eleScore.ice;
				if (MyMap.condition[2] > 0) {
					MyMap.condition[2]--;
					addFloorAction(1);
				} else {
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, this.x, this.y);
				GameTopView.score += score;
				Zhuan.myZhuan.addEFF(Row, Col, 0);
				MyMap.floor_array[Row][Col]--;
				MySuccess.setCJ(10, -1);
			}
		}
	}

	private void addFloorAction(int typeId) {
		// Flies a copy of the floor image to the goal target in 0.4 seconds, fades it over 0.5
		// seconds, then removes it.
		final Image imgFloor = new Image(atlas.findRegion(typeId == 0 ? "green"
				: "cloud1"));
		imgFloor.setSize(40, 43);
		imgFloor.setPosition(this.x, this.y);
		IconM.iconM.stage.addActor(imgFloor);

		float x = GameTopView.gtv.imgTarget.getX();
		float y = GameTopView.gtv.imgTarget.getY();
		Action moveTo = Actions.moveTo(x, y, 0.4f);
		Action fadeOut = Actions.fadeOut(0.5f);
		Action run_act = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgFloor.remove();
			}
		});
		imgFloor.addAction(Actions.sequence(moveTo, fadeOut, run_act));
	}

	private void displayDyingAnim(int dyingAnimId) {
		MyEff.myEff.addEFF(Row, Col, dyingAnimId);
	}

	private void setDie() {
		// A cat cell adds 10 energy. The first death after a move sets isAbleToMoveBoss.
		if(MyMap.cat_array[Row][Col]==1){
			IconM.iconM.addEnergy(10);
		}
		if(IconM.iconM.icon_moved){
			IconM.iconM.icon_moved=false;
			IconM.iconM.isAbleToMoveBoss=true;
		}
		isDied = true;
		// A siye piece gives a reward: three times in four, a special of its colour with type ×
		// 100 added; otherwise 5 extra moves, or 300 more time when moves are not tracked
		// (condition[0] is -1).
		if (isSiye) {
			Random ran = new Random();
			int type = ran.nextInt(4) + 1;
			if (type != 4) {
				IconM.iconM.iconList.add(new MyIcon(Row, Col, iconID + type
						* 100, 1));
			} else {
				if (MyMap.condition[0] != -1) {
					MyMap.condition[0] += 5;
				} else {
					GameTopView.gtv.nowTime += 300;
				}
			}

		}


		// 饺子有概率随机增加一种道具的使用次数
		if (iconID == ID.dumpling) {
			Zhuan.myZhuan.addEFF(Row, Col, 17);
			// A 20% chance adds one use to a randomly chosen prop.
			int dumplingType = (int) (Math.random() * 100);
			if (dumplingType < 20) {
				int index = (int) (Math.random() * PropClickListener.temp_use_times.length);
				PropClickListener.temp_use_times[index]++;
			}
		}

		if (this.effectGroup != null) {
			this.effectGroup.remove();
		}

		// A mushroom may be created in this column, and the run size held by this piece spawns a
		// special.
		IconM.iconM.createOneMushroom(Col);
		generateSeByQuantity(quantity);
		if (iconID != ID.dumpling) {
			Action runAct = Actions.run(new Runnable() {
				@Override
				public void run() {
					if (eliminateGroup != null) {
						eliminateGroup.remove();
					}
				}
			});
			
			if (eliminateGroup != null) {
				eliminateGroup.addAction(Actions.sequence(Actions.delay(0.5f),
						runAct));
			}

			// Diamonds and envelopes pay money, saved at once under the key "金钱". Plain pieces
			// score 30, halved once their colour goal is met, and otherwise fly to the goal icon.
			int score = eleScore.one_ele;
			if (iconID == ID.diamond) {
				Properties.myMoney += 20;
				Math.random();
				MyPreferences.putInt("金钱", Properties.myMoney);
				MyPreferences.Finish();
			} else if (iconID == ID.envelope) {
				Properties.myMoney += 50;
				MyPreferences.putInt("金钱", Properties.myMoney);
				MyPreferences.Finish();
			} else if (iconID != ID.candy) {
				if (MyMap.condition[iconID % 100 + 6] <= 0) {
					score /= 2;
				} else {
					addEleAction(iconID % 100);
				}
			}

			GameTopView.score += score;

		}

	}

	/**
	 * Flies a copy of the colour image to that colour's goal icon, offset 3 pixels, then fades it
	 * and removes it.
	 */
	private void addEleAction(int ele_type_id) {
		imgEle = new Image(atlas.findRegion("g" + ele_type_id));
		imgEle.setSize(40, 43);
		imgEle.setPosition(this.x, this.y);
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[i + 6] >= 0) {
				ele_num = i;
			}
		}
		IconM.iconM.stage.addActor(imgEle);
		
		target_x =GameTopView.gtv.imgEles[ele_type_id].getX()-3;
		target_y =GameTopView.gtv.imgEles[ele_type_id].getY()-3;
		Action moveTo = Actions.moveTo(target_x, target_y, 0.4f);
		Action fadeOut = Actions.fadeOut(0.5f);
		Action run_act = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgEle.remove();
			}
		});
		imgEle.addAction(Actions.sequence(moveTo, fadeOut, run_act));
	}

	private void doSthByExType(int exType) {
		// Plays a sound and records achievements for the two-digit exchange codes; any other code
		// does nothing.
		switch (exType) {
		case 11:
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, twice);
			break;
		case 12:
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, twice);
			break;
		case 13:
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(7, once);
			MySuccess.setCJ(6, once);
			break;
		case 14:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(7, 0);
			MySuccess.setCJ(8, once);
			break;
		case 22:
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, twice);
			break;
		case 23:
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(7, once);
			MySuccess.setCJ(6, once);
			break;
		case 24:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(7, 0);
			MySuccess.setCJ(8, once);
			break;
		case 33:
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(6, twice);
			break;
		case 34:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(6, 0);
			MySuccess.setCJ(8, once);
			break;
		case 44:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(8, twice);
			break;
		default:
			break;
		}
	}

	private void exSe() {
		MyIcon tdIcon = IconM.iconM.touchDownIcon;
		MyIcon tuIcon = IconM.iconM.touchUpIcon;
		int exType = IconM.iconM.seExType;
		doSthByExType(exType);
		// A swap involving candy turns colours into specials; any other pair of specials uses the
		// combined effects in exSe(MyIcon, MyIcon).
		if (tdIcon.iconID == ID.candy || tuIcon.iconID == ID.candy) {
			exSeInvolveCandy(tdIcon, tuIcon);
		} else {
			exSe(tdIcon, tuIcon);
		}
	}

	private void exSeInvolveCandy(MyIcon tdIcon, MyIcon tuIcon) {
		// Two candies kill every piece below row 0 and add every siye cell. The second loop then
		// marks every listed piece, and goingToDie leaves the immortal ones alive.
		if (tdIcon.iconID == ID.candy && tuIcon.iconID == ID.candy) {
			tdIcon.isUse = true;
			tuIcon.isUse = true;
			MyIcon icon;
			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				icon = IconM.iconM.iconList.get(i);
				if (icon.Row > 0) {
					icon.goingToDie(0);
				}
			}

			List<MyIcon> siyeList = new ArrayList<MyIcon>();
			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = 0; col < MyMap.siye_array[row].length; col++) {
					addSiyeIcon(row, col, siyeList);
				}
			}

			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				icon = IconM.iconM.iconList.get(i);
				icon.goingToDie(0);
			}

			return;
		}

		// With one candy, the candy waits 42 frames. Every piece of the partner's colour below row
		// 0 is rebuilt as a copy of the partner's id with se_origin, keeping its boss level, so
		// each one fires through seReadyToDie; the swapped special itself switches to
		// STATE_SPECIAL_DIE.
		int nId = tdIcon.iconID % 100;
		int seId = tdIcon.iconID;
		if (tdIcon.iconID == ID.candy) {
			tdIcon.isUse = true;
			tdIcon.counterBeforeDie = -30;
			tdIcon.myState = STATE_PREPARE_TO_DIE;
			nId = tuIcon.iconID % 100;
			seId = tuIcon.iconID;// seId为与candy交换的那个元素的id
		} else {
			tuIcon.isUse = true;
			tuIcon.counterBeforeDie = -30;
			tuIcon.myState = STATE_PREPARE_TO_DIE;
		}

		MyIcon icon;
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			icon = IconM.iconM.iconList.get(i);
			if (translateIconId(icon.iconID) == nId && icon.Row > 0) {// 不包括0行
				if (icon.iconID >= 100) {
					if (icon != tdIcon && icon != tuIcon) {
						icon.removeStageActors();
						IconM.iconM.iconList.set(i, new MyIcon(icon.Row,
								icon.Col, seId, se_origin,icon.bossLevel));
					} else {
						icon.myState = STATE_SPECIAL_DIE;
					}
				} else {
					if(icon.imgBoss != null){
						icon.imgBoss.remove();
					}
					IconM.iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col,
							seId, se_origin,icon.bossLevel));
				}
			}
		}

		// Siye cells of that colour die as well.
		for (int row = 1; row < MyMap.siye_array.length; row++) {
			for (int col = 0; col < MyMap.siye_array[row].length; col++) {
				int siye = MyMap.siye_array[row][col];
				if (siye - 1 == nId) {
					MyIcon siyeIcon = new MyIcon(row, col, nId,
							true);
					IconM.iconM.iconList.add(siyeIcon);
					siyeIcon.goingToDie(0);
				}
			}
		}

	}

	private void exSe(MyIcon tdIcon, MyIcon tuIcon) {
		int exType = IconM.iconM.seExType;
		tdIcon.isUse = true;
		tuIcon.isUse = true;
		MyIcon icon;
		List<MyIcon> iconList = new ArrayList<MyIcon>();
		// Codes 11, 12 and 22 reset isUse so that both pieces fire normally. Code 13 clears the
		// three columns around the touch-down piece, and code 23 the three rows.
		switch (exType) {
		case 22:
		case 11:
		case 12:
			tdIcon.isUse = false;
			tuIcon.isUse = false;
			tdIcon.singleSe();
			tuIcon.singleSe();
			break;
		case 13:
			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				icon = IconM.iconM.iconList.get(i);
				if (!(Math.abs(icon.Col - tdIcon.Col) > 1)) {
					icon.dyingAnimId = 0;
					iconList.add(icon);
				}
			}
			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = tdIcon.Col - 1; col <= tdIcon.Col + 1; col++) {
					if (MyMap.checkPos(row, col)) {
						addSiyeIcon(row, col, iconList);
					}
				}
			}

			break;
		case 23:
			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				icon = IconM.iconM.iconList.get(i);
				if (!(Math.abs(icon.Row - tdIcon.Row) > 1)) {
					icon.dyingAnimId = 0;
					iconList.add(icon);
				}
			}
			for (int row = tdIcon.Row - 1; row <= tdIcon.Row + 1; row++) {
				if (MyMap.checkPos(row, 0)) {
					for (int col = 0; col < MyMap.siye_array[row].length; col++) {
						if (row != 0) {
							addSiyeIcon(row, col, iconList);
						}
					}
				}
			}
			break;
		case 33:
			int tRow = tdIcon.Row;
			int tCol = tdIcon.Col;
			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				icon = IconM.iconM.iconList.get(i);
				// The area is a 5 × 3 block plus a 3 × 5 block (21 cells) and the four cells three
				// steps straight out, 25 cells in all; && binds tighter than ||, so each
				// distance-3 test pairs with its own line check.
				if ((Math.abs(icon.Row - tRow) <= 2 && Math
						.abs(icon.Col - tCol) <= 1)
						|| (Math.abs(icon.Col - tCol) <= 2 && Math.abs(icon.Row
								- tRow) <= 1)
						|| (Math.abs(icon.Row - tRow) == 3)
						&& icon.Col == tCol
						|| (Math.abs(icon.Col - tCol) == 3) && icon.Row == tRow) {
					icon.dyingAnimId = 3;
					iconList.add(icon);
				}
			}

			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = 0; col < MyMap.siye_array[row].length; col++) {
					if ((Math.abs(row - tRow) <= 2 && Math.abs(col - tCol) <= 1)
							|| (Math.abs(col - tCol) <= 2 && Math.abs(row
									- tRow) <= 1)
							|| (Math.abs(row - tRow) == 3) && col == tCol
							|| (Math.abs(col - tCol) == 3) && row == tRow) {
						addSiyeIcon(row, col, iconList);
					}
				}
			}

			break;
		default:
			break;
		}

		// Pieces set straight to STATE_PREPARE_TO_DIE skip goingToDie, and prepareToDie returns
		// row 0 pieces and mushrooms to rest.
		for (MyIcon myIcon : iconList) {
			if (myIcon.iconID >= 100 && !myIcon.isUse) {
				myIcon.singleSe();
			} else {
				myIcon.myState = STATE_PREPARE_TO_DIE;
			}
		}

	}

	/**
	 * Creates a siye piece whose colour is the stored value minus 1 and adds it to both the board
	 * list and the victim list; empty cells (0) are skipped.
	 */
	private void addSiyeIcon(int row, int col, List<MyIcon> iconList) {
		int siye = MyMap.siye_array[row][col];
		if (siye > 0) {
			MyIcon siyeIcon = new MyIcon(row, col, siye - 1,
					true);
			IconM.iconM.iconList.add(siyeIcon);
			iconList.add(siyeIcon);
		}
	}

}
