/*
 * Builds one shop row from a background image and a buy button, and handles taps on that button.
 * The button's name is parsed as an item id. Ids 0 and 1 start a real-money payment through
 * SdkProxy, and ids 2 to 7 spend in-game money listed in diamond_needs on a single prop. Both
 * paths save the data, attach an animation actor to the shared Mall.mall, record it in animBuy,
 * set scrollSwitch, and schedule a RisingStuff counter on the stage after a delay.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.util.MyAction;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

/**钻石类型*/
public class DiamondItem extends Group {
	private Image ibtnBuy;
	public DiamondItem(Image imgItemBg, Image ibtnBuy, int index) {
		this.ibtnBuy=ibtnBuy;
		addActor(imgItemBg);
		// Right-aligns the button inside the background and centres it vertically.
		ibtnBuy.setPosition(imgItemBg.getWidth()- ibtnBuy.getWidth(), imgItemBg.getHeight()/2-ibtnBuy.getHeight()/2);
		addActor(ibtnBuy);
		setIbtnBuy();
		MyAction.addStandByMultipeAction(ibtnBuy, index);
	}
	private void setIbtnBuy(){
		ibtnBuy.setOrigin(ibtnBuy.getWidth()*.5f, ibtnBuy.getHeight()*.5f);
		ibtnBuy.addListener(new MyClickListener(ibtnBuy, false){
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button){
				boolean ok;
				if(pointer >0){//对应手指>1的情况
					ok= false;
				}else{
					MyAction.addDownAction(ibtnBuy);
					ok=super.touchDown(event, x, y, pointer, button);
				}
				return ok;
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnBuy);
				System.out.println("DiamondItem: "+ ibtnBuy.getName());
				// The button name must be a decimal integer, or parseInt throws. An id above 7
				// throws on diamond_needs[id], and a negative id matches no case and does nothing.
				int id = Integer.parseInt(ibtnBuy.getName());
				if (id<=1)
					switch (id){
					case 0:
						buyDiamond("59");
						break;
					case 1:
						buyDiamond("60");
						break;
					}
				else{
					// Example: id 3 costs 750, so a balance of 700 only shows the toast and leaves
					// all data unchanged.
					if(Properties.myMoney<diamond_needs[id]){
						Tools.showToast("钻石不足");
					}else{
						Properties.myMoney -= diamond_needs[id];
						int quantity=0; RisingStuff.Stuff stuff=RisingStuff.Stuff.DIAMOND;
						switch (id){
						case 2:
							quantity=1; stuff = RisingStuff.Stuff.PROP0;
							Properties.props_use_times[0]+=quantity;
							break;
						case 3:
							quantity=1; stuff = RisingStuff.Stuff.PROP1;
							Properties.props_use_times[1]+=quantity;
							break;
						case 4:
							quantity=1; stuff = RisingStuff.Stuff.PROP2;
							Properties.props_use_times[2]+=quantity;
							break;
						case 5:
							quantity=1; stuff = RisingStuff.Stuff.PROP3;
							Properties.props_use_times[3]+=quantity;
							break;
						case 6:
							quantity=1; stuff = RisingStuff.Stuff.PROP4;
							Properties.props_use_times[4]+=quantity;
							break;
						case 7:
							quantity=1; stuff = RisingStuff.Stuff.PROP5;
							Properties.props_use_times[5]+=quantity;
							break;
						}
						// Saves only after both the deduction and the prop counter increment have
						// been applied.
						Properties.saveData();
						MyPreferences.Finish();
						
						SingleStuff ss = new SingleStuff(stuff);
						Mall.mall.addActor(ss);
						Mall.mall.animBuy=ss;
						Mall.mall.scrollSwitch=true;
						// Puts the cancel button one z-index above the new animation actor.
						Mall.mall.ibtnCancel.setZIndex(ss.getZIndex()+1);

						final RisingStuff.Stuff f_stuff=stuff;
						final int f_quantity=quantity;
						Action risingStuff = Actions.run(new Runnable(){
							public void run(){
								getStage().addActor(new RisingStuff(f_stuff,f_quantity,Mall.mall.ibtnBackpack.getX(),
										Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()-10));
							}
						});
						// The counter appears 0.9 s after the prop animation starts and rises from
						// near the backpack button.
						ss.addAction(Actions.delay(0.9f,risingStuff));
					}
				}
			}
		});
	}
	/**
	 * Indexed by item id; ids 0 and 1 cost 0 here because they are paid through SdkProxy instead.
	 */
	int[] diamond_needs = {0,0,450,750,1250,1000,1500,2500};//钻石花费
	private void buyDiamond(final String payId){
		// SdkProxy.pay is called from the Android UI thread rather than from the render thread.
		MyGame.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {//一般在UIThread运行
				SdkProxy.pay(MyGame.activity, payId, new OnPayListener(){
					int pay_id=Integer.parseInt(payId);

					@Override
					public void onPaySuccess(){
						int quantity=0;
						// Payment id 59 maps to 15000 and 60 maps to 60000; any other id leaves
						// quantity at 0.
						switch(pay_id){
						case 59:
							quantity=15000;
							break;
						case 60:
							quantity=60000;
							break;
						}
						Properties.setMoney(quantity);
						DiamondBunch db = new DiamondBunch();
						Mall.mall.animBuy=db;
						Mall.mall.addActor(db);
						Mall.mall.ibtnCancel.setZIndex(db.getZIndex()+1);
						Mall.mall.scrollSwitch=true;

						final int f_quantity=quantity; //提升为高级变量
						Action risingStuff = Actions.run(new Runnable(){
							public void run(){
								getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND,f_quantity,Mall.mall.imgDiamondFrame.getX(),
										Mall.mall.imgDiamondFrame.getY()+Mall.mall.imgDiamondFrame.getHeight()-10));
							}
						});
						// Scheduled on this row rather than on the animation, firing after 1.5 +
						// 0.9 = 2.4 s.
						DiamondItem.this.addAction(Actions.delay(1.5f+0.9f,risingStuff));

						// Stores the updated myMoney in preferences, then calls Finish, matching
						// the save in the prop path.
						MyPreferences.putInt("金钱",	Properties.myMoney);
						MyPreferences.Finish();
						Tools.showToast("购买成功");
					}

					@Override
					public void onPayFailure(int code, String message) {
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
}
