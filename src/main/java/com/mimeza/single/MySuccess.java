/*
 * Shows a results dialog whose background draws a running total in green digit sprites. The
 * constructor fills fixed per-icon scores, folds them into totalScores, then builds, positions,
 * wires and adds the widgets. Tapping the go button, or imgMask once setImgMask has run, queues a
 * vanish action and calls the subclass's onCancel.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

public abstract class MySuccess extends Group
{
	private Image imgRankText;
	private Image imgRankMe;
	public Image imgMask;
	private Image imgBg;
	private Image btnGo;
	
	private int rank;
	
	/**
	 * Rows are rank tiers 0 to 2 and columns are icons; row 0 also sizes icon_get_flags and
	 * icon_scores, giving 12 entries each.
	 */
	private static final int[][] icon_rank_scores = 
		{
				//   安全   绅士  快乐金钱   金山银山 摧花辣手 谈笑风生 横扫千军 百依百顺 出水芙蓉 快枪手    作死达人    作弊玩家
				{    50,   50,   50,   50,   50,   20000,    10000,    20,      20,        3,       20,         30 },
				{    300,  300,  300,  300,  300,  50000,    150000,   120,     120,       15,      200,        50 },
				{    500,  500,  500,  500,  500,  100000,   250000,   450,     450,       25,      450,        80 }
		};
	/**
	 * Static, so every instance shares one flag per icon column.
	 */
	public static boolean[] icon_get_flags = new boolean[icon_rank_scores[0].length];
	private int[] icon_scores = new int[icon_rank_scores[0].length];
	private int totalScores; // 总得分
	private Group iconsGroup;
	
	private Sprite[] spWhiteNum;
	private Sprite[] spGreenNum;
	
	private Sprite spFull;
	private Sprite spIconProgressBg;
	private Sprite spIconProgress;
	private Sprite spTotalProgress;
	
	private Rectangle rect;
	private TextureAtlas atlas;
	
	/**
	 * initWidgets must run before initListeners and initPositions, because they use btnGo and
	 * imgBg. initPositions runs first of those two, as the show-up action keeps the x it sets.
	 */
	public MySuccess()
	{
		initData();
		
		initWidgets();
		
		initPositions();
		
		initListeners();
		
		addToGroup();
	}

	public static class Format
	{
	}
	
	/**
	 * totalScores starts at its default 0 and is summed once per construction. With the values
	 * below: 5×20 = 100, icon 5 adds 0, icon 6 adds 0, and 0+1+3+10+15 = 29, giving 129.
	 */
	private void initData()
	{
			// 得分达标情况
			for (int i = 0; i < 5; i++) 
			{
				icon_scores[i] = 20;
			}
			icon_scores[5] = 10000;
			icon_scores[6] = 100;
			icon_scores[7] = 0;
			icon_scores[8] = 1;
			icon_scores[9] = 3;
			icon_scores[10] = 10;
			icon_scores[11] = 15;
			
			// 判断是否达标，并记录得分
			rank = 2; 
			for (int i = 0; i < icon_scores.length; i++)
			{
				switch(i)
				{
					// 金山银山
					case 5:
						// Icon 5 adds a flat 100 only when its score reaches the threshold for the
						// current rank; here 10000 is below 100000, so it adds 0.
						totalScores += (icon_scores[i] >= icon_rank_scores[rank][i] ? 100 : 0);
						break;
					// 谈笑风生 取整
					case 6:
						// Integer division drops the remainder, so 100/500 adds 0, while 1200
						// would add 2.
						totalScores += icon_scores[i]/500;
						break;
					default:
						totalScores += icon_scores[i];
						
						break;
				}
			}

	}
	
	/**
	 * Not called by the constructor, and addToGroup does not add imgMask, so the caller must
	 * invoke this and place the mask for taps to reach leave.
	 */
	public void setImgMask()
	{
		imgMask = Widgets.getImgMask() ;
		imgMask.addListener(new MyClickListener(imgMask, false)
		{

			@Override
			public void onTouchUp()
			{
				leave();
				
			}
			});
		
	}
	
	/**
	 * onCancel runs straight after the vanish action is queued, not when the animation ends.
	 */
	public void leave()
	{
		setLeaveAction();
		onCancel();
	}
	
	public void setShowUpAction()
	{
		addAction(Tools.getDialogShowUpAction(getX(), 66f));
	}
	
	public void setLeaveAction()
	{
		addAction(Tools.getDialogVanishAction(getX(), this));
	}

	private void initListeners()
	{
		setShowUpAction();
		
		btnGo.addListener(new MyClickListener(btnGo)
		{
			@Override
			public void onTouchUp()
			{
				leave();
			}
		});
	}


	private void initWidgets()
	{
		atlas = Loader.loader.getTextureAtlas("imgs/others/my_success.pack");
		Array<Sprite> sprites = atlas.createSprites("num_white/n");
		spWhiteNum = new Sprite[sprites.size];
		for(int i = 0; i < sprites.size; i ++)
		{
			spWhiteNum[i] = sprites.get(i);
		}
		
		sprites = atlas.createSprites("num_green/n");
		spGreenNum = new Sprite[sprites.size];
		for(int i = 0; i < sprites.size; i ++)
		{
			spGreenNum[i] = sprites.get(i);
		}
		
		
		
		imgBg = new Image(atlas.findRegion("bg"))
		{
			@Override
			public void draw(Batch batch, float parentAlpha)
			{
				super.draw(batch, parentAlpha);
				
				// 游戏得分
				DrawNum.drawIntegerNumberFromLeft(totalScores, 273, 481, spGreenNum, batch);
			}

			
		};
		btnGo = new Image(atlas.findRegion("btn_go"));
		
		
	}
	

	private void initPositions()
	{
		// Centres the group on x 240, so a background 400 wide gives x 40.
		this.setX(240 - imgBg.getWidth() / 2);
		this.setY(850);
		// Child positions are local to the group, so subtracting the group's x puts the button at
		// 313 in parent space; with group x 40 the local x is 273.
		btnGo.setPosition(313 - getX(), 527);
		
	}
	
	private void addToGroup()
	{
		addActor(imgBg);
		addActor(btnGo);
		
	}
	
	public abstract void onCancel();
}
