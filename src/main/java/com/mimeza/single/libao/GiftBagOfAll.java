/*
 * Shows a scaled popup offering a paid gift bag. The constructor raises the game-stop flags, picks
 * textures by `giftId`, lays out the background, buy and close images, and wires their listeners;
 * callers run `addAction` to animate it in and must implement `onCancel`. Buying starts an SDK
 * payment on the UI thread and closes the popup at once; the reward is applied only in the success
 * callback, which then saves it. Buy, close and BACK each end by closing the popup, and when `win`
 * is true each then puts a mask and a fresh `GameWin` on `MyGame.myStage`.
 */
package com.mimeza.single.libao;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GameWin;
import com.mimeza.single.DiamondLuckyDraw;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class GiftBagOfAll extends BaseGroup implements OnClickBackListener {
	private TextureAtlas atlas;
	private Image imgBackpackMask;
	private Image imgBg;
	private Image imgBuy;
	private Image imgCancel;
	public static boolean isOpenProp;
	public boolean win;
	private Group bgGroup;

	/**
	 * Lazily creates the mask with height 850 and reuses that same image for every later win
	 * hand-off.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	public GiftBagOfAll(boolean win,Image translucent,final int giftId,final String payId) {
		this.win = win;
		// Both flags are raised while the popup opens; the buy path sets them back to false.
		Def.isGameStop = true;
		Def.isGameTouch = true;
		initTexture(giftId);
		setPosition(giftId);
		addToGroup();
		addListener(giftId,payId);
	}
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void initTexture(int id) {
		atlas = Loader.loader.getLoad("imgs/others/libao/giftBag.pack");
		// `giftId` 0 uses the prop-bag regions and 1 uses the bargain-bag regions.
		switch (id) {
		case 0:
			imgBg = new Image(atlas.findRegion("propOfBg"));
			imgBuy = new Image(atlas.findRegion("propOfBuy"));
			break;
		case 1:
			imgBg = new Image(atlas.findRegion("bargainOfBg"));
			imgBuy = new Image(atlas.findRegion("bargainOfBuy"));
			break;

		default:
			break;
		}
		setSize(imgBg.getWidth(), imgBg.getHeight());
		imgCancel = new Image(atlas.findRegion("close_btn"));
		setOrigin();
		imgBuy.addAction(MyAction.standbyAction());
		bgGroup = Tools.createEffectGroup(
				"imgs/screen/game/pe/pe_winbg",
				new String[] { "imgs/screen/game/pe/pe_winbg0.jpg", });
	}

	private void setPosition(int id) {
		// Centres the group on (240, 425) and lifts it by 40: a 400-wide, 500-tall background
		// gives (40, 215).
		setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2 + 40);
		// `imgBg` is never moved from (0, 0) inside the group, so these offsets are local: the buy
		// button is centred horizontally, and its y is its own height minus 60.
		imgBuy.setPosition(imgBg.getX() + (imgBg.getWidth() / 2 - imgBuy.getWidth() / 2),
				imgBg.getY() + imgBuy.getHeight() - 60);
		// The close button's inset from the background's top-right corner differs per bag art: 60
		// and 190 for id 0, 35 and 180 for id 1.
		if(id == 0){
			imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth() - 60,
					imgBg.getY() + imgBg.getHeight() - 190);
			
		}else if(id==1){
			imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth() - 35,
					imgBg.getY() + imgBg.getHeight() - 180);
		}
		bgGroup.setPosition(imgBg.getWidth() / 2, 320);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgBuy);
		addActor(imgCancel);
		setOrigin();
	}
	private void setOrigin() {
		// Centring the origin makes any scaling in the standby action pivot on the button's
		// middle.
		imgBuy.setOrigin(imgBuy.getWidth() / 2, imgBuy.getHeight() / 2);

	}

	private void addListener(final int giftId,final String payId) {
		imgBuy.addListener(new MyClickListener(imgBuy, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgBuy);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgBuy);
				MyAction.addRestWidgetsInAction();
				DiamondLuckyDraw.startSwitch = false;
				Def.isGameStop = false;
				Def.isGameTouch = false;
				// When the bag was opened for a prop, a purchase clears `isOpenProp`, the opposite
				// of what `exit` does.
				if (PropClickListener.isProp || MMPropClickListener.isProp) {
					isOpenProp = false;
				}
				MyMusic.getMusic().playSound(15);

				MyGame.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
							// The payment result arrives later through the listener; `onCancel`
							// and the closing animation below run without waiting for it.
							SdkProxy.pay(MyGame.activity, payId, new OnPayListener() {

								@Override
								public void onPaySuccess() {
									// Worked reward: id 0 adds 80000 money and 10 uses to every
									// prop slot, and id 1 adds 30000 and 5. The money is then
									// stored under its preference key, flushed, and saved through
									// `MyRms`.
									switch (giftId) {
									case 0:
										Properties.myMoney += 80000;
										for (int i = 0; i < Properties.props_use_times.length; i++) {
											Properties.props_use_times[i] += 10;
										}
										break;
									case 1:
										Properties.myMoney += 30000;
										for (int i = 0; i < Properties.props_use_times.length; i++) {
											Properties.props_use_times[i] += 5;
										}
										break;

									default:
										break;
									}
									MyPreferences.putInt("金钱", Properties.myMoney);
									MyPreferences.Finish();
									MyRms.rms.saveData();
									Tools.showToast("购买成功");
								}
								
								@Override
								public void onPayFailure(int arg0, String arg1) {
									Tools.showToast("购买失败");
								}
								
								@Override
								public void onPayCanceled() {
									Tools.showToast("用户取消");
								}
							});
					}
				});
				onCancel();

				MyAction.addDisappearScaleAction(GiftBagOfAll.this);
				if (win) {
					imgBackpackMask = getImgMask();
					GameWin win = new GameWin();
					MyGame.myStage.addActor(imgBackpackMask);
					win.addAction();
					MyGame.myStage.addActor(win);
				}
			}
		});
		imgCancel.addListener(new MyClickListener(imgCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				MyAction.addRestWidgetsInAction();
				GiftBagOfAll.this.exit();
				if (win) {
					imgBackpackMask = getImgMask();
					GameWin win = new GameWin();
					MyGame.myStage.addActor(imgBackpackMask);
					win.addAction();
					MyGame.myStage.addActor(win);
				}
			}
		});
	}

	@Override
	public void exit() {
		// Closed by its button or BACK, a gift bag opened for a used-up prop hands on to the prop shop.
		if (PropClickListener.isProp || MMPropClickListener.isProp) {
			isOpenProp = true;
		}
		DiamondLuckyDraw.startSwitch = false;
		MyMusic.getMusic().playSound(3);
		onCancel();
		MyAction.addDisappearScaleAction(GiftBagOfAll.this);

	}
	@Override
	public boolean onClickBack() {
		// BACK does what the close button does, in the same order, and returns true.
		exit();
		MyAction.addRestWidgetsInAction();
		if(win){
			imgBackpackMask = getImgMask();
			GameWin win = new GameWin();
			MyGame.myStage.addActor(imgBackpackMask);
			win.addAction();
			MyGame.myStage.addActor(win);
		}
		return true;
	}

	public abstract void onCancel();

}
