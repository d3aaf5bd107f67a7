/*
 * Builds a popup that offers ways to get more month-match entries. Its layout comes from
 * getViewType, which reads MatchData and GlobalConfig. The constructor registers the instance in
 * the static mMatchtimes field. It then creates, positions, wires and adds the images in that
 * order, and finally plays the appear animation. Buying goes through SdkProxy; on success it adds
 * distance entries, persists the new count and refreshes MonthMatch's start button. Every way of
 * closing calls the subclass's onCancel.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.util.MyAction;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class GetMMatchTimes extends Group implements OnClickBackListener {
	private Image imgBg;// 背景
	private Image btnCancel;// 取消按钮
	private Image ibtnPlay, ibtnShare, imgBuy, imgPlay, ibtnBuy, imgShare;// 图片

	private TextureAtlas atlas;
	/**
	 * Holds the most recently constructed popup; each constructor call overwrites it.
	 */
	public static GetMMatchTimes mMatchtimes;
	/**
	 * Number of entries granted per successful purchase, passed to MatchData.addMtm.
	 */
	public static final int distance = 3;// 购买三次

	public GetMMatchTimes(TextureAtlas atlas) {
		mMatchtimes = this;
		this.atlas = atlas;
		initWidgets();
		setPos();
		setListener();
		addToGroup();
		addAction();

	}

	private void addAction() {
		// Sizes the group to the background so the appear scale action works on bounds that match
		// the visible popup; imgBg must already exist, so initWidgets has to run before this.
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void initWidgets() {
		imgBg = new Image(atlas.findRegion("get_mm_times/img_bg"));
		btnCancel = new Image(atlas.findRegion("get_mm_times/btn_close"));

		imgPlay = new Image(atlas.findRegion("get_mm_times/img_play"));
		imgShare = new Image(atlas.findRegion("get_mm_times/img_share"));
		imgBuy = new Image(atlas.findRegion("get_mm_times/img_buy"));

		ibtnPlay = new Image(atlas.findRegion("get_mm_times/btn_play"));
		ibtnShare = new Image(atlas.findRegion("get_mm_times/btn_share"));
		ibtnBuy = new Image(atlas.findRegion("get_mm_times/btn_buy_after"));

		// Origins are set at the button centers so the standby actions added below transform each
		// button about its middle.
		ibtnPlay.setOrigin(ibtnPlay.getWidth() / 2, ibtnPlay.getHeight() / 2);
		ibtnShare.setOrigin(ibtnShare.getWidth() / 2, ibtnShare.getHeight() / 2);
		ibtnBuy.setOrigin(ibtnBuy.getWidth() / 2, ibtnBuy.getHeight() / 2);

		ibtnPlay.addAction(MyAction.standbyAction());
		ibtnShare.addAction(MyAction.standbyAction());
		ibtnBuy.addAction(MyAction.standbyAction());
	}

	private void setPos() {
		// Centers the background on (240, 425); the close button's corner is placed 40 px left of
		// the background's right edge and 70 px below its top.
		imgBg.setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		btnCancel.setPosition(imgBg.getX() + imgBg.getWidth() - 40, imgBg.getY() + imgBg.getHeight() - 70);

		// The share and play images use the same slot, starting 3 px right of x = 240; only one of
		// them is added, depending on the view type. Each action button is centered under its
		// image with a 10 px gap.
		imgShare.setPosition(240 + 3, 425 - imgShare.getHeight() / 2);
		ibtnShare.setPosition(imgShare.getX() + (imgShare.getWidth() / 2 - ibtnShare.getWidth() / 2),
				imgShare.getY() - 10 - ibtnShare.getHeight());

		imgPlay.setPosition(240 + 3, 425 - imgPlay.getHeight() / 2);
		ibtnPlay.setPosition(imgPlay.getX() + (imgPlay.getWidth() / 2 - ibtnPlay.getWidth() / 2), imgPlay.getY() - 10 - ibtnPlay.getHeight());

		// In view type 2 the buy panel is the only choice and is centered; otherwise it ends 3 px
		// left of x = 240, mirroring the share or play panel. Example: a 100 px wide buy image
		// gets x = 190 in type 2 and x = 137 otherwise.
		if (getViewType() == 2) {
			imgBuy.setPosition(240 - imgBuy.getWidth() / 2, 425 - imgBuy.getHeight() / 2);
			ibtnBuy.setPosition(imgBuy.getX() + (imgBuy.getWidth() / 2 - ibtnBuy.getWidth() / 2),
					imgBuy.getY() - 10 - ibtnBuy.getHeight());
		} else {
			imgBuy.setPosition(240 - 3 - imgBuy.getWidth(), 425 - imgBuy.getHeight() / 2);
			ibtnBuy.setPosition(imgBuy.getX() + (imgBuy.getWidth() / 2 - ibtnBuy.getWidth() / 2),
					imgBuy.getY() - 10 - ibtnBuy.getHeight());
		}
	}

	private void setListener() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer starts a press; returning false for other fingers means
				// this listener gets no touch-up for them.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				onCancel();
				MyAction.addDisappearScaleAction(GetMMatchTimes.this);
			}
		});

		ibtnBuy.addListener(new MyClickListener(ibtnBuy, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(ibtnBuy);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(ibtnBuy);
				
				// The payment request is posted to the activity's UI thread rather than made
				// directly from the game's input callback.
				MyGame.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The literal is the purchase item code handed to the SDK; the listener
						// below reports the outcome through toasts.
						SdkProxy.pay(MyGame.activity, "71", new OnPayListener(){

							@Override
							public void onPaySuccess() {
								// Adds the purchased entries, writes the new total under
								// mm_times_month and commits it. It then refreshes the start
								// button through MonthMatch's static instance before closing.
								MatchData.addMtm(distance);
								MyPreferences.putInt("mm_times_month", MatchData.getMtm());
								MyPreferences.Finish();
								Tools.showToast("购买成功");
								MonthMatch.monthMatch.setBtnStart();
								onCancel();
								MyAction.addDisappearScaleAction(GetMMatchTimes.this);
							}

							@Override
							public void onPayCanceled() {
								Tools.showToast("用户取消");
							}

							@Override
							public void onPayFailure(int errorCode, String message) {
								Tools.showToast("购买失败");
							}});	
					}
				});
			}
		});

		ibtnPlay.addListener(new MyClickListener(ibtnPlay, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(ibtnPlay);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(ibtnPlay);
				// Starting is allowed only while MatchData.isPntOverLimit() is false; otherwise
				// the tap does nothing. When it is allowed, this popup and the MonthMatch panel
				// are both removed at once, with no disappear animation.
				if (!MatchData.isPntOverLimit()) {
					MyAction.addRestWidgetsInAction();
					onCancel();
					GetMMatchTimes.this.remove();
					MonthMatch.monthMatch.remove();
				}
			}
		});

	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(btnCancel);

		addActor(imgBuy);
		addActor(ibtnBuy);
		// Background, close and buy are always shown. Type 0 adds the play panel. Type 1 adds the
		// share image plus a ShareUtils share button placed at ibtnShare's computed position;
		// ibtnShare itself is never added. Type 2 adds nothing more.
		if (getViewType() == 0) {
			addActor(imgPlay);
			addActor(ibtnPlay);
		} else if (getViewType() == 1) {
			addActor(imgShare);
			ShareUtils.addShareButton(this, 2, ibtnShare.getX(), ibtnShare.getY());
		}
	}

	/**
	 * 
	 * @return 当前的界面类型：
	 *         0：体力数足够，“立刻挑战”按钮
	 *         1：体力数不足，分享获得体力按钮
	 *         2：体力数不足，不能再分享，直接购买体力按钮
	 */
	private int getViewType() {
		// Example: with points not over the limit the result is 0 whatever the WeChat switch says;
		// over the limit, it is 1 only when the switch is on and no share has been recorded yet,
		// otherwise 2.
		return !MatchData.isPntOverLimit() ? 0 : (GlobalConfig.isWechatSwitchOn() && !MatchData.isShared() ? 1 : 2);
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		MyAction.addDisappearScaleAction(this);
		onCancel();
		return true;
	}
}
