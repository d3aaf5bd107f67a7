/*
 * Runs the level-complete dialog: it records the finished level's time and stars, awards holy
 * water and, at set levels, gold keys, then animates a star display and offers buttons to move on.
 * init must be called with the stage first; it loads the atlases, saves the rewards, builds each
 * image in initTexture and adds the layers to the stage in draw order. draw grows the dialog frame
 * over about twenty frames and only then puts the OK, close and holy images on the stage and shows
 * the money and holy water numbers. The OK, close and back paths all leave through close(), save
 * the money and switch screens.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.pe.FireM;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class MyWin extends Actor implements OnClickBackListener{
	private TextureAtlas gameAtlas;
	private TextureAtlas gkMapAtlas;
	public  int  TempZhuan = 0;
	public Sprite imDK;
	FireM fire;
	public Image imgCancel,img_bg_light,imgTran,img_bg_success,imgStarOne,imgStarTwo,imgStarThree,imgHoly;
	public ImageButton imOK;
	
	public TextureRegion trMoney,trHoly;
	private TextureAtlas numbersAtlas;
	public AssetManager assetManager;
	private Sprite[] numbers0;
	private Sprite[] numbers1;
	private Sprite[] numbers2;
	int OFFxy;
	private boolean isHolyOrBottle;

	public static boolean isFlag;

	public static int rewardHolyWater = 0;
	//闯关获得的星星总数
	public static int tempStarNum = 0;
	//获得的奖励金钥匙数量
	public static int key = 0;
	//哪几关有奖励
	private int[] getKeyOfGkNum = {12, 28, 45, 60};
	//奖励点所需星星数量
	public int[][] needStarNum = {{16,20,28},{20,30,40},{28,35,42},{24,28,30}};
	//每个奖励点奖励的key数量
	public int[][] rewardKeyNum = {{1,2,3},{1,3,5},{2,5,8},{5,8,12}};

	public void createStarGroup(){
		// The null check builds the three star effects only once, so later calls reuse the same
		// groups and positions.
		if(starGroup1==null){
	      starGroup1 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star","imgs/screen/game/pe/pe_star.png");
	      starGroup2 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star","imgs/screen/game/pe/pe_star.png");
	      starGroup3 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star","imgs/screen/game/pe/pe_star.png");
	      
	      starGroup1.setPosition(224,550);
	      starGroup2.setPosition(352,550);
	      starGroup3.setPosition(481,550);
		}
	}
	/**
	 * Sum of the stars over every level, filled in by init; a new MyWin starts it at 0.
	 */
	int myStar=0;
	public Group starBgLightGroup,starGroup1,starGroup2,starGroup3;
	public void init(final Stage stage){
		MyMusic.getMusic().playSound(55);
		gameAtlas =Loader.loader.getLoad("imgs/screen/game/single/game_win.pack");
		gkMapAtlas =Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		MyGame.isPause = true;
		Def.isGameTouch =false;
		
		assetManager = new AssetManager();
		
		MyGamePause.isOpen = true;
		// thisStar and thisTime have to be set before init, since they are stored here and choose
		// the reward below.
		Properties.GameWinForGK(Properties.gid, thisTime);//存取第几关时长
		Properties.GameStarForGK(Properties.gid, thisStar);
		Properties.myGk[Properties.gid] = 1;
		for(int i=0;i<Properties.everyGkStar.length;i++){
			myStar += Properties.everyGkStar[i];
		}
		// One star gives no holy water, two give 2 and three give 5; any other value leaves the
		// static rewardHolyWater as it was.
		switch (thisStar) {
		case 1:
			rewardHolyWater=0;
			break;
		case 2:
			rewardHolyWater=2;
			break;
		case 3:
			rewardHolyWater=5;
			break;
		}
		HolySource.myHolyWater += rewardHolyWater;
		MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		MyPreferences.Finish();
		initTexture();
		isSC = false;
		sc = 0;
		Def.isGameStop=true;//关闭游戏运行
		Def.isGameTouch=true;//关闭输入事件
		createStarGroup();
		starBgLightGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_bg_light",new String[]{"imgs/screen/game/pe/pe_bg_light1.png"});
		starBgLightGroup.setPosition(240, 680);
		
		// Stage order is draw order: the mask goes behind the rotating light, the glow effect,
		// this dialog frame and the success title.
		stage.addActor(imgTran);
		stage.addActor(img_bg_light);
		addRotationAction(img_bg_light);
		stage.addActor(starBgLightGroup);
		stage.addActor(this);
		stage.addActor(img_bg_success);
		
		// One second in, the effects for the earned stars go on the stage, and two seconds after
		// that the matching star image follows; each time, the fire effect is raised above the
		// newest actor.
		Action runAct=Actions.run(new Runnable(){
			@Override
			public void run() {
				if(thisStar==1){
					stage.addActor(starGroup1);
					putUpFire(starGroup1);
					Action runAct=Actions.run(new Runnable(){
						@Override
						public void run() {
							stage.addActor(imgStarOne);
							putUpFire(imgStarOne);
						}});
					starGroup1.addAction(Actions.sequence(Actions.delay(2.0f),runAct));
				}
				if(thisStar==2){
					
					stage.addActor(starGroup1);
					stage.addActor(starGroup2);
					
					putUpFire(starGroup2);
					Action runAct=Actions.run(new Runnable(){
						@Override
						public void run() {
							stage.addActor(imgStarTwo);
							putUpFire(imgStarTwo);
						}});
					starGroup1.addAction(Actions.sequence(Actions.delay(2.0f),runAct));
				}
				if(thisStar==3){
					
					stage.addActor(starGroup1);
					stage.addActor(starGroup2);
					stage.addActor(starGroup3);
					putUpFire(starGroup3);
					Action runAct=Actions.run(new Runnable(){
						@Override
						public void run() {
							stage.addActor(imgStarThree);
							putUpFire(imgStarThree);
						}});
					starGroup1.addAction(Actions.sequence(Actions.delay(2.0f),runAct));
				}
			}});
		
		addAction(Actions.sequence(Actions.delay(1.0f),runAct));

		fire = FireM.getFireM();
		fire.init(stage);

	
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		for(int i=0;i<numbers0.length;i++){
			numbers0[i] = new Sprite(gkMapAtlas.findRegion("gk"+i));
			numbers1[i] = new Sprite(gameAtlas.findRegion("score"+i));
			numbers2[i] =new Sprite(numbersAtlas.findRegion(i+""));
		}
		// Integer division drops the last two digits first, so a score of 1234 gives 12 * 10 = 120
		// money.
		thisMoney = MMGameView.score/100*10;
		OFFxy = 0;
		getKeyNum();
		System.out.println("获得星星的数量："+tempStarNum);
		System.out.println("获得的金钥匙数量："+key);
	}

	/**
	 * Gives the fire effect a z-index one above the actor so that it draws over it.
	 */
	private void putUpFire(Actor actor){
		fire.setZIndex(actor.getZIndex()+1);
	}
	
	int index;
	/**
	 * Acts only when the finished one-based level is in getKeyOfGkNum and its reward group is
	 * still 0; row i of needStarNum and rewardKeyNum belongs to that level. The first reward level
	 * counts all stars, and a later one sums the first getKeyOfGkNum[i-1] levels, so finishing
	 * level 28 sums everyGkStar[0] to [11]. Each threshold reached overwrites key and calls
	 * setKey: with 32 stars, 20 and 30 pass, setKey gets 1 then 3, and key ends at 3. Otherwise
	 * the static key and tempStarNum keep their old values.
	 */
	private void getKeyNum(){
		for(int i=0;i<getKeyOfGkNum.length;i++){
			if(Properties.gid+1==getKeyOfGkNum[i]&&Properties.myRewardGroup[i]==0){
				if(i==0){
					tempStarNum = myStar;
				}else{
					int num =0;
					for(int t=0;t<getKeyOfGkNum[i-1];t++){
						num+=Properties.everyGkStar[t];
						tempStarNum = num;
					}
				}
				for(int j=0;j<needStarNum[i].length;j++){
					if(tempStarNum>=needStarNum[i][j]){
						key = rewardKeyNum[i][j];
						Properties.setKey(key);
					}
				}
				break;
			}
		}
	}
	private void initTexture() {
		// Five or more holy water selects the "holy" region for imgHoly, and less selects
		// "holyBottle".
		if(HolySource.myHolyWater>=5){
			isHolyOrBottle=true;
		}
		img_bg_success = new Image(gameAtlas.findRegion("img_success"));
		img_bg_success.setPosition(240-img_bg_success.getWidth()/2, 650);
		img_bg_success.setColor(new Color(1,1,1,0.7f));
		img_bg_success.setOrigin(img_bg_success.getWidth()/2, img_bg_success.getHeight()/2);
		// The title starts at 3.5 times its size and 0.7 alpha, then shrinks to normal size while
		// fading fully in over 0.8 s.
		img_bg_success.setScale(3.5f);
		Action scAction = Actions.scaleTo(1, 1,0.8f ,Interpolation.linear);
		Action faInAction = Actions.fadeIn(0.8f,Interpolation.linear);
		img_bg_success.addAction(Actions.parallel(scAction,faInAction));
		imgHoly = new Image(gkMapAtlas.findRegion(isHolyOrBottle?"holy":"holyBottle"));
		imgHoly.setPosition(42, 750);
		imgHoly.setVisible(false);
		
		trMoney = new TextureRegion(gameAtlas.findRegion("diamond"));
		trHoly = new TextureRegion(gameAtlas.findRegion("holy"));
		
		imDK = new Sprite(gameAtlas.findRegion("bg"));
		imgCancel = Widgets.getBtnClose();
		// imDK has not been moved yet, so the button is placed from the sprite's starting
		// position, not from where draw later puts it.
		imgCancel.setPosition(imDK.getX()+imDK.getRegionWidth()-10, imDK.getY()+imDK.getRegionHeight()-100
				);
		imOK = new ImageButton(Tools.ForDrawable(gameAtlas.findRegion("start_btn"))){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Besides the button, each frame draws the score centred at (265, 445), writes it
				// to Properties and MySuccess, and draws the money and holy icons.
				super.draw(batch, parentAlpha);	
				Tools.DrawNumbForMiddleNoBit(batch, parentAlpha,
						numbers1,MMGameView.score,265,445);
				Properties.setScore(MMGameView.score);
				MySuccess.setCJ(5,MMGameView.score);
				batch.draw(trMoney, 137, 291);
				batch.draw(trHoly, 292, 291);
			}
			};
		imOK.setPosition(240-imOK.getWidth()/2, 135);
		imOK.addListener(new MyClickListener(imOK) {
			@Override
			public void onTouchUp() {
				RestGroup.isNextGame = true;
				isFlag=true;
				MyGamePause.isOpen = false;
				MyMusic.getMusic().playSound(15);
				PropClickListener.initTempUseTimes();       
				
				// Ends with isOpenTarget false when this level is the highest level or an
				// unclaimed reward level, and true otherwise; the first match stops the loop.
				for(int i=0;i<getKeyOfGkNum.length;i++){
					if(Properties.gid+1==getKeyOfGkNum[i]&&Properties.myRewardGroup[i]==0){
						RestGroup.isOpenTarget = false;
						break;
					}else if (Properties.gid+1==Properties.hightestLevel) {
						RestGroup.isOpenTarget = false;
						break;
					}
					else{
						RestGroup.isOpenTarget = true;
						
					}
				}
				System.out.println("boolean "+RestGroup.isOpenTarget);
				backToRest();

				
			}});
		
		imgCancel.addListener(new MyClickListener(imgCancel) {
			@Override
			public void onTouchUp() {
				// Cancel unpauses, closes and saves, then returns to the rest screen with the
				// target view set to open.
				MyGame.isPause = false;
				MyWin.this.close();
				Properties.setMoney(thisMoney);
				MyRms.rms.saveData();
				RestGroup.isOpenTarget = true;
				isFlag=true;
				MyGame.mg.switchScreen(MyGame.SCREEN_REST);
			}
		});
		imgTran = Widgets.getImgMask();
		
		img_bg_light = new Image(gameAtlas.findRegion("bg_light"));
		img_bg_light.setOrigin(img_bg_light.getWidth()/2, img_bg_light.getHeight()/2);
		img_bg_light.setPosition(240-img_bg_light.getWidth()/2, 505);
		
		imgStarOne = new Image(gameAtlas.findRegion("starOne"));
		imgStarTwo = new Image(gameAtlas.findRegion("starTwo"));
		imgStarThree = new Image(gameAtlas.findRegion("starThree"));
		
		imgStarOne.setPosition(60, 478);
		imgStarTwo.setPosition(60, 478);
		imgStarThree.setPosition(60, 478);
	}
	
	/**
	 * 初始化转动效果
	 * @param img
	 */
	private void addRotationAction(Image img){
		// repeat(1) wraps a single 5 s turn and forever replays it, so the light spins one full
		// turn every five seconds.
		RotateByAction rba = Actions.rotateBy(360, 5.0f);
		RepeatAction ra = Actions.repeat(1, rba);
		img.addAction(Actions.forever(ra));
	}
	
	/**
	 * 回到关卡
	 */
	private void backToRest(){
		close();
		MyGame.mg.switchScreen(MyGame.SCREEN_REST);
		MMGameScreen.gs.unLoad();
		Properties.setMoney(thisMoney);
		MyRms.rms.saveData();
		MyMusic.getMusic().playSound(15);
	}
	
	private void close(){
		// Clears the stop and touch flags that init set, hands input back to MyGame, and takes off
		// the stage both this actor and the OK button, which was added to the stage on its own.
		Def.isGameStop=false;
		Def.isGameTouch=false;
		MMGameScreen.gs.unLoad();
		MyGame.setInput();
		remove();
		imOK.remove();
	}
	
	boolean isSC;
	float sc;
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// sc rises by 0.05 each frame, so the frame reaches full size after about twenty frames;
		// isSC then stops the growth and makes sure the buttons and holy image are added only
		// once.
		if(!isSC){
			sc += 0.05f;
			if(sc >= 1.0f){
				sc = 1;
				isSC = true;
				MyGame.myStage.addActor(imOK);
				MyGame.myStage.addActor(imgCancel);
				MyGame.myStage.addActor(imgHoly);
				
			}
			imDK.setScale(sc, sc);
		}
		// Keeps the frame centred on x = 240 with its middle at y = 445.
		imDK.setPosition(240-imDK.getWidth()/2, 425-imDK.getHeight()/2+20);
		imDK.draw(batch,parentAlpha);
		if (isSC){ 
			
			// The numbers appear only once growth ends: the money at (180, 257) and the holy water
			// reward at (325, 257).
			DrawCD(batch, parentAlpha,imDK.getX()+27,imDK.getY()+25);
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, 
					thisMoney,180, 257);
			
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, 
					rewardHolyWater,325, 257);
		}
		OFFxy ++;
		if(OFFxy >=30){
			OFFxy =0;
		}
	}
	
	private void DrawCD(Batch batch, float parentAlpha,float x, float y) {
		// On each frame where Def.Times is a multiple of 10, index moves one step through 0 to 5.
		if(Def.Times%10==0){
			index++;
			if(index>=6){
				index=0;
			}
		}
	}
	
	public void ToNextRest(){
		// Moves Properties on to the next level, saves the money and opens the game screen rather
		// than the rest screen.
		Properties.NextGame();
		Properties.setMoney(thisMoney);
		MMGameScreen.gs.unLoad();
		MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
		MyRms.rms.saveData();
		
	}

	/**
	 * These are static, so values set by game code before init carry into it; thisStar drives both
	 * the reward and the star animation.
	 */
	public static int thisMoney =0,thisStar=0;
	int thisTime;

	/**
	 * Takes the same steps as the close button; returning true marks the back key as handled.
	 */
	@Override
	public boolean onClickBack() {
		MyGame.isPause = false;
		close();
		Properties.setMoney(thisMoney);
		MyRms.rms.saveData();
		RestGroup.isOpenTarget = true;
		isFlag=true;
		MyGame.mg.switchScreen(MyGame.SCREEN_REST);
		return true;
	}
	
}
