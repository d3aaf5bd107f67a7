/*
 * Shows a sixteen-day daily check-in panel, grants that day's diamond or holy-bottle reward, and
 * stores progress in preferences. The constructor reads the stored day and flag in initData, then
 * builds the images, lays them out, adds them and attaches listeners, in that order. When a day's
 * image or the guide hand is clicked, sign() saves the check-in, animates a mark, and getReward()
 * adds the reward and starts the matching animation. The static signGroup, afterClickSign and
 * afterClickSignCancel are shared by the click listeners, onClickBack and exit, which slides the
 * panel and its button bars away.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.buttons.BottomButtons;
import com.mimeza.screen.rest.newrest.buttons.RightButtons;
import com.mimeza.screen.rest.newrest.buttons.TopButtons;
import com.mimeza.screen.rest.single.BottomButtonsMove;
import com.mimeza.screen.rest.single.TopButtonsMove;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.mall.DiamondBunch;
import com.mimeza.single.mall.RisingStuff;
import com.mimeza.single.mall.SingleStuff;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class SignGroup extends BaseGroup implements OnClickBackListener {

	/**
	 * 签到天数索引，0-15
	 */
	private static final String SIGN_DAY_INDEX = "sign_day_index";
	/**
	 * 是否签到
	 */
	private static final String SIGNED = "signed";
	/**
	 * 签到日期
	 * 每次登录，检测当前时间和签到时间之间的关系，重新设置
	 */
	private static final String SIGN_DATE = "sign_date";
	/**
	 * Formats today's date as a day string, so initData and sign compare days by plain string
	 * equality.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Length of the reward cycle; the day index wraps with modulo this value, so it stays in
	 * 0..15.
	 */
	private static final int CYCLE_DAYS = 16;
	private Image imgBg, imgCancel, imgRoute;
	private TextureAtlas atlasSign;
	/**
	 * imgDays has one image per cycle day, while imgMarks only reaches up to the current day,
	 * because initWidgets sizes it sign_day_index + 1.
	 */
	private Image[] imgDays, imgMarks;
	private Array<Sprite> spriteDays;
	/**
	 * Seconds the top and bottom button bars take to slide in or out.
	 */
	float duration=.3f;
	
	/**
	 * Button bars that slide in with the panel and are removed again in exit.
	 */
	public TopButtonsMove top_move;
	public BottomButtonsMove bottom_move;
	
	/**解除限制**/
	boolean afterClickSign;
	
	/**为true时取消按钮可关闭签到界面**/
	boolean afterClickSignCancel;
	
	/**
	 * Effect over today's day image; it is added only while today is unsigned and is removed by
	 * sign().
	 */
	public Group rotateGroup;
	
	/**
	 * Set by the constructor, so it always refers to the most recently built panel; the listeners
	 * close the panel through it.
	 */
	public static SignGroup signGroup;
	
	/**
	 * The guide branch runs last because guide() reads the positions set by initPosition.
	 */
	public SignGroup() {
		signGroup = this;
		
		initData();
		if(Guidance.guideRest)
			afterClickSignCancel = true;
		initWidgets();
		initPosition();
		addToGroup();
		addListener();
		if(!Guidance.guideRest)
			guide();
	}
	
	private Actor guideHand;
	/**
	 * Places the guide hand at the horizontal centre of the first day image, straddling its bottom
	 * edge, and gives it the same effect as clicking that day.
	 */
	private void guide() {
		guideHand = Guidance.getGuideHand();
		guideHand.setX( imgDays[0].getX() + imgDays[0].getWidth()/2 );
		guideHand.setY( imgDays[0].getY() - guideHand.getHeight()/2 );
		guideHand.addListener(new MyClickListener(guideHand, false) {
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				sign();
			}
		});
		
		guideEffect = Guidance.getGuideClickEffect();
		// The click effect is set at a fixed offset from the hand's top-left so it sits near the
		// fingertip.
		guideEffect.setPosition( guideHand.getX()+11, guideHand.getY()+guideHand.getHeight()-12 );
		addActor(guideEffect);
		
		addActor(guideHand);
	}
	
	private Actor guideEffect;
	/**
	 * Moves the guide from the day cell to the cancel button. Setting the z-indexes one and two
	 * above imgCancel keeps both guide actors drawn over it, and setScale(-1, 1) mirrors the hand
	 * horizontally.
	 */
	private void afterSign() {
		guideEffect.setZIndex( imgCancel.getZIndex()+1 );
		guideHand.setZIndex( imgCancel.getZIndex()+2 );
		
		guideHand.setScale(-1, 1);
		guideHand.setX( imgCancel.getX()+imgCancel.getWidth()/2 + 5);
		guideHand.setY( imgCancel.getY()-guideHand.getHeight()+imgCancel.getHeight() );
		
		guideEffect.setPosition( guideHand.getX()-5, guideHand.getY()+guideHand.getHeight()-10 );
		
		// sign() clears the hand's earlier listener first, so this listener alone remains and
		// closes the panel.
		guideHand.addListener(new MyClickListener(guideHand, false) {
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addRestWidgetsInAction();
				signGroup.exit();
			}
		});
	}
	
	private int sign_day_index;// 0-15
	private String sign_date;
	private boolean signed;
	/**
	 * 获取签到时间和次数数据
	 * 1.具有上一次的签到日期数据：如果已签到且当前日期和上次的签到日期不同，那么进行下一次签到
	 * 2.没有上次的签到日期数据：第一次签到
	 */
	private void initData() {
		Date date = new Date();
		sign_day_index = MyPreferences.getInt(SIGN_DAY_INDEX, -1);
		// A missing key gives -1, which marks a first launch. Only the index and date are written;
		// signed keeps its default of false.
		if(sign_day_index==-1){
			sign_day_index = 0;
			MyPreferences.putInt(SIGN_DAY_INDEX, sign_day_index);
			MyPreferences.putStr(SIGN_DATE, sdf.format(date));
			MyPreferences.Finish();
		}else{
			signed = MyPreferences.getBoolean(SIGNED, false);
			if(signed){
				sign_date = MyPreferences.getStr(SIGN_DATE, sdf.format(date));
				if(!sign_date.equals(sdf.format(date))){
					sign_day_index = ++sign_day_index%CYCLE_DAYS;
					signed = false;
					MyPreferences.putInt(SIGN_DAY_INDEX, sign_day_index);
					MyPreferences.putBoolean(SIGNED, signed);
					MyPreferences.putStr(SIGN_DATE, sdf.format(date));
					MyPreferences.Finish();
				}
			}
		}
		
	}

	/**
	 * The size is copied from the background so the scale action works on the panel's real bounds;
	 * setScale(0) in initPosition keeps the panel invisible until then.
	 */
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(SignGroup.this);
	}

	@Override
	public void exit(){
		onCancel();
		if(!Guidance.guideRest){
			guideHand.remove();
			guideEffect.remove();
			RightButtons.rb.guideWheel();
		}
		
		MyAction.addDisappearScaleAction(SignGroup.this);
		
		Action r1 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				bottom_move.remove();
			}
		});
		Action r2 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				top_move.remove();
			}
		});
		// Each bar slides back by its own height, the reverse of initPosition, and removes itself
		// when the move ends.
		bottom_move.addAction(Actions.sequence(Actions.moveBy(0, -bottom_move.getHeight(), duration),r1));
		top_move.addAction(Actions.sequence(Actions.moveBy(0, top_move.getHeight(), duration),r2));
	}
	
	private void addListener() {
		imgCancel.addListener(new MyClickListener(imgCancel, false){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touches from fingers other than the first are ignored.
				if (pointer > 0) {
					return false;
				}
				if(afterClickSignCancel)
					MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				// Unless Guidance.guideRest was set at construction, afterClickSignCancel stays
				// false. In that case the button only plays a sound, and the guide hand's listener
				// closes the panel.
				if(afterClickSignCancel){
					MyAction.addUpAction(imgCancel);
					MyAction.addRestWidgetsInAction();
					signGroup.exit();
				}
				// After a check-in, a click on cancel removes a reward animation that is still on
				// screen.
				if(Guidance.guideRest || afterClickSign)
					if(animGroup!=null && animGroup.hasParent())
						animGroup.remove();
			}
		});
		
		// Today's mark is handled here, since addToGroup only adds marks for earlier days. If
		// today is unsigned, its image becomes the clickable one.
		if(signed)
			addActor(imgMarks[sign_day_index]);
		else
			imgDays[sign_day_index].addListener(new MyClickListener(imgDays[sign_day_index], false){
				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					sign();
				}
			});
	}

	/**
	 * 签到
	 * 1.标记是否签到：true
	 * 2.保存签到数据
	 * 3.出现动画
	 * 4.该按钮点击失效
	 * 5.移除特效
	 */
	private void sign() {
		// The stored date is rewritten with today's, so initData will move to the next day only
		// once the date changes.
		signed = true;
		afterClickSign = true;
		MyPreferences.putBoolean(SIGNED, signed);
		MyPreferences.putStr(SIGN_DATE, sdf.format(new Date()));
		MyPreferences.Finish();
		
		// The mark starts at 2.5× scale and alpha 0.7, centred on its origin, and shrinks to 1×
		// while fading in over 0.4 s.
		imgMarks[sign_day_index].setColor(new Color(1, 1, 1, 0.7f));
		imgMarks[sign_day_index].setOrigin(imgMarks[sign_day_index].getWidth()/2, imgMarks[sign_day_index].getHeight()/2);
		imgMarks[sign_day_index].setScale(2.5f);
		Action a1 = Actions.scaleTo(1, 1, 0.4f, Interpolation.linear);
		Action a2 = Actions.fadeIn(0.4f,Interpolation.linear);
		imgMarks[sign_day_index].addAction(Actions.parallel(a1,a2));
		addActor(imgMarks[sign_day_index]);

		getReward();

		// Clearing the listeners stops a second click from granting the reward again.
		imgDays[sign_day_index].clearListeners();
		if(!Guidance.guideRest){
			guideHand.clearListeners();
			afterSign();
		}
		
		rotateGroup.remove();
	}
	
	/**
	 * 按签到天数发放奖励并显示对应动画
	 */
	private void getReward(){
		int diamond_quantity, holy_bottle_quantity;
		diamond_quantity=holy_bottle_quantity=0;
		
		// flag chooses the animation: 0 for diamonds only, 1 for holy bottles only, 2 for both.
		// For example, index 4 gives 1314 diamonds and 5 bottles, sets flag 2 and calls
		// showBothAnim.
		int flag = 0;// 1 holy  2 both  0 diamond
		switch (sign_day_index) {
		case 0:
			holy_bottle_quantity = 1;
			flag = 1;
			break;
		case 1:
			diamond_quantity = 300;
			break;
		case 2:
			diamond_quantity = 600;
			break;
		case 3:
			diamond_quantity = 999;
			break;
		case 4:
			diamond_quantity = 1314;
			holy_bottle_quantity = 5;
			flag = 2;
			break;
		case 5:
			diamond_quantity = 300;
			break;
		case 6:
			diamond_quantity = 600;
			break;
		case 7:
			diamond_quantity = 888;
			break;
		case 8:
			holy_bottle_quantity = 5;
			flag = 1;
			break;
		case 9:
			diamond_quantity = 555;
			break;
		case 10:
			diamond_quantity = 999;
			holy_bottle_quantity = 8;
			flag = 2;
			break;
		case 11:
			diamond_quantity = 600;
			break;
		case 12:
			holy_bottle_quantity = 3;
			flag = 1;
			break;
		case 13:
			diamond_quantity = 666;
			break;
		case 14:
			diamond_quantity = 888;
			break;
		case 15:
			diamond_quantity = 5555;
			break;
		}

		// The totals change before any animation plays and are saved at the end, so the reward
		// holds even if the panel closes early.
		Properties.myMoney += diamond_quantity;
		Properties.myHolyWaterBottle += holy_bottle_quantity;
		switch (flag) {
		case 0:
			showDiamondAnim(diamond_quantity);
			break;
		case 1:
			showBackpackAnim(holy_bottle_quantity);
			break;
		case 2:
			showBothAnim(diamond_quantity, holy_bottle_quantity);
			break;
		}
		
		MyRms.rms.saveData();
	}

	
	/**
	 * 当前显示的奖励动画
	 */
	private Group animGroup;
	private void showDiamondAnim(final int diamond_quantity){
		Action r = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity, TopButtons.tb.imgMoney.getX(), TopButtons.tb.imgMoney.getY()));
			}
		});
		
		DiamondBunch db = new DiamondBunch(TopButtons.tb.imgMoney.getX(),TopButtons.tb.imgMoney.getY());
		db.addAction(Actions.delay(2, r));
		// The child is placed at minus the group's position, so its own coordinates line up with
		// the coordinates of this group's parent, which the icon positions are given in.
		db.setPosition(-getX(), -getY());
		addActor(db);
		
		// Keeping cancel above the animation leaves it clickable, and a click there removes
		// animGroup.
		imgCancel.setZIndex(db.getZIndex()+1);
		
		animGroup = db;
	}
	
	private void showBackpackAnim(final int holy_bottle_quantity) {
		// The backpack button is given a z-index one above this group's, then this group's own
		// index is raised by two.
		BottomButtons.bb.btnBackPack.setZIndex(getZIndex()+1);
		setZIndex(getZIndex()+2);
		
		Action r = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity, BottomButtons.bb.btnBackPack.getX()+BottomButtons.bb.btnBackPack.getWidth()/4, BottomButtons.bb.btnBackPack.getY()+BottomButtons.bb.btnBackPack.getHeight()));
			}
		});
		
		SingleStuff ss = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, BottomButtons.bb.btnBackPack.getX(), BottomButtons.bb.btnBackPack.getY()+BottomButtons.bb.btnBackPack.getHeight()/2);
		// Once the single bottle has run for 0.9 s, a rising counter for the granted amount is
		// added to the stage above the backpack button.
		ss.addAction(Actions.delay(0.9f, r));
		ss.setPosition(-getX(), -getY());
		addActor(ss);
		
		imgCancel.setZIndex(ss.getZIndex()+1);
		
		animGroup = ss;
	}
	
	/**
	 * 同时显示钻石和圣水瓶奖励动画的Group
	 */
	private void showBothAnim(final int diamond_quantity, final int holy_bottle_quantity){
		BottomButtons.bb.btnBackPack.setZIndex(getZIndex()+1);
		
		Action r1 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity, TopButtons.tb.imgMoney.getX()+5, TopButtons.tb.imgMoney.getY()-25));
			}
		});
		Action r2 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity, BottomButtons.bb.btnBackPack.getX()+BottomButtons.bb.btnBackPack.getWidth()/4, BottomButtons.bb.btnBackPack.getY()+BottomButtons.bb.btnBackPack.getHeight()));
			}
		});

		SingleStuff ssDiamond = new SingleStuff(RisingStuff.Stuff.DIAMOND, TopButtons.tb.imgMoney.getX(), TopButtons.tb.imgMoney.getY(), false);
		ssDiamond.addAction(Actions.delay(0.9f, r1));
		
		final SingleStuff ssHolyBottle = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, BottomButtons.bb.btnBackPack.getX(), BottomButtons.bb.btnBackPack.getY()+BottomButtons.bb.btnBackPack.getHeight()/2, false);
		ssHolyBottle.addAction(Actions.delay(0.9f, r2));
		
		final Group both = new Group();
		both.addActor(Widgets.getBlankMask());
		both.addActor(ssDiamond);
		
		Action r3 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				both.addActor(ssHolyBottle);
			}
		});	
		
		Action r4 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				both.remove();
			}
		});		
		// Timeline: the diamond is shown at once and its counter appears after about 0.9 s. The
		// bottle joins at 1 s, and its delay only starts once it has been added. The whole group
		// removes itself at 2 s.
		both.addAction(Actions.sequence(Actions.delay(1),r3,Actions.delay(1),r4));
		both.setPosition(-getX(), -getY());
		addActor(both);
		imgCancel.setZIndex(both.getZIndex()+1);
		
		animGroup = both;
	}
	
	private void addToGroup() {
		addActor(imgBg);
		addActor(imgRoute);
		addActor(imgCancel);
		if(!signed)
			addActor(rotateGroup);
		for (Image imgDay : imgDays) {
			addActor(imgDay);
		}
		// Only days before the current index get a mark here. Today's mark is added by addListener
		// or sign().
		for (int i = 0; i < sign_day_index; i++) {
			addActor(imgMarks[i]);
		}
	}
	
	/**
	 * Positions of the sixteen day cells, in panel coordinates, running left to right on the top
	 * row, then right to left on the next, and so on. The y values fall because y grows upward.
	 */
	public float[][] XY = {
			{46,302},{147,302},{246,302},{345,302},
			{339,227},{244,227},{144,227},{43,227},
			{46,146},{142,146},{244,146},{345,146},
			{351,65},{247,65},{144,65},{46,65}};
	
	private void initPosition() {
		setOrigin(imgBg.getWidth(), imgBg.getHeight());
		setScale(0);
		// Centres the panel on a 480×850 layout.
		setPosition(480/2-imgBg.getWidth()/2, 850/2 - imgBg.getHeight()/2);
		
		imgCancel.setX(393);
		imgCancel.setY(385);
		
		for(int i=0;i<CYCLE_DAYS;i++)
			imgDays[i].setPosition(XY[i][0], XY[i][1]);
		
		// The offsets centre each mark on its day image, using the first day's and first mark's
		// sizes for every cell; each mark is then lifted 15 units.
		float offsetX = imgDays[0].getWidth() / 2 - imgMarks[0].getWidth() / 2;
		float offsetY = imgDays[0].getHeight()/2 - imgMarks[0].getHeight()/2; 
		for(int i=0;i<imgMarks.length;i++)
			imgMarks[i].setPosition(imgDays[i].getX() + offsetX, imgDays[i].getY() + offsetY+15);
		
		imgRoute.setPosition(48, 92);
		
		// The top bar starts one height above its rest place and the bottom bar one height below,
		// and both slide into place over duration.
		top_move.setPosition(0, top_move.getHeight());
		bottom_move.setPosition(0, -bottom_move.getHeight());
		bottom_move.addAction(Actions.moveBy(0, bottom_move.getHeight(), duration));
		top_move.addAction(Actions.moveBy(0, -top_move.getHeight(), duration));
		rotateGroup.setPosition(imgDays[sign_day_index].getX()+20, imgDays[sign_day_index].getY()+40);
	}

	private void initWidgets() {
		atlasSign = Loader.loader.getLoad("imgs/others/sign.pack");
		imgBg = new Image(atlasSign.findRegion("sign_bg"));
		imgCancel = new Image(atlasSign.findRegion("btn_cancel"));
		
		// The sign_day regions are read in index order, so the atlas must hold at least CYCLE_DAYS
		// of them for get(i) to succeed.
		spriteDays = atlasSign.createSprites("sign_day");
		imgDays = new Image[CYCLE_DAYS];
		for (int i = 0; i < imgDays.length; i++) {
			imgDays[i] = new Image(spriteDays.get(i));
		}
		
		imgMarks = new Image[sign_day_index + 1];
		for(int i=0;i<imgMarks.length;i++)
			imgMarks[i] = new Image(atlasSign.findRegion("check_mark"));
		
		imgRoute = new Image(atlasSign.findRegion("route"));
		
		top_move = new TopButtonsMove();
		bottom_move = new BottomButtonsMove();
		
		rotateGroup = Tools.createEffectGroup("imgs/others/pe/pe_sign", new String[]{"imgs/others/pe/pe_sign.jpg"});
	}

	public abstract void onCancel();
	
	/*
	 * 直接在外部调用按钮的时候调用此方法
	 */
	@Override
	public boolean onClickBack() {
		if(Guidance.guideRest || afterClickSign)
			if(animGroup!=null && animGroup.hasParent())
				animGroup.remove();
		
			if(afterClickSignCancel){
				MyAction.addRestWidgetsInAction();
				signGroup.exit();
			}
		return true;
	}
}
