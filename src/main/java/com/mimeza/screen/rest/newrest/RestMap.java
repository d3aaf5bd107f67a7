/*
 * Builds and drives the vertically scrolling level map: twelve background panels stacked 850 units
 * apart, 120 level entrances, 84 swimming fish and 16 looping water ripples, all children of
 * mapGroup so that a drag moves them together. initWidget creates the actors, initPos places them
 * and sets the starting scroll from the current level, and addToCurrGroup adds them in
 * back-to-front order. A one-finger drag listener moves mapGroup and springs it back when it goes
 * past either end. When isOpenTarget is set, the constructor queues a timed reward sequence. That
 * sequence moves a marker to the next level, sets that level's myGk entry from -1 to 0 and can
 * open the target dialog.
 */
package com.mimeza.screen.rest.newrest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.Random;

public class RestMap extends MyGroup{
	
	private final int level_quantity = 120;//一共有多少关卡
	/**
	 * These static flags are read by the constructor, addToCurrGroup and the reward sequence.
	 * isStartLastestGq and isNextGame are cleared once their step has run; isOpenTarget is never
	 * cleared in this class.
	 */
	public  static boolean isStartLastestGq;
	public  static boolean isNextGame;
	public 	static boolean isOpenTarget;
	
	/**
	 * Twelve background images stacked 850 units apart from y 0. Their count also sets the lower
	 * scroll limit used in touchUp.
	 */
	private Image[] imgBg;			
	private Image[] imgWaterRippleNormal;	//普通水浪
	public Image imgBrand;
	
	public Image imgComingSoon;
	public Group mapGroup;
	public Group peRipple;
	public LevelEntranceGroup[] startGame;
	
	public Image[][] imgFish;  //摆动的鱼
	public Array<Sprite>[][] spFish; //摆动的鱼的动画
	
	public Random	random_water_ripple_index;
	public Random 	randomX;   //用来给鱼生成一个随机的x坐标
	public Random 	randomY;   //用来给鱼生成一个随机的Y坐标
	public Array<Sprite>[] spWaterRippleNormal;	//普通水浪
	
	/**
	 * Positions of the 16 ripples, read by index alongside waterRippleNormal_size. The last eight
	 * rows are the first eight moved up by 5100, which is six panels of 850, matching the
	 * background textures repeating after map5.
	 */
	private static int[][] waterRippleNormal_XY = 
			{{298, 78}, {271, 522}, 
			 { -10, 1085}, {289, 2257}, 
			 {185, 2455}, {15, 2896}, 
			 {88, 3982}, {338, 4850},
			 {298, 5178}, {271, 5622}, 
			 { -10, 6185}, {289, 7357},
			 {185, 7555}, {15, 7996}, 
			 {88, 9082}, {338, 9950}};
	
	/**
	 * Sizes applied to each ripple's current frame while it is drawn. Row k belongs to ripple k,
	 * and the second half repeats the first.
	 */
	private static int[][] waterRippleNormal_size = 
			{{101, 28}, {114, 31}, 
			 { 215, 58}, {144, 38}, 
			 { 144, 38}, {173, 46}, 
			 { 135, 36}, { 81, 22},
			 { 101, 28}, {114, 31}, 
			 { 215, 58}, {144, 38}, 
			 { 144, 38}, {173, 46}, 
			 { 135, 36}, { 81, 22}};
	
	/**
	 * Set by the constructor, so it refers to whichever map was built last.
	 */
	public static RestMap rm;
	
	/**
	 * guankaId ends as the last index whose myGk entry is 0, because the loop does not break. It
	 * is taken before the reward sequence can set another level to 0, and it is not updated
	 * afterwards.
	 */
	public RestMap() {
		rm =this;
		for (int i = 0; i < Properties.myGk.length; i++) {
			if(Properties.myGk[i]==0){
				guankaId = i;
			}
		}
		setScrollListener();
		if(isOpenTarget){
			displayAnimOfReward();
		}
	}

	/**
	 * Returns the first level whose myGk entry is 0. When no entry is 0, the loop ends at length
	 * and the last index is returned, so {1, 1, 1} gives 2. An empty myGk would give -1.
	 */
	public static int getCurrGQ(){
		int i=0;
		for(;i<Properties.myGk.length;i++){
			if(Properties.myGk[i]==0){
				break;
			}
		}
		if (i==Properties.myGk.length) {
			i--;
		}
		return i;
	}
	
	/**
	 * //设置地图默认滚动位置
	 * */
	public float getMapOffset(){
		int gk = RestMap.getCurrGQ();
		int qishu = gk/10;
		float qishuOffset = qishu*850;
		// offset cancels out: totalOffset = XY - (XY - qishu*850) = qishu*850. The result is
		// therefore 850 times the level divided by ten, so levels 20 to 29 all give 1700.
		float offset = LevelEntranceGroup.XY[gk][1]-qishuOffset;
		float totalOffset = LevelEntranceGroup.XY[gk][1]-offset;
		return totalOffset;
	}
	
	/**
	 * Only pointer 0 scrolls; other fingers are refused in touchDown and ignored afterwards.
	 * dynamicY holds the last y seen, so each drag adds only the distance moved since the previous
	 * event.
	 */
	private void setScrollListener(){
		addListener(new ClickListener(){
			float baseNum = 0.95f;
			int exponent;
			float back_duration = 0.1f;
			float dynamicY;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0){
					return false;
				}else{
					dynamicY = y;
					exponent = 1;
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(pointer>0){
					return;
				}else{
					float dragDist = y - dynamicY;
					// While mapGroup is at or beyond 20 or -9675, the drag step is skipped and the
					// map stops following the finger. touchUp moves it back when it is past its
					// own limits.
					if(mapGroup.getY()>=20||mapGroup.getY()<=-9675){
						return;
					}
					mapGroup.setY(mapGroup.getY()+dragDist);
					dynamicY = y ;
				}
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				if(pointer>0){
					return;
				}else{
					// The lower limit is one background's height times one less than the count, so
					// 12 images 850 high give -9350. Positions above 0 go back to 0. Both moves
					// take 0.1 seconds.
					if (mapGroup.getY()<-imgBg[0].getHeight()*(imgBg.length-1)) {
						mapGroup.addAction(Actions.moveTo(0, -imgBg[0].getHeight()*(imgBg.length-1), back_duration));
					}else if(mapGroup.getY()>0){
						mapGroup.addAction(Actions.moveTo(0, 0, back_duration));
					}
				}
				//弹回
			}
			
		});
	}
	
	@Override
	public void setWidgetListeners() {
	}

 	@Override
	public void initWidget() {
		// Indices 0 to 5 load map0 to map5, and indices 6 to 11 load the same six textures again
		// (i - 6), so the map repeats after 5100 units. map6 is used only for the coming-soon
		// image.
		imgBg = new Image[12];
		for (int i = 0; i < imgBg.length; i++) {
			int index = 0;
			if(i>=6){
				index = 6;
			}
			imgBg[i] = new Image(Tools.getTexture("imgs/screen/rest/bg/map"+(i-index)+".png"));
			imgBg[i].setPosition(0, 850*i);
		}
		imgComingSoon = new Image(Tools.getTexture("imgs/screen/rest/bg/map6.png"));
		mapGroup = new Group();
		startGame = new LevelEntranceGroup[level_quantity];
		for (int i = 0; i < startGame.length; i++) {
			startGame[i] = new LevelEntranceGroup(i);
		}
		
		imgBrand = new Image(atlas.findRegion("map_my"));
		imgBrand.addAction(MyAction.addBuoyFloatUpOrDownAction());
		peRipple = Tools.createEffectGroup("imgs/screen/rest/pe/pe_btn_red",new String[]{"imgs/screen/rest/pe/pe_btn_red1.png","imgs/screen/rest/pe/pe_btn_red0.png"});
		
		imgFish = new Image[12][7]; // 12 * 7
		spFish = new Array[12][7];
		randomX = new Random();
		randomY = new Random();
		for (int i = 0; i < imgFish.length; i++) {
			final int item1 = i;
			for (int j = 0; j < imgFish[i].length; j++) {
				final int item = j;
				// Each fish gets its own sprite list, so rotating its frames leaves the other fish
				// alone. Frame 0 only gives the image size; drawing cycles frames 1 to size-1 and
				// moves on when Def.Times is a multiple of 5.
				spFish[i][j] = Loader.loader.getLoad("imgs/screen/rest/frame_anim/fa_fish.pack").createSprites("fish");
				// The Image has no drawable of its own. It only carries position and actions, and
				// each draw copies its x and y onto the current sprite.
				imgFish[i][j] = new Image(){
					int index = 1;
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						spFish[item1][item].get(index).setPosition(getX(), getY());
						spFish[item1][item].get(index).draw(batch);
						
						if (Def.Times%5 == 0) {
							index++;
							if (index >= spFish[item1][item].size) {
								index = 1;
							}
						}
					}
				};
				imgFish[i][j].setSize(spFish[item1][item].get(0).getWidth(), spFish[item1][item].get(0).getHeight());
				
			}
		}
		
		addFishAction();
		
		random_water_ripple_index = new Random();
		imgWaterRippleNormal = new Image[16];
		spWaterRippleNormal = new Array[16];
		
		for(int i = 0; i <imgWaterRippleNormal.length; i++){			
			final int k = i;
			spWaterRippleNormal[i] = Loader.loader.getLoad("imgs/screen/rest/frame_anim/fa_ripple_normal.pack").createSprites("ripple");
			 imgWaterRippleNormal[i]  =new Image(){
		        	// Each ripple starts at a random frame from 0 to 3 so the ripples are out of
		        	// step. It then advances when Def.Times is a multiple of 8 and wraps to 0. Its
		        	// size is set after drawing, so the size takes effect on the next draw.
		        	int index = random_water_ripple_index.nextInt(4);
		        	
		        	@Override
		        	public void draw(Batch batch, float parentAlpha) {
		        		super.draw(batch, parentAlpha);
		        		spWaterRippleNormal[k].get(index).setPosition(getX(), getY());
		        		spWaterRippleNormal[k].get(index).draw(batch);
		        		spWaterRippleNormal[k].get(index).setSize(waterRippleNormal_size[k][0], waterRippleNormal_size[k][1]);
		        		if (Def.Times%8 == 0) {
							index++;
							if (index >= spWaterRippleNormal[k].size) {
								index = 0;
							}
						} 
		        	}
		        };
		        imgWaterRippleNormal[i].setSize(spWaterRippleNormal[i].get(0).getWidth(), spWaterRippleNormal[i].get(0).getHeight());
		}
	}
	
	@Override
	public void initPos() {
		// mapGroup is moved down by the offset so that the current group of ten levels is on
		// screen.
		mapGroup.setPosition(0, -getMapOffset());
		
		// Every level with myGk 0 moves the marker and the effect, so the last such level among
		// the first 120 decides where they end. The marker sits centred 5 units above the entrance
		// button, and the effect sits at the button's centre.
		for (int i = 0; i < level_quantity; i++) {
			if (Properties.myGk[i] == 0) {
				imgBrand.setPosition(startGame[i].getX()+(startGame[i].btnEntrance.getWidth()/2-imgBrand.getWidth()/2), 
						startGame[i].getY()+startGame[i].btnEntrance.getHeight()+5);
				peRipple.setPosition(startGame[i].getX()+startGame[i].btnEntrance.getWidth()/2, 
						startGame[i].getY()+startGame[i].btnEntrance.getHeight()/2);
			}
		}
		// The coming-soon image is centred on x 240 and placed just above the top background.
		imgComingSoon.setPosition(240-imgComingSoon.getWidth()/2, imgBg[imgBg.length-1].getY()+imgBg[0].getHeight());
		setFishPos(false);
		for(int i = 0; i < imgWaterRippleNormal.length; i++){
			imgWaterRippleNormal[i].setPosition(waterRippleNormal_XY[i][0], waterRippleNormal_XY[i][1]);
		}
	}
	
	/**
	 * Scatters every fish into its row. x is off-screen by a random 0 to 109: 480+x on the right,
	 * or x-150 on the left (-150 to -41). y is 280, plus 0 to 44, plus 850 per row.
	 */
	private void setFishPos(boolean isLeft){
		for (int i = 0; i < imgFish.length; i++) {
			for (int j = 0; j < imgFish[i].length; j++) {
				int x = this.randomX.nextInt(110);
				int y = this.randomY.nextInt(45);
				imgFish[i][j].setPosition(isLeft ? x-150:480+x, 280+y + 850*i);
			}
		}
	}
	
	@Override
	public void addToCurrGroup() {
		// Actors added earlier are drawn beneath later ones. The fish go under the backgrounds,
		// and the entrances, the marker and the effect go on top.
		for (int i = 0; i < imgFish.length; i++) {
			for (int j = 0; j < imgFish[i].length; j++) {
				mapGroup.addActor(imgFish[i][j]);
			}
		}  
		for (int i = 0; i < imgBg.length; i++) {
			mapGroup.addActor(imgBg[i]);
		}
		
		for(int i = 0; i < imgWaterRippleNormal.length; i++){
			mapGroup.addActor(imgWaterRippleNormal[i]);
		}
		
		mapGroup.addActor(imgComingSoon);
		mapGroup.addActor(peRipple);
		// While the newest level is being revealed, the effect and marker stay hidden until
		// acRunShowCurrStop shows them again.
		if(isStartLastestGq&&isOpenTarget){
			peRipple.setVisible(false);
		}
		for (int i = 0; i < startGame.length; i++) {
			mapGroup.addActor(startGame[i]);
		}
		mapGroup.addActor(imgBrand);
		if(isStartLastestGq&&isOpenTarget){
			imgBrand.setVisible(false);
		}
		addActor(mapGroup);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}
	
	/**
	 * Fields used by the reward sequence; guankaId is filled in by the constructor.
	 */
	private int guankaId ;
	float toX;			//标志本该去的位置
	float toY;			//标志本该去的位置
	TextureAtlas atlasAnim;
	Array<Sprite> sAnim;
	Image imgBlankMark;	//空白标志物，用来播放关卡动画
	Image imgBrand1;
	/**
	 * Relies on LevelEntranceGroup.last, curr and leg being set. The blank mark, added to the
	 * stage, waits and then plays the button animation over the last entrance. imgBrand1 appears
	 * there and glides to the next level. The current entrance's button is then replaced, and
	 * finally the mark is removed and, if isNextGame is set, the target dialog opens.
	 */
	private void displayAnimOfReward(){
		final Image ibtnOrigin = LevelEntranceGroup.last.btnEntrance;
		
		// The target comes from a throwaway entrance for the next level id. y subtracts
		// getMapOffset because imgBrand1 is added to this group, not to mapGroup, which sits at
		// -getMapOffset().
		toX = new LevelEntranceGroup(LevelEntranceGroup.last.lid+1).getX()+22;
		toY = new LevelEntranceGroup(LevelEntranceGroup.last.lid+1).getY()+LevelEntranceGroup.leg.btnEntrance.getHeight()-getMapOffset();
		
		atlasAnim 	= Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		sAnim 		= atlasAnim.createSprites("img_nxet");
		
		imgBrand1 = new Image(Loader.loader.getLoad("imgs/screen/rest/rest_new.pack").findRegion("map_my"));
		imgBrand1.setPosition(LevelEntranceGroup.last.getX()+(ibtnOrigin.getWidth()/2-imgBrand1.getWidth()/2), 
				LevelEntranceGroup.last.getY()+(ibtnOrigin.getHeight())-getMapOffset());
		addActor(imgBrand1);
		imgBrand1.setVisible(false);
		
		
		imgBlankMark = new Image(){
			boolean displayAnim;
			int index=0;
			int delta;	//按帧计数的延时，满10后开始播放动画
			
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// delta counts up on even Def.Times values, and at 10 the animation starts. The
				// delta!=10 test stops it counting again, so the sprites play once and displayAnim
				// stays false after they wrap.
				if(Def.Times%2==0&&delta!=10){
					delta++;
					if(delta==10){
						displayAnim = true;
					}
				}
				if(displayAnim){
					sAnim.get(index).setPosition(LevelEntranceGroup.last.getX()+(ibtnOrigin.getWidth()/2-sAnim.get(index).getWidth()/2), 
						LevelEntranceGroup.last.getY()+(ibtnOrigin.getHeight()/2-sAnim.get(index).getHeight()/2));
					sAnim.get(index).draw(batch,parentAlpha);
					if(Def.Times%5==0){
						index++;
						if (index >= sAnim.size) {
							index = 0;
							displayAnim = false;
						}
					}
				}
			}
		};
		// No drawable is set, so this size only gives the mark an area; the sprite animation is
		// what gets drawn.
		imgBlankMark.setSize(480, 850);
		
		Action acRunAnim = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				MyGame.myStage.addActor(imgBlankMark);
			}
		});
		
		Action acRunVisible = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				imgBrand1.setVisible(true);
			}
		});
		Action acRunShowCurrStop = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				if(isStartLastestGq){
					Image ibtnCurrStop = new	Image(atlas.findRegion("level2"))	{
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							LevelEntranceGroup.leg.drawRestIdNumber(LevelEntranceGroup.curr.lid+1, LevelEntranceGroup.curr.getX()+45, LevelEntranceGroup.curr.getY()+40, batch);
						}
					};
					// The replacement reuses curr's click listener and becomes curr's button, so
					// tapping it acts like the hidden button and animates itself.
					ibtnCurrStop.addListener(LevelEntranceGroup.curr.clickListener);
					ibtnCurrStop.setPosition(LevelEntranceGroup.curr.getX(), LevelEntranceGroup.curr.getY());
					LevelEntranceGroup.curr.btnEntrance.setVisible(false);
					LevelEntranceGroup.curr.btnEntrance = ibtnCurrStop;
					mapGroup.addActor(ibtnCurrStop);
					imgBrand.setVisible(true);
					peRipple.setVisible(true);
					
					isStartLastestGq = false;
				}
			}
		});
		
		Action acRunShowTarget = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				imgBlankMark.remove();
				if(isNextGame){
					isNextGame = false;
					GameBeforeGkTarget gameBeforeGkTarget = new GameBeforeGkTarget();
					gameBeforeGkTarget.init(getStage(),guankaId, false);
					MyAction.addRestWidgetsOutAction();
				}
			}
		});
		
		// Actions.delay(d, a) waits d and then runs a, so the steps fall at 0, 0.8, 2.7 and 3.6
		// seconds. addBrandAction runs on imgBrand1 in parallel and finishes its move at 2.4
		// seconds.
		addAction(Actions.sequence(acRunAnim,Actions.delay(0.8f),acRunVisible,Actions.delay(1.9f,acRunShowCurrStop),Actions.delay(0.9f,acRunShowTarget)));
		addBrandAction(imgBrand1);
	}
	
	private void addBrandAction(final Image img){
		float duration = 0.5f;
		Action moveToAc = Actions.moveTo(toX, toY, duration, Interpolation.sine);
		Action acRunRemoveSelf = Actions.run(new Runnable() {
			@Override
			public void run() {
				img.remove();
				// The next level is changed only while it is -1; any other value is kept.
				if(Properties.myGk[LevelEntranceGroup.last.lid+1] == -1)
					Properties.myGk[LevelEntranceGroup.last.lid+1] = 0;
			}
		});
		img.addAction(Actions.sequence(Actions.delay(1.9f),moveToAc,acRunRemoveSelf));
	}
	
	/**添加鱼在屏幕中游动的动作*/
	private void addFishAction(){
		// Each of the 84 fish gets its own actions because an action belongs to one actor. Looped
		// cycle: wait 2 s, move 650 left over 5 s, flip and rescatter left, wait 1 s, move 650
		// right over 4 s, flip back and rescatter right. From x 500, the left move ends at -150;
		// setFishPos(true) then places the fish between -150 and -41, and the right move ends
		// between 500 and 609.
		moveToLeft = new Action[12][7];
		atLeftRun = new Action[12][7];
		atRightRun = new Action[12][7];
		moveToRight = new Action[12][7];
		sequence = new Action[12][7];
		
		for (int i = 0; i < moveToLeft.length; i++) {
			final int item1 = i;
			for (int j = 0; j < moveToLeft[i].length; j++) {
				final int item = j;
				//向左边移动的time:5.0s, 动作中的第2秒开始移动.
				moveToLeft[i][j] = Actions.moveBy(-650, 0,5.0f);
				//动作中的第7.0s开始调转方向
				atLeftRun[i][j] = Actions.run(new Runnable() {
					@Override
					public void run() {
						// Rotating every frame by 180 turns the fish around. setFishPos rescatters
						// all fish, not only this one, once for each frame in the list.
						for (int k = 0; k < spFish[item1][item].size; k++) {
							spFish[item1][item].get(k).rotate(180);
							setFishPos(true);
						}
					}
				});
				atRightRun[i][j] = Actions.run(new Runnable() {
					@Override
					public void run() {
						for (int k = 0; k < spFish[item1][item].size; k++) {
							spFish[item1][item].get(k).rotate(180);
							setFishPos(false);
						}
					}
				});
				//向右边移动的time:4.0s, 动作中的第8.0s开始移动
				moveToRight[i][j] = Actions.moveBy(650, 0,4.0f);
				
				sequence[i][j] = Actions.sequence(Actions.delay(2.0f), moveToLeft[i][j], atLeftRun[i][j], Actions.delay(1.0f), moveToRight[i][j], atRightRun[i][j]);
				
				imgFish[i][j].addAction(Actions.forever(sequence[i][j]));
			}
		}
	}
	
	Action[][] moveToLeft;//向左边移动鱼的action
	Action[][] atLeftRun;//转变方向朝左的action
	Action[][] moveToRight;//向右边移动鱼的action
	Action[][] atRightRun;//转变方向朝右的action
	/**
	 * The whole cycle for each fish, repeated forever.
	 */
	Action[][] sequence;
}
