/*
 * Builds the month-match panel: a countdown to the end of the month, today's and this month's
 * red-envelope counts, a start button showing the remaining match count, rising decorative
 * bubbles, and a reward-claim page when earlier results qualify. The constructor parses the server
 * time from MatchData into static day/hour/minute/second strings. It then derives the seconds left
 * today and builds, positions and adds the widgets. A one-second repeating action counts those
 * seconds down and switches the unit label on the last day of the month. The number sprites are
 * only read while drawing, so they can be built after the widgets that use them.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.util.MyAction;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Random;

public class MonthMatch extends BaseGroup implements OnClickBackListener{
	private TextureAtlas atlas;
	private Image imgBg,btnCancel;
	public Image btn_play;
	private Group matchHelp,rewardGallery;//匹配帮助组,奖励
	private Image img_day_reward,img_month_reward;//日和月奖励
	private Drawable daStart,daGetTimes;//开始匹配,获取次数
	private TextureRegion tr_mm_times,tr_mm_times_plus;//比赛次数小点点

	private Image imgDaysOfSurplus,//距离天数
	imgTimeOfNum;//距离时间
	/**
	 * Each is the distance from the parsed time to its top value, e.g. 22:30:15 gives hour 1,
	 * minute 29, seconds 45.
	 */
	private int days_remaining,hour_remaining,minute_remaining,seconds_remaining;
	private ReceiveRewardGroup rewardPage;
	private Image imgBackpackMask;

	public Action[]sequence;
	public Action[] moveBy;//向上移动的动画
	public Action[] runAtTop;//移动到顶部
	public Random random_scale;//泡泡尺寸
	public Image[] imgBubble;//泡泡

	public Random random_pos;//泡泡出现位置
	public Random random_fastOrSlow;//运动速度
	//当前日,小时,分钟,秒
	private static String currDay,currHour,currMinute,currSeconds;
	public static final int DAY_SECONDS_TOPLIMIT = 86400;
	public static final int HOUR = 23;
	public static final int MINUTE = 59;
	/**
	 * Because this is 60, not 59, a time ending in :00 gives seconds_remaining 60.
	 */
	public static final int SECONDS = 60;
	
	//需要达到多少个红包才可以领奖的相关数据
	public int[] receivePage=new int[9];//各页是否可以领取
	/**
	 * Index into receivePage of the page to claim, or -1 when none qualifies, in which case no
	 * claim group is added.
	 */
	public int rewardToReceivePageId = -1;//该领取第几页

	
	/**
	 * Seconds since midnight of the parsed server time; day_of_month is read but not assigned in
	 * this class.
	 */
	public static int day_of_month,response_network_seconds;//服务器响应时间将其转化为秒数
	static URLConnection uc; static URL urlTime;
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds seconds, not milliseconds: time left until midnight, decremented once per second by
	 * the countdown action.
	 */
	public int surplus_milliseconds;//当天剩余的秒数
	/**
	 * Value drawn beside imgTimeOfNum, in whatever unit that label currently shows.
	 */
	public int residuleTime;//剩余时间(显示到屏幕上)
	public static MonthMatch monthMatch;//单例
	public static final int	MM_TIMES_TOPLIMIT = 99;
	
	/**
	 * Digit sprites indexed 0 to 9: timer digits, envelope-count digits, and match-count digits on
	 * the start button.
	 */
	private Sprite numbers0[],numbers1[],numbers2[];;
	public MonthMatch() {
		monthMatch=this;
		// These three calls must run in this order: the later two read the static strings and
		// response_network_seconds that the earlier ones set.
		getTimeOfSurplus();
		calcResponseNetworkTimeOfSeconds();
		calcSurplus_milliseconds();
		// Runs on each construction made on day 16 of the month.
		if(currDay.equals("16"))
		MatchData.resetLastMonthReds();	
			
		initWidgets();
		initPos();
		setListeners();
		addToGroup();
		setRewardPage();
		getRewardToReceivePage();
		addReceiveGroupToThisGroup();
		numbers0=new Sprite[10];
		numbers1=new Sprite[10];
		numbers2=new Sprite[10];
		//连续数字
	    for (int i = 0; i < numbers0.length; i++) {
	    	numbers0[i]=new Sprite(atlas.findRegion("number/time"+i));
		}
	    for (int i = 0; i < numbers1.length; i++) {
	    	numbers1[i]=new Sprite(atlas.findRegion("reward/number/envelope"+i));
		}
	    for (int i = 0; i < numbers2.length; i++) {
	    	numbers2[i]=new Sprite(atlas.findRegion("number/mm_times"+i));
		}
	}

	/**
	 * Shared by the close button, exit() and the back key.
	 */
	private void quit(){
		MyAction.addRestWidgetsInAction();
		remove();
	}
	
	private void setListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel) {
			
			@Override
			public void onTouchUp() {
				quit();
			}
		});
		
		btn_play.addListener(new MyClickListener(btn_play) {

			@Override
			public void onTouchUp() {
				// Without a network it shows a toast ("Sorry, there's no network!") and starts
				// nothing.
				if(!Tools.isNetworkConnected(MyGame.activity)){
					Tools.showToast("对不起，没有网络了！");
					return;
				}
				// Makes one attempt to fetch the time; if it is still null, the tap does nothing.
				if(MatchData.getNetworkTime()==null){
					MatchData.tryToGetNetworkTime();
				}
				if (MatchData.getNetworkTime()!=null){
					// With both daily and monthly counts at zero, it shows the masked "get match
					// times" popup instead of starting.
					if(MatchData.getMtd()==0&&MatchData.getMtm()==0){
						//比赛次数已用完,获取比赛次数弹窗
						imgBackpackMask=getImgMask();
						// The popup's cancel removes only the mask.
						GetMMatchTimes gttimes=new GetMMatchTimes(atlas) {
							@Override
							public void onCancel() {
								imgBackpackMask.remove();
							}
						};
						MonthMatch.this.getStage().addActor(imgBackpackMask);
						MonthMatch.this.getStage().addActor(gttimes);
					}else{
						// The daily count is spent before the monthly one, e.g. daily 1 and
						// monthly 3 leaves daily 0 and monthly 3.
						MatchData.updateMid();
						if(MatchData.getMtd()>0){
							MatchData.decreaseMtd();
						}else if(MatchData.getMtm()>0){
							MatchData.decreaseMtm();
						}
						MyGame.mg.switchScreen(MyGame.SCREEN_MMGAME);
					}
				}
			}
		});	
	}

	/**
	 * Builds the mask once and reuses it, so reopening the popup adds the same actor again.
	 */
	private Image getImgMask(){
		if (imgBackpackMask == null){
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}	
	
	/**按钮显示 开始匹配*/
	public void setBtnStart(){
		btn_play.setDrawable(daStart);
	}
	
	/**按钮显示 获取匹配次数*/
	public void setBtnGetTimes(){
		btn_play.setDrawable(daGetTimes);
	}
	
	private void initWidgets() {
		if(atlas==null)
		atlas = Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack");
		daStart = new TextureRegionDrawable(atlas.findRegion("btn_star"));
		daGetTimes = new TextureRegionDrawable(atlas.findRegion("btn_get_times"));
		tr_mm_times_plus = new TextureRegion(atlas.findRegion("plus"));
		tr_mm_times = new TextureRegion(atlas.findRegion("red_points"));

		imgBg = new Image(atlas.findRegion("bg"));
		btnCancel = new Image(atlas.findRegion("btn_close"));
		
		img_day_reward= new Image(atlas.findRegion("img_day")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit(batch,parentAlpha,numbers1, MatchData.getCurrDayReds(), 167, 268);
			}
		};
		img_month_reward= new Image(atlas.findRegion("img_mouth")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit(batch,parentAlpha,numbers1, MatchData.getCurrMonthReds(), 408, 268);
			}
		};
		
		
		// The starting image is picked from the counts once; later changes go through
		// setBtnStart/setBtnGetTimes.
		btn_play = new Image(atlas.findRegion((MatchData.getMtd()==0&&MatchData.getMtm()==0)?"btn_get_times":"btn_star")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Counts are summed and floored at zero; zero draws no badge. Above 99 it shows 99
				// plus a "+" mark, so 120 draws "99+".
				int mm_times = MatchData.getMtd() + MatchData.getMtm();
				mm_times = Math.max(0, mm_times);
				if(mm_times!=0){
					batch.draw(tr_mm_times, btn_play.getX()+btn_play.getWidth()-tr_mm_times.getRegionWidth(), btn_play.getY()+btn_play.getHeight()-tr_mm_times.getRegionHeight());
					if(mm_times<=MM_TIMES_TOPLIMIT){
						DrawNum.drawIntegerNumberFromCenter(mm_times, btn_play.getX()+btn_play.getWidth()-tr_mm_times.getRegionWidth()+tr_mm_times.getRegionWidth()/2, btn_play.getY()+btn_play.getHeight()-tr_mm_times.getRegionHeight() + tr_mm_times.getRegionHeight()/2,
								-1f, numbers2, batch);
					}else{
						mm_times = MM_TIMES_TOPLIMIT;
						DrawNum.drawIntegerNumberFromCenter(mm_times, btn_play.getX()+btn_play.getWidth()-tr_mm_times.getRegionWidth()+tr_mm_times.getRegionWidth()/2, btn_play.getY()+btn_play.getHeight()-tr_mm_times.getRegionHeight() + tr_mm_times.getRegionHeight()/2,
								-1f, numbers2, batch);
						batch.draw(tr_mm_times_plus, btn_play.getX()+btn_play.getWidth(), btn_play.getY()+btn_play.getHeight()-10);
					}
				}
			}
		};
		
		matchHelp = new MatchHelp(atlas);
		rewardGallery = new RewardGallery(atlas);
		imgDaysOfSurplus = new Image(atlas.findRegion("timeOfSurplus")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit(batch,parentAlpha,numbers0, residuleTime, 270, 755);
			}
		};
		// Fires every second through the forever/delay wrapper below, but only updates the display
		// on the month's last day (days_remaining 0).
		Action run = Actions.run(new Runnable() {
		@Override
			public void run() {//每秒减少一秒
				surplus_milliseconds--;
				if(days_remaining==0){
					//当月最后一天做时间运算,到零点时重新计算剩余时间
					if(surplus_milliseconds>0){
						operationSurplus_seconds(surplus_milliseconds);
						// In the last minute the raw seconds override whatever
						// operationSurplus_seconds set.
						if (surplus_milliseconds<61) {
							residuleTime=surplus_milliseconds;
						}
					}else if(surplus_milliseconds==0){
						// At midnight it puts the "days" label back, calls Tools.setCurrLastDay,
						// and recomputes all time fields in the same order as the constructor.
						imgTimeOfNum.remove();
						reInitialization(2);
						Tools.setCurrLastDay();
						getTimeOfSurplus();
						calcResponseNetworkTimeOfSeconds();
						calcSurplus_milliseconds();
					}
				}
			}
		});
		imgDaysOfSurplus.addAction(Actions.forever(Actions.delay(1.f,run)));
		
		// The unit label follows the same priority that getTimeOfSurplus uses for residuleTime.
		if (days_remaining>=1) {
			imgTimeOfNum = new Image(atlas.findRegion("days"));
		}else if (hour_remaining>=1) {
			imgTimeOfNum = new Image(atlas.findRegion("hour"));
		}else if (minute_remaining>=1) {
			imgTimeOfNum = new Image(atlas.findRegion("minute"));
		}else if (seconds_remaining>=1) {
			imgTimeOfNum = new Image(atlas.findRegion("seconds"));
		}
		random_scale=new Random();
		random_pos=new Random();
		random_fastOrSlow=new Random();
		//气泡
		imgBubble=new Image[10];
		for (int i = 0; i < imgBubble.length; i++) {
		    imgBubble[i]=new Image(Loader.loader.getLoad("imgs/screen/game/gameview.pack").findRegion("img_bubble"));
		    // Bubble size is 0 to 69 pixels square; the same range is reused on each reset.
		    int scale=random_scale.nextInt(70);
		    imgBubble[i].setSize(scale, scale);
		    // The bubbles rise over the panel's buttons and must not take their taps.
		    imgBubble[i].setTouchable(Touchable.disabled);
		}
	}

	private void initPos() {
		btnCancel.setPosition(432, 787);
		matchHelp.setX(480/2-matchHelp.getWidth()/2);
		matchHelp.setY(14);
		rewardGallery.setY(400);
		img_day_reward.setPosition(58,256);
		img_month_reward.setPosition(302, 256);
		btn_play.setPosition(480f/2-btn_play.getWidth()/2, 303);
		imgDaysOfSurplus.setPosition(480f/2-imgDaysOfSurplus.getWidth()/2-20,755);
		imgTimeOfNum.setPosition(290,755);
	    for (int i = 0; i < imgBubble.length; i++) {
			 // Every bubble starts at y 225 with a random x across the 480-wide panel.
			 int posX=random_pos.nextInt(480);
			 imgBubble[i].setPosition(posX, 225);
		}
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(btnCancel);
		// Bubbles are added right after the background, so the later widgets draw over them.
		for (int i = 0; i < imgBubble.length; i++) {
			addActor(imgBubble[i]);
			imgBubble[i].addAction(bubbleAction(i));
		}
		addActor(matchHelp);
	    addActor(rewardGallery);
	    addActor(img_day_reward);
	    addActor(img_month_reward);
	    addActor(btn_play);
	    addActor(imgDaysOfSurplus);
        addActor(imgTimeOfNum);
	}
	
	/**
	 * Each call rebuilds all three arrays with ten actions but returns only entry i, whose reset
	 * runnable targets imgBubble[i].
	 */
	public Action bubbleAction(int i){	
		moveBy=new Action[10];
    	runAtTop=new Action[10];
    	sequence=new Action[10];
		for (int j = 0; j < moveBy.length; j++) {
			  final int k=j;
			  boolean nextBoolean = random_fastOrSlow.nextBoolean();
			  // Each entry flips its own coin: a 900-pixel rise takes 5 or 8 seconds.
			  moveBy[j] = Actions.moveBy(0, 900, (nextBoolean)?5:8);//生成一个随机的布尔值,如果为真为5秒，否则8秒
		      runAtTop[j] =Actions.run(new Runnable(){
				@Override
				public void run() {
					int x=random_pos.nextInt(480);
					int size=random_scale.nextInt(70);
					imgBubble[k].setSize(size, size);
					imgBubble[k].setPosition(x, 225);
				}
	        });
		     // The delay sits inside the repeated sequence, so bubble i waits i*0.5 seconds before
		     // every rise, e.g. bubble 3 waits 1.5 s.
		     sequence[j] = Actions.forever(Actions.sequence(Actions.delay(i*0.5f),moveBy[j],runAtTop[j]));
		}
		return sequence[i];
    }
	
	/**获取时间信息*/
	public void getTimeOfSurplus(){
		// The offsets follow the sdf pattern yyyy-MM-dd HH:mm:ss: characters 8-10 are the day,
		// 11-13 the hour, 14-16 the minute and 17-19 the second.
		currDay = MatchData.getNetworkTime().substring(8, 10);
		currHour = MatchData.getNetworkTime().substring(11, 13);
		currMinute = MatchData.getNetworkTime().substring(14, 16);
		currSeconds = MatchData.getNetworkTime().substring(17, 19);
		//月的天数减去当前已过的天数 ,算出天
		days_remaining = day_of_month-Integer.parseInt(currDay);
		//当天时数减去所经过的小时 ，算出小时
	    hour_remaining = HOUR-Integer.parseInt(currHour);
	    //当天分数减去所经过的分数 ，算出分
	    minute_remaining = MINUTE-Integer.parseInt(currMinute);
	    //当天秒数减去所经过的秒数 ，算出秒
	    seconds_remaining = SECONDS-Integer.parseInt(currSeconds);
	    
	    // Picks the largest nonzero unit, e.g. last day at 22:30:15 gives residuleTime 1 (hour).
	    // If all are zero, residuleTime keeps its old value.
	    if (days_remaining>=1) {
	    	residuleTime=days_remaining;
		}else if (hour_remaining>=1) {
			residuleTime=hour_remaining;
		}else if (minute_remaining>=1) {
			residuleTime=minute_remaining;
		}else if (seconds_remaining>=1) {
			residuleTime=seconds_remaining;
		}
	}
	
	/**计算服务器响应的时间(秒)*/
	public static void calcResponseNetworkTimeOfSeconds(){
		 // E.g. 22:30:15 gives 79200 + 1800 + 15 = 81015.
		 response_network_seconds = Integer.parseInt(currHour)*60*60+Integer.parseInt(currMinute)*60+Integer.parseInt(currSeconds);
	}
    
	/**计算(秒)服务器响应的时间与一天总秒数的差*/
	public void calcSurplus_milliseconds(){
		// E.g. 86400 - 81015 = 5385 seconds left today.
		surplus_milliseconds = DAY_SECONDS_TOPLIMIT-response_network_seconds;
	}
	/**
	 * The parameter shadows the field of the same name. The unit is chosen from the remaining
	 * values fixed at the last parse, e.g. hour_remaining 1 and 7200 s gives 2.
	 */
	public void operationSurplus_seconds(int surplus_milliseconds) {
		if(days_remaining==0){
			//按小时,分钟或秒显示
			if(hour_remaining>=1){
				residuleTime=surplus_milliseconds/(60*60);
			}else if(minute_remaining>=1){
				residuleTime=surplus_milliseconds/60;
			}else if(seconds_remaining>=1){
				residuleTime=surplus_milliseconds;
			}
		}
		// Label swaps happen exactly at 3600 s (to minutes), 60 s (to seconds) and 0 s (back to
		// days); callers remove the old label first.
		if (surplus_milliseconds==60*60) {//删除图片,重新加载,并重新显示时间
			imgTimeOfNum.remove();
			reInitialization(0);
			
		}
		if (surplus_milliseconds==60) {
			imgTimeOfNum.remove();
			reInitialization(1);
			residuleTime=surplus_milliseconds;
		}
		if(surplus_milliseconds==0){
			imgTimeOfNum.remove();
			reInitialization(2);
		}
		// Below an hour this replaces the hour value with whole minutes, e.g. 3599 gives 59.
		if (surplus_milliseconds<60*60) {
			residuleTime=surplus_milliseconds/60;
		}else if(surplus_milliseconds<60){
			residuleTime=surplus_milliseconds;
		}
		
	}
	/**
	 * 0 selects the minute label, 1 seconds, 2 days. Any other value leaves the previous image but
	 * still re-adds it at the label position.
	 */
	public void reInitialization(int num) {
		switch (num) {
		case 0:
			imgTimeOfNum = new Image(atlas.findRegion("minute"));
			break;
		case 1:
			imgTimeOfNum = new Image(atlas.findRegion("seconds"));
			break;
		case 2:
			imgTimeOfNum = new Image(atlas.findRegion("days"));
			break;
		}
		imgTimeOfNum.setPosition(290,755);
		addActor(imgTimeOfNum);
		
	}
	/**设定本页奖励类型*/
	private void setRewardPage(){
		// Daily pages 0 to 3: scanning down from 3, only the first page whose target yesterday's
		// count meets is marked.
		for (int i = 3; i >= 0; i--) {
			if (MatchData.getYesterdayReds()>=RewardGallery.targetOfEnvelope[i]) {
				receivePage[i]=1;//该页可以领取
				break;
			}
		}
		
		// Monthly pages 4 to 8 use last month's count the same way, so at most one page per group
		// is marked.
		for (int i = 8; i >= 4; i--) {
			if (MatchData.getLastMonthReds()>=RewardGallery.targetOfEnvelope[i]) {
				receivePage[i]=1;//该页可以领取
				break;
			}
		}
		
	}
	/**获取该领取第几页*/
	private void getRewardToReceivePage(){
		// The lowest marked index wins, so a qualifying daily page is shown before a monthly one,
		// e.g. pages 1 and 5 marked gives 1.
		for (int i = 0; i < receivePage.length; i++) {
			if(receivePage[i]==1){
				rewardToReceivePageId=i;
				break;
			}
		}
	}
	
	/**给这个组添加 领取红包 组*/
	private void addReceiveGroupToThisGroup(){
		if(rewardToReceivePageId>-1){
			rewardPage=new ReceiveRewardGroup(atlas,rewardToReceivePageId);
			addActor(rewardPage);
		}
	}
	@Override
	public void exit() {
		quit();
	}
	@Override
	public boolean onClickBack() {
		quit();
		return true;
	}
	
}
