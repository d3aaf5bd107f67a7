/*
 * Each MMIcon is one piece on a match-three board, keeping its own grid cell (Row, Col) and pixel
 * position (x, y). The manager calls act each frame to step a state machine that covers swapping,
 * bouncing back, nudging on a blocked swap, shuffling, falling and dying. It calls draw to render
 * the sprites. Icons share state through MMIconM.iconM (the live iconList, the stage and the two
 * touched icons) and through MMMap's static grids and goal counters. A swap runs setMove, then
 * moving, then afterMove, which resolves matches with checkAround or special swaps with exSe.
 * Icons that die go through goingToDie, prepareToDie and dying, which score, damage nearby
 * obstacles and may spawn specials; dropCheck then lets icons fall and re-match.
 */
package com.mimeza.screen.mmgame.icon;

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
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.screen.mmgame.pe.MyEff;
import com.mimeza.screen.mmgame.pe.ScoreRecorder;
import com.mimeza.screen.mmgame.pe.Zhuan;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MMIcon {
	/**
	 * Plain colour icons have small ids, and specials add a basis of 100, 200 or 300 to their
	 * colour, so checkAround compares ids modulo 100. For example, colour 3 with basis_not gives
	 * 203, and translateIconId(203) is 3. Candy (400) has no colour and maps to -1.
	 */
	public static final class ID{
		public static final int basis_nod = 100;
		public static final int basis_not = 200;
		public static final int basis_bomb = 300;
		public static final int diamond = 10;
		public static final int envelope = 20;
		public static final int dumpling = 5;
		public static final int mushroom = 50;
		public static final int candy = 400;
	}
	
	/**
	 * Points per cleared element. Callers halve the value once the level goal for that element has
	 * reached zero.
	 */
	public static final class eleScore{
		public static final int one_ele = 30;
		public static final int vine = 48;
		public static final int ice = 48;
		public static final int wood = 48;
		
		public static final int one_cloud = 48;
		public static final int two_cloud = 48;
		public static final int three_cloud = 48;
		
		public static final int big_boss = 48;
		public static final int small_boss = 42;
	}
	
	/**
	 * Directions 1 to 4 drive swaps, back moves and blocked nudges; the diagonal values 5 to 8 are
	 * handled only in shuffle().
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
	 * act() dispatches on these values, and draw() uses the dying sprite only for PREPARE_TO_DIE
	 * and DYING.
	 */
	public static final int STATE_STAY = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_PREPARE_TO_BACK = 2;
	public static final int STATE_BACK = 3;
	public static final int STATE_PREPARE_TO_DIE = 4;
	public static final int STATE_DYING = 5;
	public static final int STATE_DROP = 6;
	public static final int STATE_SPECIAL_DIE = 7;
	public static final int STATE_SHUFFLE = 8;
	public static final int STATE_EX_FINISHED = 9;
	public static final int STATE_BAN_EX = 10;
	
	/**
	 * Pixels per frame when a swapped icon returns. A 60 px trip takes 8 frames, ending at -4, and
	 * revision() then snaps it back to the grid.
	 */
	private static final float backRate = 8;
	/**
	 * Pixels per frame for the blocked-swap nudge. ban_ex_distance of 15 needs 8 frames each way.
	 */
	private static final float ban_ex_rate = 2;
	/**
	 * Passing this as diedOrigin makes the new icon start in STATE_SPECIAL_DIE, so it fires its
	 * effect after a short delay.
	 */
	public static final int se_origin = 10;
	private static final float ban_ex_distance = 15;
	
	/**
	 * Bottom-left corner of the 60x60 cell in stage coordinates; sprites are centred on (x + 30, y
	 * + 30).
	 */
	public float x;
	public float y;
	/**
	 * Scale during the entrance animation, growing from 0 to 1 in playCome.
	 */
	public float comeSc = 0;
	/**
	 * Size of the match that killed this icon, set only on the icons that called setQuantity. It
	 * feeds count() and generateSeByQuantity().
	 */
	private int quantity;
	/**
	 * Set when a five-icon match lies in a single row or column; it chooses candy over a bomb and
	 * a larger energy reward.
	 */
	private boolean isLinear;
	/**
	 * False on the outward leg of a blocked-swap nudge and true on the return leg.
	 */
	private boolean banExFlag;

	/**
	 * Shared by all icons and loaded the first time the full constructor runs.
	 */
	private static TextureAtlas atlas;
	public Array<Sprite> fa_icon;
	public Array<Sprite> vine;
	/**
	 * Index into fa_icon of the frame drawn now.
	 */
	private int fa_icon_index;
	public boolean isBePressed;
	public boolean isDrag;
	public boolean isForcedMovement;
	public boolean isShiver;
	public boolean shiverFlag;
	public int bossLevel;
	public Image imgBoss;
	public boolean isUse;
	public Rectangle rectangle;
	public int iconID;
	/**
	 * Grid coordinates. Row 0 sits outside play: icons there are immortal and never matched or
	 * cleared.
	 */
	public int Row;
	public int Col;
	public Group eliminateGroup;
	public boolean isCome;
	/**
	 * Idle pause length in 60-tick steps, and the counter of those steps, used by
	 * updateNormalIconIndex.
	 */
	private int animSpan;
	private int animCounter;
	public int myState;
	public Sprite xxIcon;
	private ParticleEffect effect;
	private ParticleEffect eliminateEffect;
	public Group effectGroup;;
	/**
	 * Cycles 0..6 while blinking, giving alpha values from 0.3 to 0.9.
	 */
	private int alphaIndex;
	public boolean blink;
	private int blink_delay;
	private Image imgMushroom;
	private Image imgIconMask;
	public boolean bossNeedTurnToSmall;
	/**
	 * Cell held before the current swap, used by prepareToBack to find the swap partner.
	 */
	private int formerRow;
	private int formerCol;
	public boolean guideToMove;
	public boolean guideToShowUp;
	/**
	 * Set by checkAround or afterMove when a swap produced no match. Both partners must carry it
	 * before either one moves back.
	 */
	private boolean needToBack;
	public boolean isKilledByNotOrNod;
	public static TextureRegion trIconMask;
	private static Sprite spBossFade;
	private Group getPropsGroup;
	private Image imgTran;
	private Image imgProp;
	public boolean isMoved;
	/**
	 * Holds one of DROP_DOWN, DROP_LEFT_DOWN or DROP_RIGHT_DOWN while falling.
	 */
	private int drop_direction = -1;
	/**
	 * Pixels per frame while falling. It grows by 0.8 each straight-down frame, is scaled by
	 * drop_ratio on a diagonal step, and is reset to DROP_RATE only when the icon lands.
	 */
	private float drop_rate;
	private static final float DROP_RATE = 8;
	private static final float drop_ratio = 0.75f;
	/**
	 * Pixels left in the current move, back move, nudge or fall. It is checked for reaching zero
	 * or below.
	 */
	private float move_distance;
	private int move_direction;
	private int move_back_direction;
	private int special_die_index;
	public int counterBeforeDie;
	public int dyingAnimId;
	private int bounceIndex;
	private boolean isAbleToBounce;
	/**
	 * Frames an icon waits in STATE_PREPARE_TO_DIE before it dies or loses a vine. Candy swaps
	 * start the counter at -30, making the wait 42 frames.
	 */
	private static final int duration_before_die = 12;
	public boolean isSiye;
	public int vineAnimIndex;
	public int vineNum;
	private boolean isNormalDie;
	/**
	 * These values are kept apart from the MOVE_ constants, so drop directions never collide with
	 * swap directions.
	 */
	private static final int DROP_DOWN = 200;
	private static final int DROP_LEFT_DOWN = 201;
	private static final int DROP_RIGHT_DOWN = 202;
	/**
	 * Shuffle step per frame. A 120 px shuffle therefore takes 60 frames.
	 */
	private static final float SHUFFLE_RATE = 2;
	/**
	 * Swap step per frame. A 60 px swap takes 8 frames.
	 */
	private static final float OFF = 8;
	private int shuffleDirection;
	private float shuffleOffset;
	/**
	 * Horizontal jitter of the boss image while shivering, and the counts passed to
	 * MySuccess.setCJ.
	 */
	private final float shiver_offset_x = 2;
	int once = 1;
	int twice = 2;

	/**
	 * Builds only a grid position with no sprites. Row 2, Col 1 gives x = 90 and y = 670 -
	 * MMMap.OFFSET_Y.
	 */
	public MMIcon(int Row, int Col) {
		x = Col * 60 + 30;
		y = 790 - MMMap.OFFSET_Y - Row * 60;
	}

	/**
	 * Full constructor. diedOrigin 0 makes the icon grow in from scale 0; se_origin makes it start
	 * in the special-die state at full size; any other value makes it stay at full size. bossLevel
	 * above 0 adds a boss overlay through setBoss.
	 */
	public MMIcon(int Row, int Col, int iconID,int diedOrigin,final int bossLevel){
		this.bossLevel = bossLevel;
		isUse = false;
		indexBoss = 0;
		this.iconID = iconID;
		// Specials (id 100 and above) get a particle group on the stage and in the manager's peSE
		// list. x and y are still 0 at this point, and updateSePePos moves the group on each draw.
		if(iconID >= 100){
			effectGroup = createEffectGroup(x, y, iconID);
			if(MMIconM.iconM.peSE == null){
				MMIconM.iconM.peSE = new ArrayList<Group>();
			}
			MMIconM.iconM.peSE.add(effectGroup);
			MMIconM.iconM.stage.addActor(effectGroup);
			// Keeps the level actor one z-step above the new effect group.
			if(MMGameScreen.gs.mView.level != null && MMGameScreen.gs.mView.level.hasParent()){
				MMGameScreen.gs.mView.level.setZIndex(effectGroup.getZIndex()+1);
			}
		}
		this.Row = Row;
		this.Col = Col;
		x = Col * 60 + 30;
		y = 790 - MMMap.OFFSET_Y - Row * 60;
		// Lazy load of the shared atlas, so the first full icon built pays the loading cost.
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
		}
		
		// xxIcon is the frame shown while dying. Diamond and envelope reuse their own picture;
		// other ids below 50 use region "xx"+id, and ids from 50 upward have none, so draw falls
		// back to the live frame.
		if (iconID < 50) {
			if(iconID == 10){
				xxIcon = new Sprite(atlas.findRegion("icon_diamond"));
			}else if(iconID == 20){
				xxIcon = new Sprite(atlas.findRegion("icon_envelope"));
			}else{
				xxIcon = new Sprite(new TextureRegion(atlas.findRegion("xx"+iconID)));
			}
		}
		if(iconID == 10){
			fa_icon = new Array<Sprite>();
			fa_icon.add(new Sprite(atlas.findRegion("icon_diamond")));
		}else if(iconID == 20){
			fa_icon = new Array<Sprite>();
			fa_icon.add(new Sprite(atlas.findRegion("icon_envelope")));
		}else{
			// Animated frames come from every atlas region named "g"+id.
			fa_icon = atlas.createSprites("g"+iconID);
		}
		// Each icon gets its own Array built from the manager's oneVine frames, which drawVine
		// cycles through.
		vine = new Array<Sprite>(MMIconM.iconM.oneVine);
		imgMushroom = new Image(atlas.createSprite("g50",0));
		rectangle = new Rectangle(x, y, 60, 60);
		// Chooses the entry mode from diedOrigin; see the constructor comment for the three cases.
		if (diedOrigin == 0) {
			isCome = true;
			comeSc = 0;
			myState = STATE_STAY;
		}else if(diedOrigin == se_origin){
			comeSc = 1;
			myState = STATE_SPECIAL_DIE;
		} else {
			comeSc = 1;
			myState = STATE_STAY;
		}
		setIconScale(comeSc, comeSc);

		// Adds 5 to a random value, so idle pauses differ between icons.
		animSpan = Tools.getRandom(10) + 5;
		setBoss(false);
		resetDropRate();
	}
	
	/**
	 * Lightweight icon that stands for a siye cell; it is never drawn.
	 */
	public MMIcon(int Row, int Col, int iconID,boolean isSiye) {
		this.Row = Row;
		this.Col = Col;
		this.iconID = iconID;
		this.isSiye = isSiye;
		myState = STATE_STAY;
		x = Col * 60 + 30;
		y = 790 - MMMap.OFFSET_Y - Row * 60;
		rectangle = new Rectangle(x, y, 60, 60);
	}
	
	/**
	 * Rebuilds the boss overlay for the current bossLevel and does nothing at level 0. With fade
	 * set, the boss_fade sprite is drawn over it for the first 6 draws (duration runs from 5 down
	 * to 0). The image goes one z-step below the level actor.
	 */
	public void setBoss(final boolean fade){
		if(bossLevel > 0){
			if(spBossFade == null){
				spBossFade = new Sprite(atlas.findRegion("boss_fade"));
			}
			imgBoss = new Image(atlas.findRegion("boss"+bossLevel)){
				int duration = 5;
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// duration belongs to this Image instance, so each rebuilt overlay fades once
					// on its own.
					if(fade && duration >= 0){
						spBossFade.setPosition(getX(), getY());
						spBossFade.draw(batch);
						duration--;
					}
				}
			};
			updateBossPos();
			MMIconM.iconM.stage.addActor(imgBoss);
			if(MMGameView.mView.level != null && MMGameView.mView.level.hasParent()){
				imgBoss.setZIndex(MMGameView.mView.level.getZIndex()-1);
			}
		}
	}
	
	/**
	 * Centres the boss image on the cell. While shivering, every 4th tick shifts it 2 px right or
	 * left by turns, which makes it shake.
	 */
	private void updateBossPos(){
		imgBoss.setX(x+30-imgBoss.getWidth()/2);
		imgBoss.setY(y+30-imgBoss.getHeight()/2);
		// The shift applies only on that tick; the next call re-centres first.
		if(isShiver && Def.Times % 4 == 0){
			if(shiverFlag){
				imgBoss.setX(imgBoss.getX() + shiver_offset_x);
			}else{
				imgBoss.setX(imgBoss.getX() - shiver_offset_x);
			}
			shiverFlag = shiverFlag ? false : true;
		}
	}
	
	public int indexBoss;
	public MMIcon(int Row, int Col, int iconID,int diedOrigin){
		this(Row, Col, iconID, diedOrigin,0);
	}

	/**
	 * Applies the scale to every frame, so the next frame change shows no jump in size.
	 */
	public void setIconScale(float width, float height) {
		for (int i = 0; i < fa_icon.size; i++) {
			fa_icon.get(i).setScale(width, height);
		}
	}

	/**
	 * Runs once per draw while isCome is set: the scale rises by 0.05 and the frame turns by 18
	 * degrees, finishing in about 20 draws. On finishing it loads its vine count, unless the cell
	 * is a wall, frozen, stone or under cotton of 100 or more.
	 */
	private void playCome() {
		if (isCome) {
			fa_icon.get(fa_icon_index).setScale(comeSc, comeSc);
			fa_icon.get(fa_icon_index).rotate(18);
			comeSc += 0.05f;
			if (comeSc >= 1) {
				comeSc = 1;
				isCome = false;
				// Vines are taken from the map only for cells that can hold an icon's vine.
				if (MMMap.layout[Row][Col]!= -1 && (MMMap.icef_array[Row][Col] <= 0) && (MMMap.stone_array[Row][Col] == 0) && (MMMap.mianhua_array[Row][Col] < 100)) {
					vineNum = MMMap.vine_array[Row][Col];
				}
				fa_icon.get(fa_icon_index).setRotation(0);
			}
		}
	}

	/**
	 * Draws the vine only when exactly one vine is present, 5 px down and left of the centred
	 * frame. The vine frame steps forward every 20 ticks and wraps at the end.
	 */
	private void drawVine(Batch batch,float parentAlpha){
		if (vineNum == 1) {
			vine.get(vineAnimIndex).setPosition(
							rectangle.getX() + rectangle.getWidth() / 2 
							- fa_icon.get(fa_icon_index).getWidth() / 2 - 5,
							rectangle.getY() + rectangle.getHeight() / 2 
							- fa_icon.get(fa_icon_index).getHeight() / 2 - 5);
			vine.get(vineAnimIndex).draw(batch, parentAlpha);
			// Def.Times is a global tick counter, so all vines step on the same ticks.
			if(Def.Times % 20 == 0){
				vineAnimIndex++;
				if(vineAnimIndex >= vine.size){
					vineAnimIndex = 0;
				}
			}
		}
	}
	
	/**
	 * Plays frames forward every 5 ticks until the last one, then holds it. Every 60 ticks during
	 * the hold it counts toward animSpan before starting over. With 4 frames and animSpan 7, the
	 * icon spends 15 ticks animating and about 420 ticks holding.
	 */
	private void updateNormalIconIndex(){
		if (fa_icon_index == fa_icon.size -1) {// after the last frame, wait a random span before restarting
			if(Def.Times % 60 == 0){
				animCounter++;
				if (animCounter >= animSpan) {
					animCounter = 0;
					fa_icon_index = 0;
				}
			}
		}else {
			// The modulo keeps the index valid when fa_icon holds a single frame.
			if(Def.Times % 5 == 0){
				fa_icon_index++;
				fa_icon_index %= fa_icon.size;
			}
		}
	}
	
	/**
	 * Restores scale 1, full colour and centred position each draw, so press, bounce and blink
	 * tweaks last only one frame.
	 */
	private void resetIconFa(){
		Sprite spIcon = fa_icon.get(fa_icon_index);
		spIcon.setScale(1);
		spIcon.setColor(1,1,1,1);
		spIcon.setPosition(x + 30 - spIcon.getWidth() / 2, y + 30
				- spIcon.getHeight() / 2);
		if(xxIcon != null){
			xxIcon.setScale(1);
			xxIcon.setColor(1,1,1,1);
			xxIcon.setPosition(x + 30 - xxIcon.getWidth() / 2, y + 30
					- xxIcon.getHeight() / 2);
		}
	}

	/**
	 * Order matters: reset first, then entrance, press, boss, blink and bounce changes, then
	 * drawing, vine, effect position and guide mask. Dead and siye icons draw nothing.
	 */
	public void draw(Batch batch, float parentAlpha) {
		if (isDied || isSiye) {
			return;
		}
		// The hit rectangle follows x and y, so touches land on the icon mid-move.
		rectangle.set(x, y, 60, 60);
		resetIconFa();
		Sprite spIcon = fa_icon.get(fa_icon_index);
		playCome();
		if(isBePressed){
			spIcon.setScale(1.2f);
		}
		if(bossLevel > 0 && imgBoss != null){
			if(imgBoss.getActions().size == 0){
				updateBossPos();
			}
		}
		// Blinking runs only while icon guidance is active; guideBlink ends it.
		if (blink && Guidance.isGuidingIcons) {
			if(Def.Times % 8 == 0){
				alphaIndex++;
				alphaIndex %= 7;
			}
			// Alpha = (alphaIndex + 3) / 10, so index 0 gives 0.3 and index 6 gives 0.9.
			spIcon.setColor(1, 1, 1, (alphaIndex+3)/10f);
			if(xxIcon != null){
				xxIcon.setColor(1, 1, 1, (alphaIndex+3)/10f);
			}
		}
		// Dying icons show xxIcon without a bounce; every other state shows the live frame with
		// any bounce squash.
		switch(myState){
		case STATE_PREPARE_TO_DIE :
		case STATE_DYING :
			if(xxIcon != null){
				xxIcon.draw(batch,parentAlpha);
			}else{
				spIcon.draw(batch, parentAlpha);
			}
		break;
		default :
			setBounceScale(spIcon);
			spIcon.draw(batch, parentAlpha);
		break;
		}
		drawVine(batch,parentAlpha);
		updateSePePos();
		drawGuideMask(batch);
	}

	/**
	 * Squash and stretch while staying: bounceIndex 1 and 3 give 1.05x0.95, 2 gives 1.1x0.9, and
	 * other values leave the scale untouched.
	 */
	private void setBounceScale(Sprite spIcon){
		if(myState == STATE_STAY){
			if (isAbleToBounce) {
				switch(bounceIndex){
				case 1:
					spIcon.setScale(1.05f, 0.95f);
					break;
				case 2:
					spIcon.setScale(1.1f, 0.9f);
					break;
				case 3:
					spIcon.setScale(1.05f, 0.95f);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Keeps the particle group on the icon centre as it moves.
	 */
	private void updateSePePos(){
		if(effectGroup != null){
			effectGroup.setPosition(x + 30, y + 30);
		}
	}
	
	/**
	 * During icon guidance, covers every icon outside row 0 that is not part of the lesson. Ids
	 * below 50 get the mask drawn straight into the batch; larger ids use a stage Image, placed
	 * where the icon stood when the Image was made. The Image comes off the stage once the icon
	 * joins the lesson or guidance ends.
	 */
	private void drawGuideMask(Batch batch){
		if(Guidance.isGuidingIcons){
			if(trIconMask == null){
				trIconMask = new TextureRegion(Tools.getTexture("imgs/translucent.png"),60,60);
			}
			// Row 0 icons are never masked.
			if (Row > 0) {
				if (!guideToShowUp && !guideToMove && !blink) {
					if(iconID < 50){
						batch.draw(trIconMask, x, y);
					}else{
						if(imgIconMask == null){
							imgIconMask = new Image(trIconMask);
							imgIconMask.setPosition(x, y);
						}
						if (!imgIconMask.hasParent()) {
							MMIconM.iconM.getStage().addActor(imgIconMask);
						}
					}
				}else{
					if(imgIconMask != null && imgIconMask.hasParent()){
						imgIconMask.remove();
					}
				}
			}
		}else{
			if(imgIconMask != null && imgIconMask.hasParent()){
				imgIconMask.remove();
			}
		}
	}

	/**
	 * Starts a two-cell shuffle: 120 px in the given direction.
	 */
	public void shuffle(int direction){
		shuffleDirection = direction;
		shuffleOffset = 120;
		myState = STATE_SHUFFLE;
	}
	
	/**
	 * Moves 2 px per frame. When shuffleOffset reaches 0, Row/Col jumps by 2 and revision() snaps
	 * x and y to the new cell. For MOVE_UP with isMoved false, the offset drops by 8 per frame, so
	 * the end comes after 15 frames having moved 30 px, and the snap covers the rest.
	 */
	private void shuffle(){
		switch(shuffleDirection){
		case MOVE_UP :
			y += SHUFFLE_RATE;
			// Only the upward case reads isMoved when counting down.
			if(isMoved){
				shuffleOffset -= SHUFFLE_RATE;
			}else{
				shuffleOffset -= OFF;
			}
			if(shuffleOffset <= 0){
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT :
			x += SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Col += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_DOWN :
			y -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT :
			x -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Col -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT_UP :
			x -= SHUFFLE_RATE;
			y += SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Col -= 2;
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT_UP :
			x += SHUFFLE_RATE;
			y += SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Col += 2;
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT_DOWN :
			x -= SHUFFLE_RATE;
			y -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Col -= 2;
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT_DOWN : 
			x += SHUFFLE_RATE;
			y -= SHUFFLE_RATE;
			shuffleOffset -= SHUFFLE_RATE;
			if(shuffleOffset <= 0){
				Col += 2;
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		}
	}
	
	/**
	 * The per-frame state step. It does nothing for dead icons or icons still growing in, and
	 * while a guide blink runs it only advances the blink. Specials put their effect group back on
	 * the stage if it was removed.
	 */
	public void act(float delta){
		if (isDied)
			return;
		// An icon still growing in takes no part in moves or drops.
		if(isCome){
			return;
		}
		if (blink && Guidance.isGuidingIcons) {
			guideBlink();
			return;
		}
		// Re-adding here restores the group after a stage clear.
		if(iconID >= 100 && effectGroup != null){
			if(!effectGroup.hasParent()){
				MMIconM.iconM.stage.addActor(effectGroup);
			}
		}
		switch(myState){
		case STATE_STAY :
			stay();
			break;
		case STATE_MOVE :
			moving();
			break;
		case STATE_PREPARE_TO_BACK :
			prepareToBack();
			break;
		case STATE_BACK :
			backing();
			break;
		case STATE_PREPARE_TO_DIE :
			prepareToDie();
			break;
		case STATE_DYING :
			dying();
			break;
		case STATE_DROP :
			droping();
			break;
		case STATE_SPECIAL_DIE :
			seReadyToDie();
			break;
		case STATE_SHUFFLE :
			shuffle();
			break;
		case STATE_EX_FINISHED :
			updateIconIndex();
			break;
		case STATE_BAN_EX :
			banEx();
			break;
		}
	}

	/**
	 * Blocked swap: moves 2 px per frame toward the blocked side for 15 px, flips to the opposite
	 * direction for 15 px, then snaps back and stays. Grid coordinates never change.
	 */
	private void banEx() {
		switch (move_direction) {
		case MOVE_RIGHT:
			x += ban_ex_rate;
			move_back_direction = MOVE_LEFT;
			break;
		case MOVE_LEFT:
			x -= ban_ex_rate;
			move_back_direction = MOVE_RIGHT;
			break;
		case MOVE_UP:
			y += ban_ex_rate;
			move_back_direction = MOVE_DOWN;
			break;
		case MOVE_DOWN:
			y -= ban_ex_rate;
			move_back_direction = MOVE_UP;
			break;
		}
		move_distance -= ban_ex_rate;
		// The first time the distance runs out it starts the return leg; the second time it
		// finishes.
		if(move_distance <= 0){
			if(!banExFlag){
				banExFlag = true;
				move_distance = ban_ex_distance;
				move_direction = move_back_direction;
			}else{
				banExFlag = false;
				revision();
				myState = STATE_STAY;
			}
		}
	}

	/**
	 * Sends the icon back only when it and the icon now at its former cell both failed to match;
	 * otherwise it stays where it is. A forced move skips the check, snaps to the current cell and
	 * settles.
	 */
	private void prepareToBack(){
		if(needToBack && !isForcedMovement){
			MMIcon anotherIcon = MMIconM.iconM.getIcon(formerRow, formerCol);
			if(anotherIcon != null && anotherIcon.needToBack){
				setStateBack();
			}else{
				settle();
			}
		}else{
			isForcedMovement = false;
			isMoved = false;
			revision();
			settle();
		}
	}
	
	/**
	 * The back move reuses move_back_direction, which moving() set to the opposite of the swap.
	 */
	private void setStateBack(){
		myState = STATE_BACK;
		move_distance = 60;
		MyMusic.getMusic().playSound(11);
	}
	
	/**
	 * blink_delay rises every 10 ticks, so after about 110 ticks it passes 10, the blink stops,
	 * and the guide is closed.
	 */
	private void guideBlink(){
		if(Def.Times % 10 == 0){
			blink_delay++;
		}
		if (blink_delay > 10) {
			blink = false;
			MMGameView.mView.finishGuide();
		}
	}
	
	/**
	 * setDie scores and spawns, then count() lowers the goal. Icons cleared by specials rather
	 * than by a match count at least 1, even with no quantity set.
	 */
	private void dying(){
		setDie();
		if(!isNormalDie){
			quantity = Math.max(1, quantity);
		}
		count();
	}

	/**
	 * Each stay frame plays any bounce, tries to fall, and animates the frame.
	 */
	private void stay(){
		if(!isSiye){
			bounceOnce();
			dropCheck();
			updateIconIndex();
		}
	}
	
	/**
	 * Specials loop their frames every 10 ticks; normal icons use the pause-and-play cycle.
	 */
	private void updateIconIndex(){
		if(iconID >= 100){
			updateSeIconIndex();
		}else{
			updateNormalIconIndex();
		}
	}
	
	/**
	 * Loops the frames every 10 ticks with no pause.
	 */
	private void updateSeIconIndex(){
		if(Def.Times % 10 == 0){
			fa_icon_index++;
			fa_icon_index %= fa_icon.size;
		}
	}

	/**
	 * Gate before death. Immortal icons stay alive. A level-2 boss starts shivering and is flagged
	 * to shrink; a level-1 boss loses its level and shows effect 15. Anything else waits
	 * duration_before_die frames, then either loses its vine and lives, or dies and damages the
	 * things around it.
	 */
	private void prepareToDie(){
		if(isImmortal()){
			isDrag = false;
			myState = STATE_STAY;
		}else if(bossLevel == 2){
			isShiver = true;
			bossNeedTurnToSmall = true;
			myState = STATE_STAY;
		}else if(bossLevel == 1){
			updateCurrBoss();
			Zhuan.myZhuan.addEFF(Row, Col, 15);
			myState = STATE_STAY;
		}else{
			// A vine takes one hit: the icon survives and only the vine is cleared.
			counterBeforeDie++;
			if (counterBeforeDie >= duration_before_die) {
				counterBeforeDie = 0;
				if (vineNum > 0) {
					clearVine();
					myState = STATE_STAY;
				} else {
					myState = STATE_DYING;
					if(!isKilledByNotOrNod && !isSiye){
						displayDyingAnim(dyingAnimId);
					}
					updateOtherBoss();
					// Siye, floor, ice flower and cotton updates read MMMap at Row/Col, so they
					// run only when that cell is on the map.
					if(MMMap.checkPos(Row, Col)){
						updateSiye();
						updateWoodAndIce();
						updateIceFlowers();
						updateCotton();
					}
					// A dying diamond does not set off the diamonds next to it, and the same holds
					// for envelopes, which stops chains among them.
					if(iconID != 10){
						updateDiamond();
					}
					if(iconID != 20){
						updateEnvelope();
					}
				}
			}
		}
	}
	
	/**
	 * Drops the boss level and detaches the overlay; imgBoss must already exist.
	 */
	public void removeBoss(){
		bossLevel = 0;
		imgBoss.remove();
	}
	
	/**
	 * Collects up to four orthogonal neighbours that can carry a boss and returns one of them at
	 * random, or null when none qualifies.
	 */
	public MMIcon getNextBossIcon(){
		List<MMIcon> bossIcons = null;
		for (MMIcon icon : MMIconM.iconM.iconList) {
			int temp_row = Math.abs(icon.Row - Row);
			int temp_col = Math.abs(icon.Col - Col);
			if ((temp_row == 1 && temp_col == 0) || (temp_row == 0 && temp_col == 1)) {
				if(isAbleToSustainBoss(icon)){
					if(bossIcons == null){
						bossIcons = new ArrayList<MMIcon>();
					}
					bossIcons.add(icon);
					if(bossIcons.size() == 4){
						break;
					}
				}
			}
		}
		int index = 0;
		MMIcon icon = null;
		if(bossIcons != null){
			index = (int)(Math.random() * bossIcons.size());
			icon = bossIcons.get(index);
		}
		return icon;
	}
	
	/**
	 * A boss carrier must be a plain icon outside row 0 that is alive, has no vine, and is not
	 * already a boss.
	 */
	private static boolean isAbleToSustainBoss(MMIcon icon){
		return icon != null && 
				icon.Row != 0 && 
				icon.vineNum <= 0 && 
				icon.bossLevel <= 0 && 
				icon.iconID != ID.diamond && 
				icon.iconID != ID.mushroom && 
				icon.iconID != ID.envelope && 
				icon.iconID != ID.dumpling && 
				!icon.isDied;
	}
	
	/**
	 * Lowers the level and rebuilds the overlay with the fade flash. At level 0, setBoss adds
	 * nothing, so the boss image is gone.
	 */
	public void updateCurrBoss(){
		bossLevel--;
		if(imgBoss != null){
			imgBoss.remove();
		}
		setBoss(true);
	}
	
	/**
	 * A death next to a level-1 boss strips that boss's last level. Diagonal neighbours are not
	 * affected.
	 */
	private void updateOtherBoss(){
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if(icon.bossLevel == 1 && icon != this){
				int temp_row = Math.abs(icon.Row - Row);
				int temp_col = Math.abs(icon.Col - Col);
				if ((temp_row == 1 && temp_col == 0) || (temp_row == 0 && temp_col == 1)) {
					Zhuan.myZhuan.addEFF(icon.Row, icon.Col, 15);
					icon.updateCurrBoss();
				}
			}
		}
	}
	
	/**
	 * Siye values 1 to 5 each play their own effect, 10 to 14, and the cell is then cleared.
	 */
	private void updateSiye(){
		int siye = MMMap.siye_array[Row][Col];
		switch(siye){
		case 1 : 
			Zhuan.myZhuan.addEFF(Row, Col, 10);
			break;
		case 2 : 
			Zhuan.myZhuan.addEFF(Row, Col, 11);
			break;
		case 3 : 
			Zhuan.myZhuan.addEFF(Row, Col, 12);
			break;
		case 4 : 
			Zhuan.myZhuan.addEFF(Row, Col, 13);
			break;
		case 5 : 
			Zhuan.myZhuan.addEFF(Row, Col, 14);
			break;
		}
		MMMap.siye_array[Row][Col] = 0;
	}
	
	/**
	 * Diamond and envelope icons next to a dying icon die too.
	 */
	private void updateDiamond(){
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if(icon.iconID == ID.diamond){
				int temp_row = Math.abs(icon.Row - Row);
				int temp_col = Math.abs(icon.Col - Col);
				if ((temp_row == 1 && temp_col == 0) || (temp_row == 0 && temp_col == 1)) {
					icon.goingToDie(0);
				}
			}
		}
	}
	
	private void updateEnvelope(){
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if(icon.iconID == ID.envelope){
				int temp_row = Math.abs(icon.Row - Row);
				int temp_col = Math.abs(icon.Col - Col);
				if ((temp_row == 1 && temp_col == 0) || (temp_row == 0 && temp_col == 1)) {
					icon.goingToDie(0);
				}
			}
		}
	}
	
	/**
	 * Lowers the goal counter condition[colour + 6] by the match size and stops at 0. A counter of
	 * -1 means the colour is no goal and is left alone. For colour 3 and quantity 4, condition[9]
	 * goes from 10 to 6, or from 2 to 0. Candy is ruled out before the lookup, since its
	 * translated id is -1.
	 */
	private void count(){
		// counts eliminated icons against the level's target
		if(quantity == 0
				|| iconID == ID.candy || iconID == ID.diamond || iconID == ID.envelope 
				|| iconID == ID.dumpling 
				|| MMMap.condition[translateIconId(iconID) + 6] == -1){
			return;
		}else{
			MMMap.condition[translateIconId(iconID) + 6] -= quantity;
			if (MMMap.condition[translateIconId(iconID) + 6] <= 0) {
				MMMap.condition[translateIconId(iconID) + 6] = 0;
			}
		}
	}
	
	/**
	 * Delayed firing of a special. Bosses are handled as in prepareToDie. Otherwise the frame
	 * steps every 10 ticks, and after 5 steps (about 50 ticks) singleSe fires.
	 */
	private void seReadyToDie(){
		if(bossLevel == 2){
			isShiver = true;
			bossNeedTurnToSmall = true;
			myState = STATE_STAY;
		}else if(bossLevel == 1){
			updateCurrBoss();
			myState = STATE_STAY;
		}else{
			if(Def.Times % 10 == 0){
				special_die_index++;
				updateSeIconIndex();
			}
			if(special_die_index >= 5){
				singleSe();
			}
		}
	}
	
	/**
	 * Advances the squash every 4 ticks. At index 4 it restores scale 1, snaps to the grid and
	 * stops, so a bounce lasts about 16 ticks.
	 */
	private void bounceOnce(){
		if (isAbleToBounce) {
			if (Def.Times % 4 == 0) {
				bounceIndex++;
				if(bounceIndex == 4){
					setIconScale(1f, 1f);
					bounceIndex = 0;
					revision();
					isAbleToBounce = false;
				}
			}
		}
	}
	
	/**
	 * Once the eliminate group has no pending actions, it is removed after 0.5 s and the field is
	 * cleared.
	 */
	private void removeSeEliminateGroup(){
		if(eliminateGroup != null && eliminateGroup.getActions().size == 0){
			Action run = Actions.run(new Runnable() {
				public void run() {
					eliminateGroup.remove();
					eliminateGroup = null;
				}
			});
			eliminateGroup.addAction(Actions.sequence(Actions.delay(0.5f), run));
		}
	}

	/**
	 * Snaps x and y to the cell. 850 - OFFSET_Y - (Row + 1) * 60 equals the constructors' 790 -
	 * OFFSET_Y - Row * 60; Row 2 gives 670 - OFFSET_Y.
	 */
	public void revision() {
		x = Col * 60 + 30;
		y = 850 - MMMap.OFFSET_Y - (Row + 1) * 60;
	}

	/**
	 * Starts a player swap of one cell. During guidance it only proceeds when both this icon and
	 * the neighbour in that direction are guide targets; otherwise it shows a tip and returns. It
	 * records the former cell for prepareToBack, and checkBones may turn the move into a nudge.
	 */
	public void setMove(int direction) {
		if(Guidance.isGuiding && !guideToMove){
			MMGameView.mView.addGuideTip();
			return;
		}
		if(Guidance.isGuidingIcons){
			if(!guideToMove){
				MMGameView.mView.addGuideTip();
				return;
			}else{
				MMIcon another = null;
				switch(direction){
				case MOVE_UP: another = MMIconM.iconM.getIcon(Row - 1, Col);   break;
				case MOVE_RIGHT: another = MMIconM.iconM.getIcon(Row, Col + 1);    break;
				case MOVE_DOWN: another = MMIconM.iconM.getIcon(Row + 1, Col);  break;
				case MOVE_LEFT: another = MMIconM.iconM.getIcon(Row, Col - 1);  break;
				}
				if(another == null || !another.guideToMove){
					MMGameView.mView.addGuideTip();
					return;
				}
			}
			// Guide ids 6 and 7 close the guide on the swap; other guides only remove their other
			// overlays.
			switch(Properties.gid){
			case 6:
			case 7:
				MMGameView.mView.finishGuide();
				break;
			default:
				MMGameView.mView.removeOthers();
			}
		}
		// formerRow and formerCol must be saved before moving() changes Row and Col.
		formerRow = this.Row;
		formerCol = this.Col;
		myState = STATE_MOVE;
		move_direction = direction;
		move_distance = 60;
		isDrag = true;
		checkBones(direction);
	}
	
	/**
	 * Turns the swap into a blocked-swap nudge when the map blocks that direction from this cell,
	 * unless the move is forced.
	 */
	private void checkBones(int direction){
		if(!isForcedMovement && !MMMap.isAbleToMove(Row, Col, direction)){
			myState = STATE_BAN_EX;
			move_direction = direction;
			move_distance = ban_ex_distance;
		}
	}
	
	/**
	 * Plays sound 35 as the icon settles in place.
	 */
	private void settle(){
		myState = STATE_STAY;
		MyMusic.getMusic().playSound(35);
	}

	/**
	 * Colour of an icon: 305 gives 5, 3 gives 3, and candy gives -1 so it never matches by colour.
	 */
	public static int translateIconId(int iconID){
		return iconID == ID.candy ? -1 : iconID % 100;
	}
	
	private void checkAround(){
		if(bossLevel > 0){
			myState = STATE_STAY;
		}else{
			MMIcon tuIcon = MMIconM.iconM.touchUpIcon;
			// Resets to STAY, except when this icon is the touch-up icon already marked to die by
			// an earlier check.
			if(this != tuIcon || myState != STATE_PREPARE_TO_DIE){
				myState = STATE_STAY;
			}
			// Row 0 icons never start a match.
			if (Row == 0)
				return;
			List<MMIcon> icon_list_h = null;
			List<MMIcon> icon_list_v = null;
			List<MMIcon> icon_list = new ArrayList<MMIcon>();
			int thisIconId = MMIcon.translateIconId(iconID);
			int i = 0;
			for(i = Col -1; i >= 0; i--){
				MMIcon icon = MMIconM.iconM.getIcon(Row, i);
				// siye_array holds colour + 1, with 0 meaning empty.
				int siye = MMMap.siye_array[Row][i];
				if(siye == thisIconId + 1){
					icon = new MMIcon(Row, i, thisIconId,true);
				}
				if(!checkIcon(icon)){
					break;
				}
				if(icon_list_h == null){
					icon_list_h = new ArrayList<MMIcon>();
				}
				icon_list_h.add(icon);
			}
			for(i = Col + 1; i < MMMap.layout[0].length; i++){
				MMIcon icon = MMIconM.iconM.getIcon(Row, i);
				int siye = MMMap.siye_array[Row][i];
				if(siye == thisIconId + 1){
					icon = new MMIcon(Row, i, thisIconId,true);
				}
				if(!checkIcon(icon)){
					break;
				}
				if(icon_list_h == null){
					icon_list_h = new ArrayList<MMIcon>();
				}
				icon_list_h.add(icon);
			}
			// The upward scan stops above row 0, so row 0 never joins a vertical match.
			for(i = Row - 1; i > 0; i--){
				MMIcon icon = MMIconM.iconM.getIcon(i, Col);
				int siye = MMMap.siye_array[i][Col];
				if(siye == thisIconId + 1){
					icon = new MMIcon(i, Col, thisIconId,true);
				}
				if(!checkIcon(icon)){
					break;
				}
				if(icon_list_v == null){
					icon_list_v = new ArrayList<MMIcon>();
				}
				icon_list_v.add(icon);
			}
			for(i = Row + 1; i < MMMap.layout.length; i++){
				MMIcon icon = MMIconM.iconM.getIcon(i, Col);
				int siye = MMMap.siye_array[i][Col];
				if(siye == thisIconId + 1){
					icon = new MMIcon(i, Col, thisIconId,true);
				}
				if(!checkIcon(icon)){
					break;
				}
				if(icon_list_v == null){
					icon_list_v = new ArrayList<MMIcon>();
				}
				icon_list_v.add(icon);
			}
			// The match holds this icon first, then the qualifying horizontal run, then the
			// vertical one.
			icon_list.add(this);
			if(icon_list_h != null && icon_list_h.size() >= 2){
				icon_list.addAll(icon_list_h);
			}
			if(icon_list_v != null && icon_list_v.size() >= 2){
				icon_list.addAll(icon_list_v);
			}
			
			if(isDrag){
				if((icon_list.size() >= 3 || myState == STATE_PREPARE_TO_DIE)
						&& iconID != ID.diamond && iconID != ID.envelope){
					needToBack = false;
					for (i = 0; i < icon_list.size(); i++) {
						MMIcon myIcon = icon_list.get(i);
						myIcon.isNormalDie = true;
						if(myIcon.isSiye){
							MMIconM.iconM.iconList.add(myIcon);
						}
						if(myIcon.iconID >= 100){
							myIcon.singleSe();
						}
					}
					for (i = 0; i < icon_list.size(); i++) {
						MMIcon myIcon = icon_list.get(i);
						myIcon.isDrag = true;
						myIcon.goingToDie(0);
					}
					MyMusic.getMusic().playSound(18);
					setQuantity(icon_list.size());
				}else{
					needToBack = true;
					myState = STATE_PREPARE_TO_BACK;
				}
			}else{
				// Cascade after a fall: the combo counter rises and the match is cleared, unless
				// every icon in it is candy. Specials fire unless this icon has already been used.
				// With no match, the icon only bounces.
				if (icon_list.size() >= 3 && !MMIconM.iconM.isAllCandy(icon_list)
						&& iconID != ID.diamond && iconID != ID.envelope) {
					MMIconM.num++;
					for (i = 0; i < icon_list.size(); i++) {
						MMIcon myIcon = icon_list.get(i);
						myIcon.isNormalDie = true;
						if(myIcon.isSiye){
							MMIconM.iconM.iconList.add(myIcon);
						}
						if(myIcon.iconID >= 100 && !isUse){
							myIcon.singleSe();
						}else{
							myIcon.goingToDie(0);
						}
					}
					setQuantity(icon_list.size());
					MyMusic.getMusic().playSound(18);
				}else{
					isAbleToBounce = true;
				}
			}
			// Five icons sharing one row or one column count as linear, which matters later in
			// generateSeByQuantity and energy.
			if(icon_list.size() == 5){
				int[] rows = new int[5];
				int[] cols = new int[5];
				for(int j = 0; j < icon_list.size(); j++){
					rows[j] = icon_list.get(j).Row;
					cols[j] = icon_list.get(j).Col;
				}
				if((rows[0] == rows[1] && rows[0] == rows[2] && rows[0] == rows[3] && rows[0] == rows[4])
					|| (cols[0] == cols[1] && cols[0] == cols[2] && cols[0] == cols[3] && cols[0] == cols[4])){
					isLinear = true;
				}
				return;
			}
		}
	}

	/**
	 * Turns a match size into a count of specials to release: 3 gives 1, 4 gives 2, 5 gives 3 (4
	 * if linear), 6 gives 3, and anything else 4. The count goes to the manager with release type
	 * release_se.
	 */
	private void releaseSE(int quantity){
		int se_quantity = 0;
		switch(quantity){
		case 3 : se_quantity = 1;	break;
		case 4 : se_quantity = 2;   break;
		case 5 : 
			if(isLinear){
				se_quantity = 4;
			}else{
				se_quantity = 3;
			}
			break;
		case 6 : se_quantity = 3;	break;
		default : se_quantity = 4; break;
		}
		System.out.println("!!!IconM.iconM.setRt();");
		MMIconM.iconM.setRt(MMIconM.ReleaseType.release_se);
		MMIconM.iconM.addReleaseQuantity(se_quantity);
	}
	
	/**
	 * A neighbour matches when it exists, is not a boss, and shares this icon's colour.
	 */
	private boolean checkIcon(MMIcon icon) {
		return icon != null && icon.bossLevel <= 0 && translateIconId(icon.iconID) == translateIconId(this.iconID);
	}

	/**
	 * Sound and achievement chosen by special type. Candy is checked first because 400 would also
	 * pass the 300 test; Math.min(iconID, 300) == 300 means iconID is at least 300.
	 */
	private void doSthBeforeEliminateSingleSe(){
		if (iconID == ID.candy) {
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(8, once);
		} else if (Math.min(iconID, 300) == 300) {
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(6, once);
		} else if (Math.min(iconID, 200) == 200) {
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, once);
		}else{
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, once);
		}
	}
	
	/**
	 * Fires a special once, guarded by isUse. Candy takes every icon of the partner's colour,
	 * 300-ids a 13-cell diamond (the 3x3 block plus two cells straight out on each axis), 200-ids
	 * the whole row, and other ids the whole column. Unused specials caught in the list fire in
	 * turn; the rest die with animation 6, 3 or 0.
	 */
	public void singleSe(){
		if(isUse){
			return;
		}
		isUse = true;
		List<MMIcon> iconList = new ArrayList<MMIcon>();
		Stage stage = MMIconM.iconM.stage;
		doSthBeforeEliminateSingleSe();
		if (iconID == ID.candy) {
			// Candy is 400, so the smaller raw id of the two touched icons is the partner's id.
			int icon_id = Math.min(MMIconM.iconM.touchDownIcon.iconID, MMIconM.iconM.touchUpIcon.iconID);
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if(icon.Row > 0 && translateIconId(icon.iconID) == icon_id){
					iconList.add(icon);
				}
			}
			// Siye cells start from row 1, which keeps row 0 untouched.
			for (int i = 1; i < MMMap.siye_array.length; i++) {
				for (int j = 0; j < MMMap.siye_array[i].length; j++) {
					int siye = MMMap.siye_array[i][j];
					if(siye == icon_id + 1){
						MMIcon siyeIcon = new MMIcon(i, j, icon_id,true);
						MMIconM.iconM.iconList.add(siyeIcon);
						iconList.add(siyeIcon);
					}
				}
			}
			iconList.add(this);
		} else if(Math.min(iconID, 300) == 300) {
			// Bomb area: Chebyshev distance 1, or distance 2 along the same row or column. Row 0
			// is skipped.
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if(icon.Row == 0)
					continue;
				int temp_row = Math.abs(icon.Row - Row);
				int temp_col = Math.abs(icon.Col - Col);
				if ((temp_row <= 1 && temp_col <= 1) ||
						(temp_row == 2 && icon.Col == Col) || 
						(temp_col == 2 && icon.Row == Row)) {
					iconList.add(icon);
				}
			}
			for (int i = 1; i < MMMap.siye_array.length; i++) {
				for (int j = 0; j < MMMap.siye_array[i].length; j++) {
					int temp_row = Math.abs(i - Row);
					int temp_col = Math.abs(j - Col);
					if ((temp_row <= 1 && temp_col <= 1) ||
							(temp_row == 2 && j == Col) || 
							(temp_col == 2 && i == Row)) {
						addSiyeIcon(i, j, iconList);
					}
				}
			}
		} else if(Math.min(iconID, 200) == 200){
			// The row clear includes this icon and marks each hit, so prepareToDie skips their
			// usual dying animation.
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if(icon.Row == Row){
					icon.isKilledByNotOrNod = true;
					iconList.add(icon);
				}
			}
			for(int i = 0; i < MMMap.siye_array[Row].length; i++){
				int siye = MMMap.siye_array[Row][i];
				if(siye > 0){
					MMIcon siyeIcon = new MMIcon(Row, i, siye - 1,true);
					MMIconM.iconM.iconList.add(siyeIcon);
					iconList.add(siyeIcon);
				}
			}
			createEliminateGroup(x, y, 0);
			stage.addActor(eliminateGroup);
		} else {
			// The column clear includes row 0 icons; goingToDie ignores them because they are
			// immortal.
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if(icon.Col == Col){
					icon.isKilledByNotOrNod = true;
					iconList.add(icon);
				}
			}
			for(int i = 1; i < MMMap.siye_array.length; i++){
				int siye = MMMap.siye_array[i][Col];
				if(siye > 0){
					MMIcon siyeIcon = new MMIcon(i, Col, siye - 1,true);
					MMIconM.iconM.iconList.add(siyeIcon);
					iconList.add(siyeIcon);
				}
			}
			createEliminateGroup(x, y, 1);
			stage.addActor(eliminateGroup);
		}
		// isUse is set on this icon before the loop, so reaching itself here sends it through
		// goingToDie instead of firing again.
		for(int i = 0; i < iconList.size(); i++){
			MMIcon myIcon = iconList.get(i);
			if(myIcon.iconID >= 100 && !myIcon.isUse){
				myIcon.singleSe();
			}else{
				if (iconID == ID.candy) {
					myIcon.goingToDie(6);
				}else if(iconID >= 300){
					myIcon.goingToDie(3);
				}else{
					myIcon.goingToDie(0);
				}
			}
		}
	}

	/**
	 * Stores the match size and resets the manager's hint counter and hint flag.
	 */
	private void setQuantity(int quantity) {
		this.quantity = quantity;
		MMIconM.count = 0;
		MMIconM.isOpenTip = false;
	}

	/**
	 * Builds the group that draws a special's looping particle effect. The actor keeps the delta
	 * from act and uses it once in draw, so the effect advances once per frame. The effect is
	 * built on the first draw.
	 */
	public Group createEffectGroup(float x, float y, final int iconID) {
		if (effectGroup != null) {
			effectGroup.remove();
		}
		effectGroup = new Group();
		// The delta is reset to 0 after drawing, so extra draws within a frame do not advance the
		// particles.
		Actor specialEffectActor = new Actor() {
			private float delta;
			@Override
			public void act(float delta) {
				this.delta = delta;
			}
			@Override
			public void draw(Batch batch, float parentAlpha) {
				if(effect == null){
					createParticle();
				}
				effect.draw(batch, delta);
				delta = 0;
			}
			private void createParticle(){
				if(iconID < 300){
					if(iconID >= 200){
						Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_not0.png");
						Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_not1.png");
						Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
						effect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/notnod/pe_not",null,null));
					}else{
						Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod0.png");
						Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod1.png");
						Loader.loader.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
						effect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/notnod/pe_nod",null,null));
					}
				}else if(iconID < 400){
					Tools.prt("*************id: " + iconID);
					String[] pef = {"pe_blue","pe_yellow","pe_green","pe_red","pe_purple"};
					// Ids 300 to 304 choose pe_blue through pe_purple by iconID - 300.
					effect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/tl/" + pef[iconID - 300],"imgs/screen/game/pe/icon/tl/icon.pack",null));
				}else{
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy0.jpg");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy1.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy2.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy3.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy4.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy5.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/candy/pe_candy6.png");
					effect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/candy/pe_candy",null,null));
				}
				// Emitters are made continuous, so the effect runs until the group is removed.
				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setContinuous(true);
				}
			}
		};
		effectGroup.addActor(specialEffectActor);
		effectGroup.setPosition(x + 30, 30 + y);
		return effectGroup;
	}

	/**
	 * One-shot clear effect: id 0 is a horizontal beam at x 240 on this row, and id 1 a vertical
	 * beam at y 425 in this column. The position is applied on first draw.
	 */
	public void createEliminateGroup(final float x, final float y, final int id) {
		if (eliminateGroup != null) {
			eliminateGroup.remove();
		}
		eliminateGroup = new Group();
		Actor specialEliminateActor = new Actor() {
			private float delta;
			@Override
			public void act(float delta) {
				this.delta = delta;
			}
			@Override
			public void draw(Batch batch, float parentAlpha) {
				if(eliminateEffect == null){
					createParticle();
				}
				eliminateEffect.draw(batch, delta);
				delta = 0;
			}
			private void createParticle(){
				switch (id) {
				case 0:
					Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_light.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_star.png");
					eliminateEffect = new ParticleEffect(
							Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/pe_horizontal",null,null));
					// Only ids 0 and 1 build an effect.
					eliminateGroup.setPosition(240, y + 30);
					break;
				case 1:
					Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_light.png");
					Loader.loader.getTexture("imgs/screen/game/pe/icon/pe_star.png");
					eliminateEffect = new ParticleEffect(
							Loader.loader.getParticleEffect("imgs/screen/game/pe/icon/pe_verticle",null,null));
					eliminateGroup.setPosition(x + 30, 425);
					break;
				}
				// The emitters are non-continuous and the effect starts at once, so it plays once.
				for (ParticleEmitter emitter : eliminateEffect.getEmitters()) {
					emitter.setContinuous(false);
				}
				eliminateEffect.start();
			}
		};
		eliminateGroup.addActor(specialEliminateActor);
	}

	/**
	 * diedOrigin 1 creates the new icon at full size in STATE_STAY.
	 */
	private void addIconByIconId(int Row,int Col,int iconID){
		MMIcon se = new MMIcon(Row, Col, iconID, 1);
		MMIconM.iconM.iconList.add(se);
	}
	
	/**
	 * Reward for a match this icon led. It unlocks revoke and uses up a step, then picks a
	 * special: 4 gives a row or column clearer depending on specialElementCleanDirection, 5 gives
	 * candy if linear or else a bomb, 6 a bomb, 7 candy, and 3 nothing. Dumplings give energy
	 * instead. For colour 2, quantity 4 and direction true, the new id is 202.
	 */
	private void generateSeByQuantity(int quantity) {
		if(quantity == 0){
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
			// Adds the basis to the colour: colour 2 gives 202 here and 102 in the else branch.
			if(MMIconM.iconM.specialElementCleanDirection){
				iconId = iconID % 100 + ID.basis_not;
			}else{
				iconId = iconID % 100 + ID.basis_nod;
			}
			break;
		case 5: 
			MyMusic.getMusic().playSound(49);
			if(isLinear){
				iconId = ID.candy;
			}else{
				iconId = iconID % 100 + ID.basis_bomb;
			}
			break;
		case 6: 
			MyMusic.getMusic().playSound(49);
			iconId = iconID % 100 + ID.basis_bomb;
			break;
		case 7 : 
			MyMusic.getMusic().playSound(49);
			iconId = ID.candy;
			break;
		}
		// Dumplings add energy only while energy is below 100, and never add score or a special.
		if (iconID == ID.dumpling) {
			if(!(MMIconM.iconM.getEnergy() >= 100)){
				addEnergyByDumplingQuantity(quantity);	
			}
		} else {
			// 30 points per icon, halved once this colour's goal is met. A 4-match gives 120, or
			// 60.
			int score = eleScore.one_ele;
			if(MMMap.condition[iconID % 100 + 6] <= 0){
				score /= 2;
			}
			ScoreRecorder.sr.add(score * quantity, 0, x, y);
			if(iconId != -1){
				addIconByIconId(Row,Col,iconId);
			}
		}
	}
	
	/**
	 * Energy by match size: 3 gives 10, 4 gives 20, 5 gives 50 if linear or 30 otherwise, 6 gives
	 * 30, 7 gives 50, and any other size 0.
	 */
	private void addEnergyByDumplingQuantity(int quantity){
		float energy = 0;
		switch (quantity) {
		case 3 : energy = 10;	break;
		case 4 : energy = 20; break;
		case 5 : 
			if(isLinear){
				energy = 50;
			}else{
				energy = 30;
			}
			break;
		case 6 : energy = 30; break;
		case 7 : energy = 50; break;
		}
		MMIconM.iconM.addEnergy(energy);
	}
	
	/**
	 * Chooses siye distinct random plain icons and turns them into siye cells. It keeps drawing
	 * until enough eligible icons are found.
	 */
	private void createSiye(int siye){
		if(siye == 0)
			return;
		List<MMIcon> siyeIcons = new ArrayList<MMIcon>();
		for(int i = 0; i < siye;){
			int[] pos = getRandomPos();
			MMIcon siyeIcon = MMIconM.iconM.getIcon(pos[0], pos[1]);
			if(!isNormalAndFree(siyeIcon)){
				continue;
			}
			if(!siyeIcons.contains(siyeIcon)){
				siyeIcons.add(siyeIcon);
				i++;
			}
		}
		turnToSiye(siyeIcons);
	}
	
	/**
	 * Chooses se_quantity distinct random plain icons and upgrades each to a random special.
	 */
	private void createSE(int se_quantity){
		if(se_quantity == 0)
			return;
		List<MMIcon> iconlist = new ArrayList<MMIcon>();
		for(int i = 0; i < se_quantity;){
			int[] pos = getRandomPos();
			MMIcon icon = MMIconM.iconM.getIcon(pos[0], pos[1]);
			if(!isNormalAndFree(icon)){
				continue;
			}
			if(!iconlist.contains(icon)){
				iconlist.add(icon);
				i++;
			}
		}
		turnToSE(iconlist);
	}
	
	/**
	 * Replaces each chosen icon in iconList with a new full-size icon of the same colour plus a
	 * random basis.
	 */
	private void turnToSE(List<MMIcon> iconList){
		for (MMIcon icon : iconList) {
			for(int i = 0; i < MMIconM.iconM.iconList.size(); i++){
				MMIcon ic = MMIconM.iconM.iconList.get(i);
				if(icon.Row == ic.Row && icon.Col == ic.Col){
					MMIconM.iconM.iconList.set(i, new MMIcon(ic.Row, ic.Col, ic.iconID + getRandomSEBasic(), 1));
				}
			}
		}
	}
	
	/**
	 * Each basis has a one-in-three chance: 0 gives not, 1 gives nod, 2 gives bomb.
	 */
	private int getRandomSEBasic(){
		int random = (int)(Math.random() * 3);
		return random == 0 ? ID.basis_not : random == 1 ? ID.basis_nod : ID.basis_bomb;
	}
	/**
	 * Writes colour + 1 into the siye grid and drops the icon from the list.
	 */
	private void turnToSiye(List<MMIcon> siyeIcons){
		for (MMIcon icon : siyeIcons) {
			MMMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
			MMIconM.iconM.iconList.remove(icon);
		}
	}
	
	/**
	 * Draws a random cell and retries recursively until it lands outside row 0 on a cell that is
	 * not a wall.
	 */
	private int[] getRandomPos(){
		int[] pos = new int[2];
		int row = (int)(Math.random() * MMMap.layout.length);
		int col = (int)(Math.random() * MMMap.layout[row].length);
		if(row == 0 || MMMap.layout[row][col] == -1){
			pos = getRandomPos();
		}else{
			pos[0] = row;
			pos[1] = col;
		}
		return pos;
	}
	
	/**
	 * Eligible for conversion: a plain icon with id below 5 outside row 0, with no vine and no
	 * boss.
	 */
	private boolean isNormalAndFree(MMIcon icon){
		return icon != null && 
				icon.Row != 0 && 
				icon.vineNum <= 0 && 
				icon.bossLevel <= 0 && 
				icon.iconID < 5;
	}
	
	/**
	 * Once per move: lights the revoke prop button if no prop flow is active, and takes one step
	 * if the manager still allows step counting.
	 */
	private void resetSomeFlags() {
		if (!MMPropClickListener.isRevokeActive && !MMPropClickListener.isAfterUsingProp) {
			MMPropClickListener.isRevokeActive = true;
			MMGameView.mView.props[2].setDrawable(
					MMGameView.mView.getDrawableRevokeLight());
		}
		if (MMIconM.iconM.isAbleToCountSteps) {
			MMMap.myMap.decreaseSteps();
			MMIconM.iconM.isAbleToCountSteps = false;
		}
	}

	/**
	 * Swap motion at 8 px per frame. After 60 px (8 frames, ending at -4), it updates Row or Col,
	 * snaps, stores the opposite direction for a possible back move, and hands over to afterMove.
	 * Nothing moves while prop 1 is selected.
	 */
	private void moving() {
		if(MMPropClickListener.currentPropId == 1){
			return;
		}

		// move_distance is clamped to 0 before afterMove, so a later back move sets its own 60.
		switch (move_direction) {
		case MMIcon.MOVE_UP:
			y += OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Row -= 1;
				revision();
				move_back_direction = MMIcon.MOVE_DOWN;
				afterMove();
			}
			break;
		case MMIcon.MOVE_RIGHT:
			x += OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Col +=1;
				revision();
				move_back_direction = MMIcon.MOVE_LEFT;
				afterMove();
			}
			break;
		case MMIcon.MOVE_DOWN:
			y -= OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Row +=1;
				revision();
				move_back_direction = MMIcon.MOVE_UP;
				afterMove();
			}
			break;
		case MMIcon.MOVE_LEFT:
			x -= OFF;
			move_distance -= OFF;
			if (move_distance <= 0) {
				setBlinkIcons();
				move_distance = 0;
				Col -=1;
				revision();
				move_back_direction = MMIcon.MOVE_RIGHT;
				afterMove();
			}
			break;
		}
	}

	/**
	 * During guidance, marks the view's blink icons to blink. Guide 4 also blinks every icon
	 * within one column of the touch-up icon.
	 */
	private void setBlinkIcons(){
		if (Guidance.isGuiding && MMGameView.mView.blinkIcons != null) {
			for (MMIcon icon : MMGameView.mView.blinkIcons) {
				icon.blink = true;
			}
			if(Properties.gid == 4){
				for (MMIcon icon : MMIconM.iconM.iconList) {
					if (Math.abs(icon.Col - MMIconM.iconM.touchUpIcon.Col) <= 1) {
						icon.blink = true;
					}
				}
			}
		}
	}
	
	/**
	 * Marks this icon done. Only when the manager reports the swap finished does the pair get
	 * resolved: special swaps go to exSe, candy with an eligible partner fires the candy, and
	 * candy with an ineligible partner sends both back. Otherwise both icons run checkAround.
	 */
	private void afterMove() {
		myState = STATE_EX_FINISHED;
		// Whichever icon of the pair finishes last performs the resolution.
		if (MMIconM.iconM.isIconExFinished()) {
			MMIcon tdIcon = MMIconM.iconM.touchDownIcon;
			MMIcon tuIcon = MMIconM.iconM.touchUpIcon;
			if (MMIconM.iconM.getSeExType()) {
				exSe();
			} else {
				if (tdIcon.iconID == ID.candy) {
					if (!isAbleToExWithCandy(tuIcon)) {
						tdIcon.needToBack = true;
						tuIcon.needToBack = true;
						tdIcon.myState = STATE_PREPARE_TO_BACK;
						tuIcon.myState = STATE_PREPARE_TO_BACK;
						return;
					} else {
						tdIcon.singleSe();
					}
				} else if (tuIcon.iconID == ID.candy) {
					if (!isAbleToExWithCandy(tdIcon)) {
						tdIcon.needToBack = true;
						tuIcon.needToBack = true;
						tdIcon.myState = STATE_PREPARE_TO_BACK;
						tuIcon.myState = STATE_PREPARE_TO_BACK;
						return;
					} else {
						tuIcon.singleSe();
					}
				} else {
					// The touch-down icon is checked first, so its match is resolved before the
					// touch-up icon's.
					tdIcon.checkAround();
					tuIcon.checkAround();
				}
			}
		}
	}

	/**
	 * Whether the given icon may be swapped with a candy.
	 */
	private boolean isAbleToExWithCandy(MMIcon icon){
		return icon.iconID != ID.mushroom && 
				icon.iconID != ID.diamond && 
				icon.iconID != ID.envelope && 
				icon.iconID != ID.dumpling;
	}
	
	/**
	 * Returns to the pre-swap cell at backRate pixels per frame, then updates Row or Col, snaps
	 * and stays.
	 */
	private void backing() {
		switch (move_back_direction) {
		case MMIcon.MOVE_UP:
			y += backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Row -= 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MMIcon.MOVE_RIGHT:
			x += backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Col += 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MMIcon.MOVE_DOWN:
			y -= backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Row += 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MMIcon.MOVE_LEFT:
			x -= backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Col -= 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		}
	}

	/**
	 * Falls one cell at a time. Straight drops speed up: from 8 px per frame the steps are 8, 8.8,
	 * 9.6, 10.4, 11.2 and 12, which sum to 60 in 6 frames. On arrival dropCheck runs again. An
	 * icon that lands off the map or on a wall leaves the list.
	 */
	private void droping() {
		switch (drop_direction) {
		case DROP_DOWN:
			y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				if (MMMap.checkPos(Row, Col) && MMMap.layout[Row][Col] != -1) {
					revision();
					dropCheck();
				} else {
					MMIconM.iconM.iconList.remove(this);
					if(effectGroup != null){
						effectGroup.remove();
					}
					// The break skips the speed-up after removal.
					break;
				}
			}
			// The speed-up applies only to straight drops; diagonal drops keep their rate.
			drop_rate += 0.8f;
			break;
		case DROP_LEFT_DOWN:
			x -= drop_rate;
			y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				revision();
				dropCheck();
			}
			break;
		case DROP_RIGHT_DOWN:
			x += drop_rate;
			y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				revision();
				dropCheck();
			}
			break;
		}
	}

	/**
	 * True when the cell is open (no wall, stone, ice flower, siye or cotton of 100 or more) and
	 * holds no icon.
	 */
	private boolean isNeedOneIcon(int row,int col){
		boolean z = false;
		if ((int) MMMap.layout[row][col] != -1  // wall
			&& MMMap.stone_array[row][col] != 1  // stone
			&& MMMap.icef_array[row][col] <= 0 // ice
			&& MMMap.siye_array[row][col] <= 0 // siye
			&& MMMap.mianhua_array[row][col] < 100 // cotton
		) {
			MMIcon icon = MMIconM.iconM.getIcon(row,col);
			if(icon == null){
				z = true;
			}
		}
		return z;
	}
	
	/**
	 * True when the group's exit gate exists and the cell one row above the exit position holds no
	 * icon.
	 */
	private boolean wgOutIsEmpty(){
		boolean z = false;
		int wgValue = MMMap.warp_gate_array[Row][Col];
		int[] wgOutPos = MMMap.getWgPos(MMMap.getWgGroupIdByWgValue(wgValue), 2);
		if(wgOutPos != null){
			MMIcon icon = MMIconM.iconM.getIcon(wgOutPos[0] - 1, wgOutPos[1]);
			if(icon == null){
				z = true;
			}
		}
		return z;
	}
	
	/**
	 * Decides the next fall step, or lands. Vine-held icons and any moving icon block falling. The
	 * priority is: warp entrance, straight down, down-left, down-right, mushroom collection, then
	 * landing.
	 */
	private void dropCheck() {
		if (vineNum != 0 || MMIconM.iconM.ifAnyIconMove()) {
			return;
		}
		// warp gate exit below an empty cell
		int wgValue = MMMap.warp_gate_array[Row][Col];
		// On a type-1 gate whose exit is free, the icon drops one row. If that takes it off the
		// map, its effect is removed, and droping() later removes the icon itself.
		if (MMMap.getWgTypeByWgValue(wgValue) == 1 && wgOutIsEmpty()) {
			Row += 1;
			myState = STATE_DROP;
			drop_direction = DROP_DOWN;
			move_distance = 60;
			if (!MMMap.checkPos(Row, Col) || MMMap.layout[Row][Col] == -1) {
				if (effectGroup != null) {
					effectGroup.remove();
				}
			}
			return;
		}

		// straight down
		if (isNeedToDropDown()) {
			// When the cell below is a type-2 gate, this icon is removed. If the matching entrance
			// icon has a different id, a copy of that icon appears in this cell instead. When the
			// ids match, it falls normally.
			wgValue = MMMap.warp_gate_array[Row + 1][Col];
			if(MMMap.getWgTypeByWgValue(wgValue) == 2){
				int[] wgInPos = MMMap.getWgPos(MMMap.getWgGroupIdByWgValue(wgValue), 1);
				MMIcon inIcon = MMIconM.iconM.getIcon(wgInPos[0], wgInPos[1]);
				if(inIcon == null){
					MMIconM.iconM.iconList.remove(this);
					removeStageActors();
					return;
				}else{
					if(iconID != inIcon.iconID){
						MMIconM.iconM.iconList.remove(this);
						removeStageActors();
						MMIcon currentIcon = new MMIcon(Row, Col, inIcon.iconID,1);
						MMIconM.iconM.iconList.add(currentIcon);
						return;
					}
				}
			}
			Row += 1;
			myState = STATE_DROP;
			drop_direction = DROP_DOWN;
			move_distance = 60;
			return;
		}

		// down to the left
		if (isNeedToDropLeftDown()) {
			Row += 1;
			Col -= 1;
			myState = STATE_DROP;
			drop_direction = DROP_LEFT_DOWN;
			move_distance = 60;
			// Diagonal steps slow the fall: 8 px per frame becomes 6.
			drop_rate *= drop_ratio;
			return;
		}

		// down to the right
		if (isNeedToDropRightDown()) {
			Row += 1;
			Col += 1;
			myState = STATE_DROP;
			drop_direction = DROP_RIGHT_DOWN;
			move_distance = 60;
			drop_rate *= drop_ratio;
			return;
		}
		
		// mushroom reaching the bottom is collected
		if(iconID == ID.mushroom){
			if(Row < MMMap.layout.length-1 && MMMap.layout[Row+1][Col] != -1){
				myState = STATE_STAY;
			}else{
				imgMushroom.setOrigin(imgMushroom.getWidth() / 2, imgMushroom.getHeight() / 2);
				imgMushroom.setPosition(x, y);
				MMIconM.iconM.stage.addActor(imgMushroom);
				Action runAct = Actions.run(new Runnable() {
					@Override
					public void run() {
						imgMushroom.remove();
					}
				});
				MoveToAction moveTo = Actions.moveTo(20, 750, 1, Interpolation.swingIn);
				Action scaleToSmall = Actions.scaleBy(-0.5f ,-0.5f, 0.2f);
				Action scaleToBig = Actions.scaleBy(0.5f, 0.5f, 0.2f);
				SequenceAction sequence = Actions.sequence(scaleToSmall,scaleToBig);
				SequenceAction sequence2 = Actions.sequence(moveTo,runAct);
				imgMushroom.addAction(Actions.parallel(sequence,sequence2));
				Row = MMMap.layout.length-1;
				myState = STATE_STAY;
				MMIconM.iconM.getOneMr();
			}
			return;
		}

		// landed
		switch (myState) {
		case STATE_STAY: myState = STATE_STAY;break;
		case STATE_DROP:
			resetDropRate();
			isDrag = false;
			if(iconID == ID.candy){
				myState = STATE_STAY;
				return;
			}
			checkAround();
			break;
		default:
			break;
		}
	}

	private void resetDropRate(){
		drop_rate = DROP_RATE;
	}

	private void removeStageActors(){
		if(effectGroup != null){
			effectGroup.remove();
		}
		if(imgBoss != null){
			imgBoss.remove();
		}
	}
	
	/**
	 * Down-right is taken only when the diagonal is passable, the target is empty, and the cell
	 * above the target cannot fill it. By Java precedence that is unableToDrop, or an empty cell
	 * the manager says should stay empty.
	 */
	private boolean isNeedToDropRightDown(){
		boolean z = false;
		if (Row != MMMap.layout.length - 1 && Col != MMMap.layout[0].length - 1) {
			if (checkRightDropDown()) {
				if(isNeedOneIcon(Row + 1,Col + 1)){
					MMIcon topIcon = MMIconM.iconM.getIcon(Row, Col + 1);
					if(MMMap.unableToDrop(Row, Col + 1) || topIcon == null && 
							MMIconM.iconM.checkUpIfItShouldBeEmpty(Row, Col + 1)){
						z = true;
					}
				} 
			}
		}
		return z;
	}
	
	private boolean isNeedToDropLeftDown(){
		boolean z = false;
		if (Row != MMMap.layout.length - 1 && Col != 0) {
			if (checkLeftDropDown()) {
				if(isNeedOneIcon(Row + 1,Col - 1)){
					MMIcon topIcon = MMIconM.iconM.getIcon(Row, Col - 1);
					if(MMMap.unableToDrop(Row, Col - 1) || topIcon == null && 
							MMIconM.iconM.checkUpIfItShouldBeEmpty(Row, Col - 1)){
						z = true;
					}
				} 
			}
		}
		return z;
	}
	
	/**
	 * Straight down needs a next row, an empty open cell below, and a map that allows the move
	 * down.
	 */
	private boolean isNeedToDropDown(){
		boolean z = false;
		if (Row != MMMap.layout.length - 1 && isNeedOneIcon(Row + 1,Col)) {
			if(MMMap.isAbleToMove(Row, Col, MMIcon.MOVE_DOWN)){
				z = true;
			}
		}
		return z;
	}
	
	/**
	 * Pulls the icon at the group's entrance gate into a straight drop, unless a vine holds it.
	 */
	private void setWarpGate(int wgValue){
		int groupId = MMMap.getWgGroupIdByWgValue(wgValue);
		int[] inPos = MMMap.getWgPos(groupId, 1);
		MMIcon inIcon = MMIconM.iconM.getIcon(inPos[0], inPos[1]);
		if (inIcon != null && inIcon.vineNum == 0) {
			inIcon.myState = STATE_DROP;
			inIcon.drop_direction = DROP_DOWN;
			inIcon.move_distance = 60;
		}
	}
	
	/**
	 * The four clauses reduce to: leave left and have the target step up into that cell, or leave
	 * down and have the target step right into it. The diagonal is open only through a cell that
	 * can be crossed both ways. checkRightDropDown mirrors this.
	 */
	public boolean checkLeftDropDown() {
		return ((MMMap.isAbleToMove(Row, Col, MOVE_LEFT) || MMMap.isAbleToMove(Row, Col, MOVE_DOWN)) 
				&& (MMMap.isAbleToMove(Row + 1, Col - 1, MOVE_UP) || MMMap.isAbleToMove(Row + 1, Col - 1, MOVE_RIGHT)) 
				&& (MMMap.isAbleToMove(Row, Col, MOVE_LEFT) || MMMap.isAbleToMove(Row + 1, Col - 1, MOVE_RIGHT))
				&& (MMMap.isAbleToMove(Row, Col, MOVE_DOWN) || MMMap.isAbleToMove(Row + 1, Col - 1, MOVE_UP)));
 	}
	
	public boolean checkRightDropDown(){
		return ((MMMap.isAbleToMove(Row, Col, MOVE_RIGHT) || MMMap.isAbleToMove(Row, Col, MOVE_DOWN)) 
				&& (MMMap.isAbleToMove(Row + 1, Col + 1, MOVE_UP) || MMMap.isAbleToMove(Row + 1, Col + 1, MOVE_LEFT)) 
				&& (MMMap.isAbleToMove(Row, Col, MOVE_RIGHT) || MMMap.isAbleToMove(Row + 1, Col + 1, MOVE_LEFT))
				&& (MMMap.isAbleToMove(Row, Col, MOVE_DOWN) || MMMap.isAbleToMove(Row + 1, Col + 1, MOVE_UP)));
	}

	public boolean isDied;

	/**
	 * Marks the icon to die with the given animation. Immortal icons refuse and end any drag.
	 * Icons already dying keep their first animation.
	 */
	public void goingToDie(int dyingAnimId) {
		if(isImmortal()){
			isDrag = false;
			return;
		}
		// Repeated hits while dying are ignored, so counterBeforeDie is not reset.
		if (myState != STATE_PREPARE_TO_DIE && myState != STATE_DYING) {
			this.dyingAnimId = dyingAnimId;
			myState = STATE_PREPARE_TO_DIE;
		}
	}

	/**
	 * Row 0 icons and mushrooms can never be killed.
	 */
	public boolean isImmortal(){
		return Row == 0 || iconID == ID.mushroom;
	}
	
	/**
	 * Removes the vine from the icon and the map, scores 48 points, and plays both vine and dying
	 * effects.
	 */
	private void clearVine() {
		MyMusic.getMusic().playSound(47);
		vineNum = 0;
		MMMap.vine_array[Row][Col] = 0;
		ScoreRecorder.sr.add(eleScore.vine,0,x,y);
		MMGameView.score += eleScore.vine;
		
		Zhuan.myZhuan.addEFF(Row, Col, 1);
		displayDyingAnim(dyingAnimId);
	}

	/**
	 * Each orthogonal cotton neighbour loses one stage. The value packs layers (v - 100) % 10,
	 * sandwiches (v - 100) / 10 and a cotton flag v / 100. For example, 123 becomes 122 after one
	 * hit, 120 becomes 100 (sandwich 2 also collects a red), and 100 becomes 0. Values below 100
	 * are written back unchanged.
	 */
	private void updateCotton(){
		int[] direction = new int[4];
		direction[0] = Row > 1 ? MMMap.mianhua_array[Row -1][Col] : -1;
		direction[1] = Row < MMMap.mianhua_array.length - 1 ? MMMap.mianhua_array[Row + 1][Col] : -1;
		direction[2] = Col > 0 ? MMMap.mianhua_array[Row][Col - 1] : -1;
		direction[3] = Col < MMMap.mianhua_array[0].length - 1 ? MMMap.mianhua_array[Row][Col + 1] : -1;
		for (int i = 0; i < direction.length; i++) {
			int mianValue = direction[i];
			if(mianValue == -1){
				continue;
			}
			// Layers go first, then sandwiches, then the cotton itself.
			if(mianValue >= 100){
				int cottonDown = mianValue / 100;
				int sandWich = (mianValue - 100) / 10;
				int layerNum = (mianValue - 100) % 10;
				if(layerNum > 0){
					layerNum--;
					Zhuan.myZhuan.addEFF(Row, Col, 6, i);
				}else if(sandWich > 0){
					switch(sandWich){
					case 1 : 
						sandWich--;
						Zhuan.myZhuan.addEFF(Row, Col, 7, i);
						break;
					case 2 : 
						MMMap.myMap.decreaseCurrRed();
						MMMap.myMap.increaseCollectedReds();
						sandWich -= 2;
						Zhuan.myZhuan.addEFF(Row, Col, 8, i);
						break;
					}
					// Saves the current money under its preferences key.
					MyPreferences.putInt("\u91d1\u94b1", Properties.myMoney);
					MyPreferences.Finish();
				}else if(cottonDown > 0){
					cottonDown--;
				}
				// The three parts are repacked into one value.
				mianValue = layerNum + cottonDown * 100 + sandWich * 10;
				direction[i] = mianValue;
			}
			switch(i){
			case 0 : MMMap.mianhua_array[Row - 1][Col] = direction[i]; break;
			case 1 : MMMap.mianhua_array[Row + 1][Col] = direction[i]; break;
			case 2 : MMMap.mianhua_array[Row][Col - 1] = direction[i]; break;
			case 3 : MMMap.mianhua_array[Row][Col + 1] = direction[i]; break;
			}
		}
	}
	
	/**
	 * Each orthogonal ice flower with value 1 to 3 loses one stage and plays effect 4, 2 or 3.
	 * Value 2, for example, plays effect 2 and becomes 1. The ice goal in condition[2] drops, and
	 * the 48 points are halved once it is met.
	 */
	private void updateIceFlowers(){
		int[] direction = new int[4];
		direction[0] = Row > 1 ? MMMap.icef_array[Row -1][Col] : -1;
		direction[1] = Row < MMMap.icef_array.length - 1 ? MMMap.icef_array[Row + 1][Col] : -1;
		direction[2] = Col > 0 ? MMMap.icef_array[Row][Col - 1] : -1;
		direction[3] = Col < MMMap.icef_array[0].length - 1 ? MMMap.icef_array[Row][Col + 1] : -1;
		for (int i = 0; i < direction.length; i++) {
			int value = direction[i];
			if(value == -1){
				continue;
			}
			if(value > 0){
				if(MMMap.condition[2] > 0){
					MMMap.condition[2]--;
				}
				MyMusic.getMusic().playSound(46);
				// The frame id is looked up by current value: 1 gives 4, 2 gives 2, 3 gives 3.
				int faId = new int[]{4,2,3}[value-1];
				Zhuan.myZhuan.addEFF(Row, Col, faId, i);
				value--;
				int score = eleScore.ice;
				if(MMMap.condition[2] <= 0){
					score /= 2;
				}
				MMGameView.score += score;
				ScoreRecorder.sr.add(score, 0, x, y);
				direction[i] = value;
			}
			switch(i){
			case 0 : MMMap.icef_array[Row - 1][Col] = direction[i]; break;
			case 1 : MMMap.icef_array[Row + 1][Col] = direction[i]; break;
			case 2 : MMMap.icef_array[Row][Col - 1] = direction[i]; break;
			case 3 : MMMap.icef_array[Row][Col + 1] = direction[i]; break;
			}
		}
	}
	
	/**
	 * Damages the floor under a dying icon: 1 becomes 0 against the wood goal condition[1]; 2
	 * becomes 0 and 3 becomes 2 against condition[2]. Each hit gives 48 points, halved when its
	 * goal is met.
	 */
	private void updateWoodAndIce(){
		if(MMMap.floor_array[Row][Col] > 0){
			if(MMMap.floor_array[Row][Col] == 1){
				MyMusic.getMusic().playSound(48);
				int score = eleScore.wood;
				if(MMMap.condition[1] > 0){
					MMMap.condition[1]--;
				}else{
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, x, y);
				MMGameView.score += score;
				Zhuan.myZhuan.addEFF(Row, Col, 5);
				MMMap.floor_array[Row][Col]--;
				MySuccess.setCJ(11,-1);
			}else if(MMMap.floor_array[Row][Col] == 2){
				MyMusic.getMusic().playSound(46);
				int score = eleScore.wood;
				if(MMMap.condition[2] > 0){
					MMMap.condition[2]--;
				}else{
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, x, y);
				MMGameView.score += score;
				Zhuan.myZhuan.addEFF(Row, Col, 0);
				MMMap.floor_array[Row][Col] -= 2;
				MySuccess.setCJ(10,-1);
			}else if(MMMap.floor_array[Row][Col] == 3){
				MyMusic.getMusic().playSound(46);
				int score = eleScore.wood;
				if(MMMap.condition[2] > 0){
					MMMap.condition[2]--;
				}else{
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, x, y);
				MMGameView.score += score;
				Zhuan.myZhuan.addEFF(Row, Col, 0);
				MMMap.floor_array[Row][Col]--;
				MySuccess.setCJ(10,-1);
			}
		}
	}
	
	/**
	 * Hands the dying animation for this cell to the shared MyEff effect layer.
	 */
	private void displayDyingAnim(int dyingAnimId){
		MyEff.myEff.addEFF(Row, Col, dyingAnimId);
	}
	
	/**
	 * Builds the centred prop-reward effect group and stores it for later removal.
	 */
	private Group createGetPropsGroup(){
		String[] imgPic = { 
				"imgs/screen/game/pe/pe_get_props0.png",
				"imgs/screen/game/pe/pe_get_props1.png"
				};
		getPropsGroup = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_get_props",imgPic);
		getPropsGroup.setPosition(240, 425);
		return getPropsGroup;
	}
	
	private void setDie() {
		if(MMMap.cat_array[Row][Col] == 1){
			MMIconM.iconM.addEnergy(10);
		}
		if (MMIconM.iconM.icon_moved) {
			MMIconM.iconM.icon_moved = false;
			MMIconM.iconM.isAbleToMoveBoss = true;
		}
		isDied = true;
		// r.nextInt(4) + 1 gives 1 to 4; 1 to 3 add a basis of 100 to 300 to the colour.
		if (isSiye) {
			Random r = new Random();
			int type = r.nextInt(4) + 1;
			if (type != 4) {
				MMIconM.iconM.iconList.add(new MMIcon(Row, Col, iconID + type * 100, 1));
			}else{
				MMMap.myMap.addSteps(5);
			}
		}
		
		if(iconID == ID.dumpling){
			
			// 0 to 99, so values below 20 give a 20% chance, and only while the manager's
			// prop-dumpling flag is unset.
			int dumplingType = (int)(Math.random() * 100);
			if(dumplingType < 20 && !MMIconM.iconM.getPropDumpling()){
				int random = (int)(Math.random() * MMPropClickListener.temp_use_times.length);
				Group group = createGetPropsGroup();
				imgProp = new Image(Loader.loader.getTextureAtlas("imgs/others/prop/prop.pack").findRegion("prop" + random));
				imgProp.setPosition(240 - imgProp.getWidth() / 2, 425 - imgProp.getHeight() / 2);
				imgTran = Widgets.getImgMask();
				MMIconM.iconM.stage.addActor(imgTran);
				MMIconM.iconM.stage.addActor(group);
				MMIconM.iconM.stage.addActor(imgProp);
				Action runAct = Actions.run(new Runnable() {
					@Override
					public void run() {
						imgTran.remove();
						getPropsGroup.remove();
						imgProp.remove();
					}
				});
				MMIconM.iconM.stage.addAction(Actions.delay(1.5f, runAct));
				MMIconM.iconM.setPropDumpling(true);
				MMPropClickListener.temp_use_times[random]++;
			}
		}
		
		if(effectGroup != null){
			effectGroup.remove();
		}
		
		// The mushroom is requested before the reward, so a new special never takes its place in
		// the list order.
		MMIconM.iconM.createOneMushroom(Col);
		generateSeByQuantity(quantity);
		if (iconID != ID.dumpling) {
			int score = eleScore.one_ele;
			if (iconID == ID.diamond) {
				Properties.myMoney += 20;
				Math.random();
				MyPreferences.putInt("\u91d1\u94b1",Properties.myMoney);
				MyPreferences.Finish();
			}else if(iconID == ID.envelope){
				Properties.myMoney += 50;
				MyPreferences.putInt("\u91d1\u94b1",Properties.myMoney);
				MyPreferences.Finish();
			}else if(iconID != ID.candy){
				if(MMMap.condition[translateIconId(iconID) + 6] <= 0){
					score /= 2;
				}
			}
			MMGameView.score += score;
		}
	}

	/**
	 * Sound and achievements for a special-special swap. The code is two digits in ascending
	 * order, one per special, with digits 1 and 2 scored like 100- and 200-ids, 3 like bombs and 4
	 * like candy, matching doSthBeforeEliminateSingleSe.
	 */
	private void doSthByExType(int exType){
		switch (exType) {
		case 11:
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
		}
	}
	
	/**
	 * Swaps two special icons; the type is encoded as two digits, e.g. 11.
	 */
	private void exSe() {
		// The pair and the swap type come from the manager, since afterMove runs on whichever icon
		// finished last.
		MMIcon tdIcon = MMIconM.iconM.touchDownIcon;
		MMIcon tuIcon = MMIconM.iconM.touchUpIcon;
		int exType = MMIconM.iconM.seExType;
		doSthByExType(exType);
		if (tdIcon.iconID == ID.candy || tuIcon.iconID == ID.candy) {
			exSeInvolveCandy(tdIcon, tuIcon);
			return;
		}else{
			exSe(tdIcon, tuIcon);
		}
	}

	private void exSeInvolveCandy(MMIcon tdIcon,MMIcon tuIcon) {
		int nId;
		int seId;
		List<MMIcon> siyeList;
		// The last loop also reaches row 0 icons, but goingToDie ignores them.
		if(tdIcon.iconID == ID.candy && tuIcon.iconID == ID.candy){
			tdIcon.isUse = true;
			tuIcon.isUse = true;
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if(icon.Row > 0){
					icon.goingToDie(0);
				}
			}
			siyeList = new ArrayList<MMIcon>();
			for(int i = 1; i < MMMap.siye_array.length; i++){
				for(int j = 0; j < MMMap.siye_array[i].length; j++){
					addSiyeIcon(i, j, siyeList);
				}
			}
			for (MMIcon icon : MMIconM.iconM.iconList) {
				icon.goingToDie(0);
			} 
			return;
		}
		// nId is the partner's colour and seId the id each same-colour icon becomes.
		nId = tdIcon.iconID % 100;
		seId = tdIcon.iconID;
		if(tdIcon.iconID == ID.candy){
			tdIcon.isUse = true;
			// Starting at -30 extends the pre-death wait, so the candy outlasts the copies it
			// creates.
			tdIcon.counterBeforeDie = -30;
			tdIcon.myState = STATE_PREPARE_TO_DIE;
			nId = tuIcon.iconID % 100;
			seId = tuIcon.iconID;
		}else{
			tuIcon.isUse = true;
			tuIcon.counterBeforeDie = -30;
			tuIcon.myState = STATE_PREPARE_TO_DIE;
		}
		int size = MMIconM.iconM.iconList.size();
		for (int i = 0; i < size; i++) {
			MMIcon icon = MMIconM.iconM.iconList.get(i);
			if(translateIconId(icon.iconID) == nId){
				if(icon.Row > 0){
					if(icon.iconID >= 100){
						if(icon != tdIcon && icon != tuIcon){
							icon.removeStageActors();
							MMIconM.iconM.iconList.set(i, new MMIcon(icon.Row,icon.Col,seId,MMIcon.se_origin,icon.bossLevel));
						}else{
							icon.myState = MMIcon.STATE_SPECIAL_DIE;
						}
					}else{
						if(icon.imgBoss != null){
							icon.imgBoss.remove();
						}
						MMIconM.iconM.iconList.set(i, new MMIcon(icon.Row,icon.Col,seId,MMIcon.se_origin,icon.bossLevel));
					}
				}
			}
		}
		// Siye cells of that colour die directly rather than becoming specials.
		for (int i = 1; i < MMMap.siye_array.length; i++) {
			for (int j = 0; j < MMMap.siye_array[i].length; j++) {
				int siye = MMMap.siye_array[i][j];
				if(siye - 1 == nId){
					MMIcon siyeIcon = new MMIcon(i, j, nId,true);
					MMIconM.iconM.iconList.add(siyeIcon);
					siyeIcon.goingToDie(0);
				}
			}
		}
	}
	
	/**
	 * Two non-candy specials. Codes 11, 12 and 22 fire both specials on their own. 13 clears the
	 * three columns around the touch-down icon, 23 the three rows around it, and 33 a 25-cell area
	 * (5x3 plus 3x5 minus the 3x3 overlap, plus four cells at distance 3). Hit specials fire too,
	 * and the rest go straight to PREPARE_TO_DIE.
	 */
	private void exSe(MMIcon tdIcon, MMIcon tuIcon) {
		int exType = MMIconM.iconM.seExType;
		tdIcon.isUse = true;
		tuIcon.isUse = true;
		List<MMIcon> iconList = new ArrayList<MMIcon>();
		switch (exType) {
		case 11:
		case 12:
		case 22:
			// isUse is reset so each singleSe call passes its own guard.
			tdIcon.isUse = false;
			tuIcon.isUse = false;
			tdIcon.singleSe();
			tuIcon.singleSe();
			break;
		// Every icon within one column, at any row, is taken.
		case 13:
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if (Math.abs(icon.Col - tdIcon.Col) <= 1) {
					icon.dyingAnimId = 0;
					iconList.add(icon);
				}
			}
			for (int i = 1; i < MMMap.siye_array.length; i++) {
				for (int j = tdIcon.Col - 1; j <= tdIcon.Col + 1; j++) {
					if(!MMMap.checkPos(i,j)){
						continue;
					}
					addSiyeIcon(i, j, iconList);
				}
			}
			break;
		// checkPos(i, 0) keeps the row in range, and row 0 is skipped.
		case 23:
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if (Math.abs(icon.Row - tdIcon.Row) <= 1) {
					icon.dyingAnimId = 0;
					iconList.add(icon);
				}
			}
			for (int i = tdIcon.Row - 1; i <= tdIcon.Row + 1; i++) {
				if(!MMMap.checkPos(i,0)){
					continue;
				}
				for (int j = 0; j < MMMap.siye_array[i].length; j++) {
					if(i == 0){
						break;
					}
					addSiyeIcon(i, j, iconList);
				}
			}
			break;
		// Icons are taken within 2 rows and 1 column, 2 columns and 1 row, or 3 cells straight
		// out, with the same test applied to siye cells.
		case 33:
			int tRow = tdIcon.Row;
			int tCol = tdIcon.Col;
			for (MMIcon icon : MMIconM.iconM.iconList) {
				if ((Math.abs(icon.Row - tRow) <= 2 && Math.abs(icon.Col - tCol) <= 1)
						|| (Math.abs(icon.Col - tCol) <= 2 && Math.abs(icon.Row - tRow) <= 1)
						|| (Math.abs(icon.Row - tRow) == 3 && icon.Col == tCol)
						|| (Math.abs(icon.Col - tCol) == 3 && icon.Row == tRow)) {
					icon.dyingAnimId = 3;
					iconList.add(icon);
				}
			}
			for(int i = 1; i < MMMap.siye_array.length; i++){
				for (int j = 0; j < MMMap.siye_array[i].length; j++) {
					if((Math.abs(i - tRow) <= 2 && Math.abs(j - tCol) <= 1)
							|| (Math.abs(j - tCol) <= 2 && Math.abs(i - tRow) <= 1)
							|| (Math.abs(i - tRow) == 3 && j == tCol)
							|| (Math.abs(j - tCol) == 3 && i == tRow)){
						addSiyeIcon(i, j, iconList);
					}
				}
			}
			break;
		}
		// Setting the state directly skips goingToDie's immortal check and its
		// keep-the-first-animation guard.
		for (MMIcon myIcon : iconList) {
			if(myIcon.iconID >= 100 && !myIcon.isUse){
				myIcon.singleSe();
			}else{
				myIcon.myState = MMIcon.STATE_PREPARE_TO_DIE;
			}
		}
	}

	private void addSiyeIcon(int i,int j,List<MMIcon> iconList) {
		int	siye = MMMap.siye_array[i][j];
		if(siye > 0){
			MMIcon siyeIcon = new MMIcon(i, j, siye - 1,true);
			MMIconM.iconM.iconList.add(siyeIcon);
			iconList.add(siyeIcon);
		}
	}
}
