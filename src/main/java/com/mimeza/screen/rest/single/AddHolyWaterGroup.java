/*
 * Shows a centred popup for refilling the player's hearts, which are capped at 30. It also slides
 * a TopButtonsMove bar down from above and a BottomButtonsMove bar up from below. The small heart
 * button has three states: when hearts are full it opens the pre-level notice, when they are short
 * and bottles are held it spends one bottle, and otherwise it does nothing. The buy button starts
 * an SDK payment on the Android UI thread, and success adds 10 bottles. Closing runs exit(), which
 * slides both bars out, removes this group and calls the subclass's onCancel().
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.buttons.TopButtons;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.RisingStuff;
import com.mimeza.single.mall.SingleStuff;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class AddHolyWaterGroup extends MyGroup implements OnClickBackListener {

	/**
	 * Points at the most recently constructed instance, since the constructor overwrites it.
	 */
	public static AddHolyWaterGroup add;
	
	private Image imgBackpackMask;

	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	public Image imgBg, btnCancel;

	public Image imgRedPointBg;

	public Image imgLight,imgBigEngry,imgSmallEngry,imgEngryBottle,imgAddHoly;// 大爱心，小爱心瓶身
	public Image btnSmallEngry,btnSmallBottle;// 可点击的小爱心
	
	public TopButtonsMove top_move;
	public BottomButtonsMove bottom_move;

	public AddHolyWaterGroup() {
		AddHolyWaterGroup.add = this;
	}

	@Override
	public void setWidgetListeners() {

		btnCancel.addListener(new MyClickListener(btnCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first touch pointer is handled, so a second finger cannot press or
				// trigger the button.
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(btnCancel);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				AddHolyWaterGroup.this.exit();
			}
		});
		
		btnSmallEngry.addListener(new MyClickListener(btnSmallEngry, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					// The press animation is shown only when releasing would do something, either
					// full hearts or hearts short with a bottle available; an inactive press still
					// reaches the listener.
					if(HolySource.myHolyWater==30||(HolySource.myHolyWater<30&&Properties.myHolyWaterBottle>0)){
						MyAction.addDownAction(btnSmallEngry);						
					}
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				// This full-hearts branch does not call exit(). It slides the bars out, calls
				// onCancel() and scales this group away itself, then opens GameBeforeGkTarget on
				// the stage for Properties.gid.
				if(HolySource.myHolyWater==30){//爱心已经满了（恢复满了）
					MyAction.addUpAction(btnSmallEngry);
					MyAction.addRestWidgetsInAction();
					MyAction.addRestWidgetsOutAction();
					onCancel();
					Action action_remove = Actions.run(new Runnable() {
						
						@Override
						public void run() {
							top_move.remove();
						}
					});
					
					Action action_remove2 = Actions.run(new Runnable() {
						
						@Override
						public void run() {
							bottom_move.remove();
						}
					});
					
					top_move.addAction(Actions.sequence(Actions.moveBy(0, top_move.getHeight(),0.3f),action_remove));
					bottom_move.addAction(Actions.sequence(Actions.moveBy(0, -bottom_move.getHeight(),0.3f),action_remove2));
					
					//布告缩放消失
					MyAction.addDisappearScaleAction(AddHolyWaterGroup.this);
					//弹出进入关卡前的布告
					GameBeforeGkTarget target =  new GameBeforeGkTarget();
					target.init(MyGame.myStage, Properties.gid, false);
				}else if (HolySource.myHolyWater<30&&Properties.myHolyWaterBottle > 0) {//爱心没有满，但是背包有爱心瓶
					MyAction.addUpAction(btnSmallEngry);
					MyAction.addRestWidgetsInAction();
					MyAction.addRestWidgetsOutAction();
					
					// Adds 5 hearts without passing the cap of 30. For example, 27 becomes 30
					// instead of 32, and 20 becomes 25.
					if(HolySource.myHolyWater>25){
						HolySource.myHolyWater=30;						
					}else{
						HolySource.myHolyWater+=5;
					}					
					// The bottle is deducted and both the heart count and the general data are
					// saved before closing, so the refill persists.
					Properties.myHolyWaterBottle--;											
					HolySource.saveMyHolyWater();
					MyRms.rms.saveData();
					 AddHolyWaterGroup.this.exit();
				}
			}
		});
		
		btnSmallBottle.addListener(new MyClickListener(btnSmallBottle, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {					
					MyAction.addDownAction(btnSmallBottle);			
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnSmallBottle);
				// SdkProxy.pay is started from the Android activity's UI thread rather than the
				// render thread that delivered the touch.
				MyGame.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, "76", new OnPayListener() {
							
							@Override
							public void onPaySuccess() {
								Tools.showToast("支付成功");
								
								Properties.myHolyWaterBottle+=10;
								MyRms.rms.saveData();
								if(HolySource.myHolyWater<30){
									// The bottle count is now above zero, so the heart button
									// switches to the "use" sprite when hearts are short, or
									// "play" when full, matching the rules in initWidget.
									btnSmallEngry.setDrawable(Tools.ForDrawable(new TextureRegion(atlas.findRegion("use"))));
								}else{
									btnSmallEngry.setDrawable(Tools.ForDrawable(new TextureRegion(atlas.findRegion("play"))));
								}
								
								//掉落道具特效
								SingleStuff ssBottle = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, bottom_move.btnBackPack.getX(), bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()/2, false);
								// The dropping bottle is added to this popup, positioned below it
								// at (0, -180).
								ssBottle.setPosition(0, -180);
								addActor(ssBottle);
								
								Action addRisingBottle = Actions.run(new Runnable() {
									
									@Override
									public void run() {
										getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, 10, bottom_move.btnBackPack.getX()+bottom_move.btnBackPack.getWidth()/4, bottom_move.btnBackPack.getY()+bottom_move.btnBackPack.getHeight()));
									}
								});
								
								// The nested delays add up, so the 10-bottle rising effect appears
								// on the stage 0.7 + 0.9 = 1.6 seconds after payment success, near
								// the bottom bar's backpack button.
								addAction(Actions.delay(0.7f, Actions.delay(0.9f, addRisingBottle)));
								
							}
							
							@Override
							public void onPayFailure(int arg0, String arg1) {
								Tools.showToast("支付失败");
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
				
	}
	
	/**
	 * Each bar moves out by its own height over 0.3 seconds, reversing the slide-in from initPos,
	 * and is then removed by the trailing run action. This group is removed right away, and
	 * onCancel() runs last.
	 */
	public void exit(){
		Action action_remove = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				top_move.remove();
			}
		});
		
		Action action_remove2 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				bottom_move.remove();
			}
		});
		
		top_move.addAction(Actions.sequence(Actions.moveBy(0, top_move.getHeight(),0.3f),action_remove));
		bottom_move.addAction(Actions.sequence(Actions.moveBy(0, -bottom_move.getHeight(),0.3f),action_remove2));
		MyAction.addRestWidgetsInAction();
		MyAction.addDisappearScaleAction(AddHolyWaterGroup.this);
		 remove();
		 onCancel();
	}


	/**
	 * Countdown backdrop, drawn by hand inside imgCountDown's draw().
	 */
	public TextureRegion trCountDown;
	public Image imgCountDown;//心形和文字
	@Override
	public void initWidget() {
	
		imgRedPointBg = new Image(atlas.findRegion("circle"));
		
		imgBg = new Image(atlas.findRegion("bg"));
		imgLight = new Image(atlas.findRegion("light"));
		imgLight.setOrigin(imgLight.getWidth()/2, imgLight.getHeight()/2);
		imgBigEngry =  new Image(atlas.findRegion("heart"));
		btnCancel = new Image(atlas.findRegion("close"));
		 // The red badge and the bottle count are drawn in this override instead of being added as
		 // children, so they appear only while at least one bottle is held.
		 imgSmallEngry = new Image(atlas.findRegion("peach")){			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if(Properties.myHolyWaterBottle>0){
					imgRedPointBg.draw(batch, parentAlpha);
					drawHolyBottleNum(Properties.myHolyWaterBottle+"", 177, 109, batch);
				}
			}};
		imgEngryBottle = new Image(atlas.findRegion("bottle"));
		
		// Starting sprite: "play" when hearts are exactly 30, "use" when short with bottles, and
		// "use1" when short with no bottles.
		if(HolySource.myHolyWater==30){//爱心已经满了（恢复满了）
			 btnSmallEngry = new Image(atlas.findRegion("play"));
		}else if (HolySource.myHolyWater<30&&Properties.myHolyWaterBottle > 0) {//爱心没有满，但是背包有爱心瓶
			 btnSmallEngry = new Image(atlas.findRegion("use"));
		}else{
			 btnSmallEngry = new Image(atlas.findRegion("use1"));
		}
		btnSmallBottle = new Image(atlas.findRegion("buy"));
		top_move = new TopButtonsMove();
		bottom_move = new BottomButtonsMove();			
		
		trCountDown = new TextureRegion(atlas.findRegion("jishi"));	
		imgAddHoly = new Image(atlas.findRegion("add"));
		// The image has no drawable of its own. Its draw() paints the countdown texture and the
		// text from TopButtons.tb only while hearts are below 30.
		imgCountDown = new Image(){			@Override
			public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			if(HolySource.myHolyWater<30){
				batch.draw(trCountDown, getX(), getY());
				drawCountDown(TopButtons.tb.strCountDown, 225, 194, batch);
			}			
			}};
	
	}

	/**
	 * Sizes the group to the background before the appear action. imgBg must already exist, so
	 * initWidget has to run first.
	 */
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	@Override
	public void initPos() {
		// Centres the popup on the point (240, 425). For example, a 400-wide background gives x =
		// 240 - 200 = 40.
		setPosition(240 - imgBg.getWidth() / 2, 425-imgBg.getHeight()/2);		
		imgBigEngry.setPosition(153, 227);
		imgLight.setPosition(72,159);
		btnCancel.setPosition(396, 389);
		//爱心瓶身
		imgSmallEngry.setPosition(94, 92);
		imgEngryBottle.setPosition(255, 92);
		//可点击区域
		btnSmallEngry.setPosition(imgSmallEngry.getX()+(imgSmallEngry.getWidth()/2-btnSmallEngry.getWidth()/2), 39);	
		btnSmallBottle.setPosition(imgEngryBottle.getX()+(imgEngryBottle.getWidth()/2-btnSmallBottle.getWidth()/2), 39);
		
		
		// The bars start one height outside their resting spot and slide back by that height over
		// 0.3 seconds. The bottom bar's height comes from its own initPos.
		top_move.setPosition(0, top_move.getHeight());
		bottom_move.setPosition(0, -bottom_move.getHeight());
		
		top_move.addAction(Actions.moveBy(0, -top_move.getHeight(), 0.3f));
		bottom_move.addAction(Actions.moveBy(0, bottom_move.getHeight(), 0.3f));
		
		imgRedPointBg.setPosition(167, 99);
		
		imgAddHoly.setPosition(imgBg.getWidth()/2-imgAddHoly.getWidth()/2, 347);
		imgCountDown.setPosition(158, 212);
	}

	@Override
	public void addToCurrGroup() {
		// Actors added later draw on top, so the background goes first and the buttons go last;
		// the light rotates for as long as it stays attached.
		addActor(imgBg);
		addActor(imgLight);	
		
		addActor(imgAddHoly);
		addActor(imgCountDown);
		
		addActor(imgBigEngry);
		addActor(btnCancel);		
		addActor(imgSmallEngry);
		addActor(imgEngryBottle);
		addActor(btnSmallEngry);
		addActor(btnSmallBottle);
		imgLight.addAction(MyAction.addRotateAction(8.0f));
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/single/holy_water.pack";
	}

	/**
	 * 点击取消，关闭界面
	 */
	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		exit();
		return true;
	}

	
	public void drawCountDown(String number,float x,float y,Batch batch){
		MyNumber.draw(number,x,y,MyNumber.Origin.center,-1,2,true,MyNumber.red_20_width19,MyNumber.character_18_maohao,batch);
	}
	
	public void drawHolyBottleNum(String number,float x,float y,Batch batch){
		MyNumber.draw(number,x,y,MyNumber.Origin.center,-1,2,false,MyNumber.white_10_width3,null,batch);
	}
}
