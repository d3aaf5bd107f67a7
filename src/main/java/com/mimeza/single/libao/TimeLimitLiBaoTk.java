/*
 * Shows a scaled popup selling a time-limited pack. The constructor loads its three images, lays
 * them out, attaches listeners and adds the images to the group; callers run `addAction` to
 * animate it in and must implement `onCancel`. Buying launches an SDK payment on the UI thread and
 * closes the popup immediately. Only a successful payment sets the time-limit flag, applies the
 * money and removes the time-limit entry from `LeftButtons`.
 */
package com.mimeza.single.libao;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.single.base.FatherGroup;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class TimeLimitLiBaoTk extends FatherGroup
implements OnClickBackListener {
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgBuy;
	private Image imgCancel;

		/**
		 * Layout must run after `initTexture`, because it reads the images' sizes.
		 */
		public TimeLimitLiBaoTk() {
			initTexture();
			setPosition();
			addListener();
			addToGroup();
		}

		@Override
		public void initTexture() {

			atlas = Loader.loader.getLoad("imgs/others/libao/menutk.pack");
			imgBg = new Image(atlas.findRegion("Timelimit"));
			imgBuy = new Image(atlas.findRegion("buy0"));
			imgCancel = new Image(atlas.findRegion("cancel"));
			imgBuy.setOrigin(imgBuy.getWidth() / 2, imgBuy.getHeight() / 2);
			imgBuy.addAction(MyAction.standbyAction());
		}

		@Override
		public void setPosition() {
			setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight()
					/ 2);
			// Subtracting `getX` turns the screen centre 240 into a group-local x: with a 400-wide
			// background at x 40 and a 200-wide button, x = 240 - 100 - 40 = 100.
			imgBuy.setPosition(240 - imgBuy.getWidth() / 2 - getX(), 30);
			// Puts the close button's left edge 50 in from the background's right edge and 145
			// below its top.
			imgCancel.setPosition(imgBg.getWidth() -50,
					imgBg.getHeight() - 145);
		}

		@Override
		public void addListener() {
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
					MyMusic.getMusic().playSound(15);
					MyAction.addUpAction(imgBuy);
					MyAction.addRestWidgetsInAction();
					MyGame.activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The pay id passed here is "50"; the listener below runs once the SDK
							// reports a result.
							SdkProxy.pay(MyGame.activity, "50", new OnPayListener() {
								
								@Override
								public void onPaySuccess() {
									Properties.timeLimit = true;
									Properties.setMoney(2000);
									MyRms.rms.saveData();
									// The left-side entry is reached through the static
									// `LeftButtons.lb`, so that instance must exist when the
									// payment succeeds.
									LeftButtons.lb.imgTimeLimit.remove();
									LeftButtons.lb.timeLimitGroup.remove();
									Tools.showToast("支付成功");
								}
								
								@Override
								public void onPayFailure(int errCode, String errMsg) {
									Tools.showToast("支付失败");
								}
								
								@Override
								public void onPayCanceled() {
									Tools.showToast("用户取消");
								}
							});
						}
					});
					TimeLimitLiBaoTk.this.exit();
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
					TimeLimitLiBaoTk.this.exit();
				}
			});
		}

		@Override
		public void addToGroup() {
			addActor(imgBg);
			addActor(imgBuy);
			addActor(imgCancel);
		}

		@Override
		public void addAction() {
			// The size is set from the background before the appear action, so the group has real
			// dimensions to scale from.
			setSize(imgBg.getWidth(), imgBg.getHeight());
			MyAction.addAppearScaleForMiddleAction(this);
		}

		@Override
		public void exit() {
			onCancel();
			MyAction.addDisappearScaleAction(this);
		}

		@Override
		public boolean onClickBack() {
			exit();
			MyAction.addRestWidgetsInAction();
			return true;
		}

		public abstract void onCancel();
}
