/*
 * Builds the header strip of a level screen as a scene2d Group: background, pause button, a
 * clipped star progress bar, a move or time counter and goal icons, each chosen from the
 * MyMap.condition slots. The constructor's call order matters: initScorePhase sets topScore before
 * initPos divides by it, and initWidget creates the images that initPos, the listener and
 * addToCurrGroup use. The static score is read every frame by draw and DrawCD to move the bar,
 * show earned stars and set GameWin.star. act runs the countdown while play is active, and when it
 * reaches zero it opens a win, gift or resurrection overlay on MyGame.myStage.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MapData;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Random;

//游戏头视图
public class GameTopView extends Group
{
	/**
	 * Static handle set to the most recently built view.
	 */
	public static GameTopView gtv;
	/**
	 * Running score shared through the class, reset by each construction and read by draw, getmove
	 * and actTime.
	 */
	public static int score=0;
	public TextureAtlas atlas;
	public Image imgBg;//顶部背景
	public Image imgProgress; //总进度
	public Sprite progress;//记录当前进度条
	public Group progressGroup;
	public Image btnPause;
	public int nowTime;
	public int maxTime=0;
	public Image imgTheyOrTime;
	public Image[] imgEles;
	public Image imgTarget;
	public Image imgTargetBg;
	public Image progressBg;
	/**
	 * Equals the 249 literal used as the progress track length in initPos, draw, setPosition and
	 * getmove.
	 */
	public final int maxH=249;
	/**
	 * Score thresholds for one, two and three stars, filled by initScorePhase so that each is
	 * double the previous one.
	 */
	public int[] score_phase=new int[3];
	public int topScore;
	/**
	 * Trails nowTime in actTime, climbing 30 per tick when below it and otherwise snapping to it.
	 */
	public int drawTime;
	public Image[] imgGrayStars;
	public Image[] imgStars;
	private Image imgBackpackMask;

	public GameTopView() 
	{
		gtv=this;
		score=0;
		initScorePhase();
		initTime(Properties.gid);
		initWidget();
		initPos();
		setWidgetListeners();
		addToCurrGroup();

	}
	
	 /**
	  * Builds the overlay mask lazily and reuses it for the pause, resurrection, gift and win
	  * overlays; its height of 850 matches the top edge used to place btnPause.
	  */
	 private Image getImgMask()
	 {
		 if(imgBackpackMask == null)
		 {
			 imgBackpackMask = Widgets.getImgMask();
			 imgBackpackMask.setHeight(850);
		 }
		return imgBackpackMask;
	 }
	
	public  void setWidgetListeners()
	{
		btnPause.addListener(new MyClickListener(btnPause,false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
					// Touches from a second finger, or during guidance or the last-steps phase,
					// return false without reaching the superclass.
					boolean is = false;
					if (pointer > 0)
					{
						return is;
					}
					if (Guidance.isGuiding || IconM.iconM.lastStepsFlag) 
					{
						return is;
					}
					if (!MyGameViewNew.isClick)
					MyAction.addDownAction(btnPause);
					is = super.touchDown(event, x, y, pointer, button);
					return is;
			}
			@Override
			public void onTouchUp() 
			{
				if (Guidance.isGuiding || IconM.iconM.lastStepsFlag) 
				{
					return;
				}
				// The menu opens only if no click was already registered; setting the flag
				// afterwards blocks a second opening until something resets it to false.
				if (!MyGameViewNew.isClick)
				{
					MyAction.addUpAction(btnPause);
					openMune();
				}
				MyGameViewNew.isClick = true;
			}
		});
	}
	public void initWidget()
	{
		atlas=Loader.loader.getLoad("imgs/screen/game/gameview.pack");
		imgBg=new Image(atlas.findRegion("top/dingbu"));
		progressBg=new Image(atlas.findRegion("top/progress/plan_back"));
		progress=new Sprite(atlas.findRegion("top/progress/plan_entry"));
		// This image has no drawable of its own; its draw override runs DrawCD at its place in the
		// child order, between progressBg and progressGroup.
		imgProgress=new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) 
			{
				super.draw(batch, parentAlpha);
				DrawCD(batch, parentAlpha);
			}
		};
		// A condition[0] of -1 means there is no move count, so the time background is used
		// instead of the steps background.
		imgTheyOrTime=new Image(atlas.findRegion(MyMap.condition[0]==-1?"top/count_back":"top/step_back"));
		imgTargetBg=new Image(atlas.findRegion("top/target_back"));
		btnPause=new Image(atlas.findRegion("top/pause")); 
		// Only the first slot among 1, 2, 3 and 5 that isn't -1 picks the goal icon, so with both
		// wood and ice set only wood shows; if none is set, imgTarget stays null and initPos and
		// addToCurrGroup skip it under the same tests.
		if(MyMap.condition[1]!=-1)
		{
			imgTarget=new Image(atlas.findRegion("top/target/wood"))
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawTargetNumber(MyMap.condition[1],imgTarget.getX()+imgTarget.getWidth()+9,imgTarget.getY()+10,batch);
				}
			};
		}else if(MyMap.condition[2]!=-1)
		{
			imgTarget=new Image(atlas.findRegion("top/target/ice"))
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawTargetNumber(MyMap.condition[2],imgTarget.getX()+imgTarget.getWidth()+9,imgTarget.getY()+10,batch);
				}
			};
		}else if(MyMap.condition[3]!=-1)
		{
			imgTarget=new Image(atlas.findRegion("top/target/mushroom"))
			{
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					drawTargetNumber(MyMap.condition[3],imgTarget.getX()+imgTarget.getWidth()+9,imgTarget.getY()+10,batch);
				}
			};
		}else if(MyMap.condition[5]!=-1)
		{
			imgTarget=new Image(atlas.findRegion("top/target/score"))
			{
				@Override
				public void draw(Batch batch, float parentAlpha)
				{
					super.draw(batch, parentAlpha);
					// For the score goal the number drawn is the required score in condition[4],
					// at fixed coordinates rather than beside the icon.
					drawTargetNumberOfTimeLimit(MyMap.condition[4],367,751, batch);
				}
			};
		}
		
		imgGrayStars = new Image[3];
		imgStars = new Image[3];
		for (int i = 0; i < imgGrayStars.length; i++) {
			imgGrayStars[i] = new Image(atlas.findRegion("top/progress/plan_star0"));
			imgStars[i] = new Image(atlas.findRegion("top/progress/plan_star1"));
		}
		
		// Particle effect that follows the front of the progress bar; DrawCD moves it and removes
		// it once the bar is pinned.
		progressGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_progress", new String[]{"imgs/screen/game/pe/pe_progress0.jpg"});
	}
	public void initPos()
	{
		imgBg.setPosition(0, 749);
		progressBg.setPosition(9, 815);
		imgProgress.setPosition(2, 821);
		imgTheyOrTime.setPosition(96, 716);
		imgTargetBg.setPosition(216, 716);
		btnPause.setPosition(480-btnPause.getWidth(), 850-btnPause.getHeight());
		if(MyMap.condition[1]!=-1||MyMap.condition[2]!=-1||MyMap.condition[3]!=-1)
		{
			imgTarget.setPosition(296,733);
		}else if(MyMap.condition[5]!=-1)
		{
			imgTarget.setPosition(254,739);
		}
		
		for (int i = 0; i < score_phase.length; i++) {
			System.out.println("score_phase:"+score_phase[i]);
		}
		for (int i = 0; i < imgGrayStars.length; i++) 
		{
			// Gray stars sit at 415-(249-phase*249/topScore)-150 in integer math; with phases 100,
			// 200 and 400 and topScore 700, phase 100 gives 24900/700=35 and so x=51.
			imgGrayStars[i].setPosition(415 - (249 - score_phase[i] * 249/topScore) - 150, 818);
		}
	}
	
	public void addToCurrGroup()
	{
		// Children draw in the order they are added, so imgBg and the pause button cover the
		// progress bar, and the goal icons and gray stars come after them.
		addActor(imgTheyOrTime);
		addActor(imgTargetBg);		
		addActor(progressBg);		
		addActor(imgProgress);	
		addActor(progressGroup);
		addActor(imgBg);
		addActor(btnPause);
		addEles();
		if(MyMap.condition[1]!=-1||MyMap.condition[2]!=-1||MyMap.condition[3]!=-1||MyMap.condition[5]!=-1)
		addActor(imgTarget);
		
		for (int i = 0; i < imgGrayStars.length; i++) 
		{
			addActor(imgGrayStars[i]);
		}
	}
	
	private void addEles()
	{
		// ele_id flags which of the five element goals, columns 6 to 10 of this level's MapData
		// row, are active, and item counts them.
		int[] ele_id=new int[5];
		int item=0;
		for(int i=0;i<5;i++)
		{
			if((MapData.conditions[Properties.gid][i+6])!=-1)
				{
					item++;
					ele_id[i]=1;
					continue;
				}
			ele_id[i]=0;
		}
		imgEles=new Image[5];
		for(int j=0;j<5;j++)
		{
			if(ele_id[j]==1)
			{
				final int k=j;
				imgEles[j]=new Image(atlas.findRegion("top/target/ele"+j))
				{
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						// Reads the live MyMap.condition value, so the count shown changes as the
						// goal is worked off.
						drawTargetNumber(MyMap.condition[k+6],imgEles[k].getX()+imgEles[k].getWidth()+9,745,batch);
					}
				};
				addActor(imgEles[j]);
			}
		}
		int n=0;
		for(int i=0;i<imgEles.length;i++)
		{
			if(ele_id[i]==1)
			{
				// Layout depends on the count: with two icons 40 wide they sit at 269 and 334; a
				// count of 4 or 5 matches no case, so those icons keep their default position.
				switch(item)
				{
				case 1:
					imgEles[i].setPosition(296,736);
					break;
					case 2:
						imgEles[i].setPosition(269+25*n+n*imgEles[i].getWidth(),736);
						break;
						case 3:
							imgEles[i].setPosition(236+20*n+n*imgEles[i].getWidth(),736);
							break;
				}
			n++;
			}

		}
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// The level index is stored from 0, so it is shown plus one.
		drawGuankaIdNumber(Properties.gid+1,15,823,batch);
		drawScoreNumber(score,60,788,batch);
		
		// A move count takes priority over a time limit; moves are drawn brown above 5 and red
		// otherwise, while time uses nowTime/60 with a cut-off of 10.
		if(MyMap.condition[0]!=-1)
		{
			if(MyMap.condition[0]>5)
				drawTheyOrTimeNumberOfBigFiveOrTen(MyMap.condition[0],144,748,batch);
			else drawTheyOrTimeNumberOfSmallFiveOrTen(MyMap.condition[0],144,748,batch);
		}
		
		else if(MyMap.condition[5]!=-1)
		{
			if(nowTime/60>10)
			 	drawTheyOrTimeNumberOfBigFiveOrTen(nowTime/60,144,748,batch);
			else 
				drawTheyOrTimeNumberOfSmallFiveOrTen(nowTime/60,144,748,batch);
		}
		
		// Each threshold reached draws a gold star over its gray one, and GameWin.star ends as the
		// highest index reached plus one; below the first threshold it is set to 1, so it never
		// drops under 1.
		for (int i = 0; i < 3; i++) 
		{
			if (score >= score_phase[i]) 
			{
				imgStars[i].setPosition(415 - (249-score_phase[i]* 249/topScore)-150-5, 812);
				imgStars[i].draw(batch, parentAlpha);
				GameWin.star = i + 1;
			}
		}
		if (score < score_phase[0]) 
		{
			GameWin.star = 1;
		}
	}
	
	/** 绘制进度条*/
	private void DrawCD(Batch batch,float parentAlpha) 
	{
		// The batch is ended so that drawing done so far is flushed before the clip rectangle,
		// which matches progressBg's position, takes effect.
		batch.end();
		//提前设置了一个裁剪区域
		clipBegin(9, 815, 415, 23);
		batch.begin();
		// The bar's x is -150-(249-getmove()), so a score of 0 gives -399 and only the part right
		// of 9 shows; x reaches 5 only when getmove() is above 403, after which the bar is pinned
		// at 10 and the effect is removed.
		if(progress.getX()<5)
		{
			setPosition();
			progressGroup.setPosition(-150 - (249-getmove())+progress.getWidth()-5,827);
		}else 
		{
			progress.setPosition(10, 815);
			progressGroup.remove();
		}
		progress.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();
	}
	
	private void initScorePhase()
	{
		// Sums points times count for every goal slot except 0 (moves) and 5 (time); for example
		// 20 goals worth 10 plus 10 worth 20 gives 400, 800 and 1600 with topScore 1900. If every
		// slot is skipped, all phases are 0 and topScore is 300.
		score_phase=new int[3];
		for (int i = 0; i < MyMap.condition.length; i++) 
		{
			int value = MyMap.condition[i];
			if (value == -1 || i == 0 || i == 5) 
			{
				continue;
			}
			score_phase[0] +=MyMap.condition_scores[i] * value;
		}
		score_phase[1] = score_phase[0] * 2;
		score_phase[2] = score_phase[1] * 2;
		topScore = score_phase[2]+300;
	}
	
	/**
	 * The number helpers below differ only in the digit style passed to MyNumber.
	 */
	public void drawGuankaIdNumber(int number,float tx,float ty,Batch batch)
	{
		MyNumber.draw(number+"", tx,ty, MyNumber.Origin.center, -1, 3, true, MyNumber.white_16_width11, null, batch);
	}
	public void drawScoreNumber(int number,float tx,float ty,Batch batch)
	{
		MyNumber.draw(number+"", tx,ty, MyNumber.Origin.center, -1, 3, true, MyNumber.yellow_16_width13, null, batch);
	}
	public void drawTheyOrTimeNumberOfBigFiveOrTen(int number,float tx,float ty,Batch batch)
	{
		MyNumber.draw(number+"", tx,ty, MyNumber.Origin.center, -1, 3, true, MyNumber.brown_27_width22, null, batch);
	}
	public void drawTheyOrTimeNumberOfSmallFiveOrTen(int number,float tx,float ty,Batch batch)
	{
		MyNumber.draw(number+"",tx,ty, MyNumber.Origin.center, -1, 3, true, MyNumber.red_27_width22, null, batch);
	}
	
	public void drawTargetNumber(int number,float tx ,float ty,Batch batch)
	{
		MyNumber.draw(number+"", tx,ty, MyNumber.Origin.center, -1, 3, true, MyNumber.red_17_width13, null, batch);
	}
	public void drawTargetNumberOfTimeLimit(int number,float tx,float ty,Batch batch)
	{
		MyNumber.draw(number+"", tx,ty, MyNumber.Origin.center, -1, 3, true, MyNumber.brown_21_width15, null, batch);
	}
	
	
	@Override
	public void act(float delta) 
	{
		super.act(delta);
		//游戏不是处于停止状态时才执行
		if (!Def.isGameStop && !PropClickListener.isUsingProp && !Guidance.isGuiding&&!PropClickListener.disable&&!Def.isGamePause())
		{
			actTime();
		}
	}
	
	public void openMune()
	{
		imgBackpackMask = getImgMask();
		// Cancelling removes the mask and clears the stop and touch flags so play can resume.
		MyGamePause myGamePause = new MyGamePause(imgBackpackMask) {
			
			@Override
			public void onCancel() 
			{	
				imgBackpackMask.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		};
		MyGame.myStage.addActor(imgBackpackMask);
		myGamePause.addAction();
		MyGame.myStage.addActor(myGamePause);
	}
	
	public void setPosition()
	{
		progress.setPosition(-150 - (249-getmove()),815);
	}
	
	public float getmove()
	{
		return  score*249/topScore;
	}
	
	public void setTime(int times)
	{
		// Adds a percentage of maxTime, capped at maxTime; with maxTime 3600 and times 10, 360
		// ticks are added.
		nowTime+=maxTime*times/100;
		if (nowTime >= maxTime) 
		{
			nowTime = maxTime;
		}
	}
	public void setTheyCount(int theyCount)
	{
		// Writes directly into the shared move count that draw displays.
		MyMap.condition[0] = theyCount;
	}
	
	
	/**
	 * 初始化时间，以及时间最大值
	 * @param id
	 */
	public void initTime(int id)
	{
		// The level's time value is multiplied by 60 to give ticks, and draw divides by 60 again
		// for display.
		maxTime=MapData.conditions[id][5]*60;
		nowTime=maxTime;
		drawTime=nowTime;
	}
	
	/** 时间操作*/
	private void actTime() 
	{
		// Ticks are only consumed once MyGameViewNew.ready is set.
		if(MyGameViewNew.ready)
		{
			nowTime--;
			drawTime--;
		}
		if(drawTime<nowTime)
			drawTime+=30;
		else drawTime=nowTime;
		// The end branch runs only on the tick where nowTime equals 0 exactly.
		if (nowTime==0)
		{
			nowTime = 0;
			drawTime = 0;
			IconM.isOpenTip = false;
			// The level is won if the score reaches the required score in condition[4]; otherwise
			// a resurrection offer opens above the mask.
			if (score >= MyMap.condition[4])
			{
				openWinOrLibao();
			} else 
			{
				imgBackpackMask = getImgMask();
				MyResurrectionGroup mrg = new MyResurrectionGroup() {
						@Override
						public void onCancel()
						{
							imgBackpackMask.remove();
						}
					};
				MyGame.myStage.addActor(imgBackpackMask);
			    mrg.addAction();
			    MyGame.myStage.addActor(mrg);
			}
		}
		// In a timed level, the warning sound plays on every tick during the last 10% of maxTime.
		if( MyMap.condition[ 5 ] != -1 && nowTime < maxTime * 0.1f)
			MyMusic.getMusic().playSound(40);
	}
	
	private void openWinOrLibao()
	{
		imgBackpackMask = getImgMask();
		Random r = new Random();
		// The gift bag is shown only on a 50% roll, from level index 6 up, when the SDK reports
		// isPush as "true"; otherwise the win screen opens.
		if (r.nextInt(100) < 50 && Properties.gid >= 6
				&& "true".equals(SdkProxy.getAppInfo(".", "isPush"))) {
			GiftBagOfAll gift = new GiftBagOfAll(true,imgBackpackMask, 1, "75") {
				@Override
				public void onCancel() {
					imgBackpackMask.remove();
				}
			};
			gift.addAction();
			MyGame.myStage.addActor(imgBackpackMask);
			MyGame.myStage.addActor(gift);
		} else {
			GameWin win = new GameWin(); 
			MyGame.myStage.addActor(imgBackpackMask);
			win.addAction();
			MyGame.myStage.addActor(win);
		}
	}
}
