/*
 * Shows a revive offer as a modal panel that freezes the game through shared static flags and
 * counts down on a badge. It offers three exits. Cancel hands control to a GameFail panel shown
 * over a mask. The paid button starts an SDK purchase on the Android UI thread. The diamond button
 * spends 8000 of the stored money, or opens the Mall when there is not enough. A successful revive
 * restores the timer or count from MyGameViewNew.theyOrTime, disables the revoke prop and calls
 * the subclass's onCancel.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

/**
 * 单机版复活界面基类
 */
public abstract class MyResurrectionGroup extends MyGroup {
	private Image imgBackpackMask;
	/**
	 * Builds the mask on first use and reuses it afterward; its height of 850 covers the layout
	 * whose centre initPos places at y 425.
	 */
	private Image getImgMask(){
		if(imgBackpackMask==null){
			imgBackpackMask=Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}
	public Image btnDiamond,btnRmb;
	public Image imgCancel;
	public Image imgBg;
	public Image imgCountDown;
	public int countDownNum;
	public static MyResurrectionGroup mrg;
	/**
	 * Constructing the panel publishes it through mrg and raises the stop, touch and pause flags,
	 * so game updates and input stay held until a successful revive clears them.
	 */
	public MyResurrectionGroup(){
		MyMusic.getMusic().playSound(68);	
		mrg=this;
		Def.isGameStop=true;
		Def.isGameTouch=true;
		MyGamePause.isOpen=true;
	}
	@Override
	public void setWidgetListeners() {
		imgCancel.addListener(new MyClickListener(imgCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer can press the button; other fingers return false, so they
				// get no touch-up either.
				if(pointer>0)return false;
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				MyMusic.getMusic().playSound(15);
				MyGamePause.isOpen=false;
				onCancel();
				remove();
				// After the subclass's onCancel and the panel's removal, the mask is added before
				// GameFail so it sits beneath the fail panel; GameFail's own onCancel takes the
				// mask down again.
				imgBackpackMask=getImgMask();
			    	final GameFail gf=new GameFail() {
						@Override
						public void onCancel() {
							imgBackpackMask.remove();
						}
					};
					gf.addAction();
			    	MyGame.myStage.addActor(imgBackpackMask);
				   MyGame.myStage.addActor(gf);
			}
		});
		btnRmb.addListener(new MyClickListener(btnRmb, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnRmb);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnRmb);
				MyMusic.getMusic().playSound(15);
				MyGamePause.isOpen=false;
				IconM.iconM.isFail=true;
				// The SDK purchase is started inside runOnUiThread, on the Android UI thread
				// rather than the render thread.
				MyGame.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, "51", new OnPayListener() {
							@Override
							public void onPaySuccess() {
								Tools.showToast("购买成功");
								Def.isGameStop=false;
								Def.isGameTouch=false;
								IconM.isOpenTip=false;
								// A condition[5] value other than -1 marks a timed level, so the
								// saved value goes back to the clock; otherwise it goes to
								// setTheyCount.
								if(MyMap.condition[5]!=-1){//时间模式
									GameTopView.gtv.setTime(MyGameViewNew.theyOrTime);
								}else{
									GameTopView.gtv.setTheyCount(MyGameViewNew.theyOrTime);
								}
								PropClickListener.isRevokeActive=false;//撤销道具设置为无作用
								// Slot 2 of the bottom bar holds the revoke prop; its icon is
								// greyed to match isRevokeActive being false.
								GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
								MyAction.addDisappearScaleAction(MyResurrectionGroup.this);
								onCancel();
							}
							@Override
							public void onPayFailure(int errorCode, String message) {
								Tools.showToast("购买失败");
							}
							@Override
							public void onPayCanceled() {
								Tools.showToast("用户取消");
							}
						});
					}
				});
			}
		});
		btnDiamond.addListener(new MyClickListener(btnDiamond, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer>0)return false;
				MyAction.addDownAction(btnDiamond);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnDiamond);
				MyMusic.getMusic().playSound(15);
				
				// The diamond price is 8000; with exactly 8000 the revive still goes through and
				// leaves 0. With less, nothing is charged and the Mall opens on this panel's stage
				// above the mask, which the Mall's onCancel removes.
				if(Properties.myMoney >= 8000){
					Properties.myMoney -= 8000;
					
					MyGamePause.isOpen=false;
					Def.isGameStop=false;
					IconM.iconM.isFail=true;
					Def.isGameTouch=false;
					IconM.isOpenTip=false;
					if(MyMap.condition[5]!=-1){//时间模式
						GameTopView.gtv.setTime(MyGameViewNew.theyOrTime);
					}else{
						GameTopView.gtv.setTheyCount(MyGameViewNew.theyOrTime);
					}
					PropClickListener.isRevokeActive=false;//撤销道具设置为无作用
					GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
					MyAction.addDisappearScaleAction(MyResurrectionGroup.this);
					onCancel();
				}else{
					imgBackpackMask=getImgMask();
					Mall mall=new Mall() {
						@Override
						public void onCancel() {
							imgBackpackMask.remove();
						}
					};
					MyResurrectionGroup.this.getStage().addActor(imgBackpackMask);
					MyResurrectionGroup.this.getStage().addActor(mall);
					
				}
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The badge is removed once the count reaches 0; a removed actor is no longer acted on, so
		// its forever action stops decrementing, while the panel stays open.
		if(countDownNum<=0){
			imgCountDown.remove();
		}
	}
	@Override
	public void initWidget() {
		countDownNum=5;
		imgBg=new Image(atlas.findRegion("bg"));
		imgCancel=new Image(atlas.findRegion("close"));
		imgCountDown=new Image(atlas.findRegion("countDown_bg")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The badge shows countDownNum-1, so starting from 5 it reads 4, 3, 2, 1, 0 over
				// five seconds; at 0 act removes it.
				if(countDownNum>0){
					drawCountDownNumber(countDownNum-1, getX()+getWidth()/2, getY()+getHeight()/2, batch);
				}
			}
		};
		btnDiamond=new Image(atlas.findRegion("diamond"));
		btnRmb=new Image(atlas.findRegion("rmb"));
		// The origin is centred so the standby action added in addToCurrGroup is applied about the
		// button's middle.
		btnRmb.setOrigin(btnRmb.getWidth()/2, btnRmb.getHeight()/2);
	}

	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	@Override
	public void initPos() {
		// Centres the panel on the point (240, 425); for a 400 by 300 background this gives (40,
		// 275).
		setPosition(240-imgBg.getWidth()/2, 425-imgBg.getHeight()/2);
		imgCountDown.setPosition(139, 197);
		imgCancel.setPosition(343, 212);
		// The two buttons sit 10 px either side of the background's vertical centre line, diamond
		// left and paid button right, both 9 px above the bottom edge.
		btnDiamond.setPosition(imgBg.getWidth()/2-10-btnDiamond.getWidth(), 9);
		btnRmb.setPosition(imgBg.getWidth()/2+10, 9);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgCountDown);
		addActor(imgCancel);
		addActor(btnDiamond);
		addActor(btnRmb);
		Action run=Actions.run(new Runnable() {
			@Override
			public void run() {
				countDownNum--;
			}
		});
		// Once a second the forever action decrements countDownNum, which the draw override and
		// act read to show the digit and remove the badge.
		imgCountDown.addAction(Actions.forever(Actions.delay(1, run)));
		btnRmb.addAction(MyAction.standbyAction());
	}

	//取消
	public abstract void onCancel();
	@Override
	public String getAtlasPath() {
		return "imgs/screen/game/single/resurrection_view.pack";
	}
	/**
	 * 绘制倒计时数字
	 * @param countDownNum
	 * @param x
	 * @param y
	 * @param batch
	 */
	public void drawCountDownNumber(int countDownNum,float x,float y,Batch batch){
		MyNumber.draw(countDownNum+"", x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.yellow_47_width25, null, batch);
	}
}
