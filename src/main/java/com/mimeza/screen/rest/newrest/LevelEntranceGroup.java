/*
 * Builds one level node on the rest map: a group holding an entrance image, placed at XY[lid],
 * whose texture and click behaviour depend on the level's state in Properties.myGk (-1, 0 or 1).
 * The constructor records itself in static references, then runs initWidget before initPos,
 * addToCurrGroup and setWidgetListeners, because those later steps use btnEntrance. draw paints
 * the level number and, for cleared levels, a star image straight onto the batch over the button.
 * The showCurrStop action later replaces the current level's button with the current-stop image on
 * the map group and shows the brand and ripple, once per RestMap.isStartLastestGq flag.
 */
package com.mimeza.screen.rest.newrest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

/**
 * 关卡节点
 * 在关卡节点上自己实现点击监听
 */
public class LevelEntranceGroup extends BaseGroup{
	
	private Image imgBackpackMask;//临时
	public MyClickListener clickListener;//普通点击监听

	public int lid;//自己的gk的id
	
	/**
	 * These statics are overwritten by each later node with a matching lid, so they point to the
	 * newest such node.
	 */
	public static LevelEntranceGroup last;//Properties.gid 对应的关
	public static LevelEntranceGroup curr;//当前最新关
	public static LevelEntranceGroup leg;//最后创建的一个
	
	public static LevelEntranceGroup firstGroup;//第一个
	
	public Image btnEntrance;//入口按钮
	public TextureRegion trCurrStop;//当前关图片
	public TextureRegion trStar;//星星
	
	/**
	 * Every texture region used here (level1 to level3, Star1 to Star3) is looked up in this
	 * atlas.
	 */
	private TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/rest/rest_new.pack");
	
	public LevelEntranceGroup(final int lid) {	
		this.lid = lid;//设置自己的id
		if(lid == 0){//第一个
			firstGroup = this;
		}
		if(lid == Properties.gid){
			last = this;
		}
		if(lid == Properties.getCurrentGQ()){//当前最新关
			curr = this;
		}
		leg = this;//最后创建的一个
		
		initWidget();
		initPos();
		addToCurrGroup();
		setWidgetListeners();
		
		MyAction.addFloatUpOrDownAction(this);
	}
	
	private Image getImgMask(){
		if(imgBackpackMask==null){
			imgBackpackMask = Widgets.getImgMask();
			// Created on the first call only; later calls return the same image.
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}
	
	/**设置所有ui点击*/
	public void setWidgetListeners(){	
		//every普通点击事件监听类
		clickListener = new MyClickListener(btnEntrance,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Touches from a second finger or later (pointer > 0) are refused, so only the
				// primary touch presses the button.
				if(pointer > 0){
					return false;}
				
				MyAction.addDownAction(btnEntrance);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(44);
				MyAction.addUpAction(btnEntrance);
				// The rest-screen widgets are sent out before the pre-level target view is opened
				// for this node's lid.
				MyAction.addRestWidgetsOutAction();
				Guidance.clearGuidingFlags();//引导
				
				GameBeforeGkTarget beforeGqTarget = new GameBeforeGkTarget();
				beforeGqTarget.init(MyGame.myStage, lid, false);
				
			}
		};

		// The open-level listener is built for every node, so showCurrStop can reuse it, but it is
		// only attached when myGk is 0 or 1; -1 gets the listener below, which only plays a sound
		// and animates.
		if(Properties.myGk[lid] >= 0){//已开放的关卡使用普通监听
			
			btnEntrance.addListener(clickListener);
		}
		else{
			btnEntrance.addListener(new MyClickListener(btnEntrance,false) {//未开放的关卡
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if(pointer > 0){
						return false;}
					
					MyAction.addDownAction(btnEntrance);
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(45);
					MyAction.addUpAction(btnEntrance);
				}
			});
		}
	}
	/**初始化widgets*/
	public void initWidget(){
		trCurrStop = new TextureRegion(atlas.findRegion("level2"));
			
		/**入口按钮*/
		if(Properties.myGk[lid] == -1){//every未通关
			btnEntrance = new Image(atlas.findRegion("level1"));
		}
		else if(Properties.myGk[lid] == 0){//next
			btnEntrance = new Image(trCurrStop);
			// While the start animation for the latest level is pending and the target view is
			// open, the current level keeps the level1 image; showCurrStop swaps in the
			// current-stop image afterwards.
			if(RestMap.isStartLastestGq && RestMap.isOpenTarget){
				btnEntrance = new Image(atlas.findRegion("level1"));
			}
		}
		else if(Properties.myGk[lid] == 1){//every通关后
			btnEntrance = new Image(atlas.findRegion("level3"));
		}
		//星星图片
			if(Properties.everyGkStar[lid] == 1){
				// trStar is set only for star counts 1 to 3 and stays null otherwise.
				trStar = new TextureRegion(atlas.findRegion("Star1"));
			}
			else if(Properties.everyGkStar[lid] == 2){
				trStar = new TextureRegion(atlas.findRegion("Star2"));
			}
			else if(Properties.everyGkStar[lid] == 3){
				trStar = new TextureRegion(atlas.findRegion("Star3"));
			}
	}
	
	
	/**
	 * 初始化组位置
	 */
	public void initPos(){
		// lid must be a valid index into XY; the group's origin is the table entry, e.g. lid 0 is
		// placed at (118, 104).
		setPosition(XY[lid][0], XY[lid][1]);
	}
	
	/**设置widgets到group*/
	public void addToCurrGroup(){
		// Only the entrance image is a child; the number and stars are drawn by draw.
		addActor(btnEntrance);
	}
	
	@Override
	public void exit() {
		
	}
	
	//各关卡的位置
	public static int[][] XY = {{118,104},{217,153},{306,239},{237,335},{150,411},{217,480},{150,560},{192,648},
		{220,735},{117,785},{193,886},{175,997},{243,1072},{314,1164},{237,1210},{198,1315},
		{154,1402},{195,1477},{262,1555},{177,1624},{217,1732},{154,1829},{112,1909},{177,1980},
		{241,2066},{193,2153},{150,2248},{193,2338},{152,2416},{103,2488},{106,2607},{132,2704},
		{87,2789},{192,2838},{245,2922},{241,3008},{210,3099},{137,3180},{127,3267},{190,3339},
		{284,3430},{319,3528},{245,3636},{165,3705},{88,3772},{98,3879},{197,3961},{279,4042},
		{190,4119},{125,4185},{106,4299},{175,4357},{245,4453},{291,4543},{240,4604},{155,4664},
	   {163,4751},{212,4835},{234,4940},{147,5012},{195,5100},{197,5203},{227,5289},{247,5415},
	   	{200,5500},{217,5580},{150,5660},{192,5748},{220,5835},{137,5905},{193,6026},{175,6097},
	   	{213,6182},{294,6244},{267,6310},{218,6415},{154,6502},{195,6577},{262,6655},{177,6724},
	   	{217,6862},{154,6929},{112,7009},{167,7080},{241,7166},{193,7253},{150,7348},{193,7438},
	   	{142,7516},{103,7578},{96,7687},{132,7754},{100,7859},{180,7918},{245,8022},{251,8098},
	   	{205,8199},{140,8280},{127,8367},{190,8439},{284,8520},{319,8628},{255,8736},{200,8805},
	   	{110,8872},{108,8950},{207,9061},{279,9142},{197,9219},{141,9285},{106,9399},{175,9457},
	   	{242,9553},{291,9643},{239,9694},{183,9764},{163,9851},{222,9925},{234,10020},{147,10072}};
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		//当前关正在启动时不绘制编号和星星
		if(lid == Properties.getCurrentGQ() && RestMap.isStartLastestGq && RestMap.isOpenTarget){
			return;
		}		
		

		//绘制关卡文字
		drawRestIdNumber(lid+1, getX()+btnEntrance.getWidth()/2, getY()+btnEntrance.getHeight()/2+13, batch);
	
		/**绘制星星*/
		if(Properties.myGk[lid]>=1){//已通关
			if(Properties.everyGkStar[lid]>0){//获得星星数量大于0
				// Centers the star above the button: for a 100-wide button and a 60-wide star, x
				// is getX()+20 and y is 5 below the button's top.
				batch.draw(trStar, getX()+(btnEntrance.getWidth()/2-trStar.getRegionWidth()/2), getY()+btnEntrance.getHeight()-5);
			}
		}	

	}
	
	
	 public  void drawRestIdNumber(int number, final float x, final float y, Batch batch){
		 // The number is turned into a string; e.g. lid 0 is labelled "1".
		 MyNumber.draw(number+"", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.white_20_width14, null, batch);
	 }

	 /**
	  * Runs on the static curr, not necessarily the node that owns this action.
	  */
	 public Action showCurrStop = Actions.run(new Runnable() {

			@Override
			public void run() {
				if(RestMap.isStartLastestGq){
					/**追加一个currStop*/
					Image imgStart = LevelEntranceGroup.curr.btnEntrance;
					//生成
					Image ibtnCurrStop = new Image(trCurrStop);
					curr.btnEntrance = ibtnCurrStop;
					ibtnCurrStop.addListener(curr.clickListener);
					// The new image goes into the map group rather than into curr, so it is
					// positioned at curr's own coordinates.
					ibtnCurrStop.setPosition(curr.getX(), curr.getY());
					//删除
					imgStart.remove();
					RestMap.rm.mapGroup.addActor(ibtnCurrStop);
					/**显示水波纹*/
					RestMap.rm.imgBrand.setVisible(true);
					RestMap.rm.peRipple.setVisible(true);
					//更新boolean
					RestMap.isStartLastestGq = false;
				}
			}
		});
}
