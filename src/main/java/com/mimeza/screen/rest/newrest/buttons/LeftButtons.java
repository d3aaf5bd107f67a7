/*
 * A vertical column of three image buttons (discount, lucky, time-limited) stacked on the left of
 * the rest screen, each with a particle-effect group centred on it. initPos lays the images out
 * and then builds the effect groups from those positions. addToCurrGroup shows the time-limited
 * button only when a local flag and an SDK setting both allow it. Each release opens a gift dialog
 * over a shared dimming mask that the dialog's onCancel removes.
 */
package com.mimeza.screen.rest.newrest.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.libao.TimeLimitLiBaoTk;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.SdkProxy;

public class LeftButtons extends MyGroup {

	public Image imgTimeLimit;
	public Image imgDiscount;
	public Image imgLucky;
	/**
	 * Built once by getImgMask and shared by all three dialogs.
	 */
	private Image imgBackpackMask;
	public Group luckyGroup;
	public Group discoundGroup;
	public Group timeLimitGroup;
	
	/**
	 * Points at the most recently constructed instance.
	 */
	public static LeftButtons lb;

	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	/**
	 * Needs the images already positioned; a call before initPos's setPosition calls would centre
	 * every effect on the origin.
	 */
	private void createGroup() {

		luckyGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_box_libao", new String[] {
				"imgs/screen/rest/pe/001.jpg", "imgs/screen/rest/pe/002.jpg" });
		discoundGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_box_libao", new String[] {
				"imgs/screen/rest/pe/001.jpg", "imgs/screen/rest/pe/002.jpg" });
		timeLimitGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_time_libao", new String[] {
				"imgs/screen/rest/pe/pe_time_libao0.jpg" });
		// Centre = position plus half the size; for example, a 90 by 80 image at (15, 570) puts
		// the effect at (60, 610).
		luckyGroup.setPosition(imgLucky.getX() + imgLucky.getWidth() / 2, imgLucky.getY() + imgLucky.getHeight() / 2);
		discoundGroup.setPosition(imgDiscount.getX() + imgDiscount.getWidth() / 2,
				imgDiscount.getY() + imgDiscount.getHeight() / 2);
		timeLimitGroup.setPosition(imgTimeLimit.getX() + imgTimeLimit.getWidth() / 2,
				imgTimeLimit.getY() + imgTimeLimit.getHeight() / 2);
		
	}

	public LeftButtons() {
		lb = this;
	}

	@Override
	public void setWidgetListeners() {
		imgLucky.addListener(new MyClickListener(imgLucky, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgLucky);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgLucky);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				// Index 1 with "63" is the same pair that the bottom bar's gift button picks when
				// its random index is 1.
				GiftBagOfAll giftBagOfAll = new GiftBagOfAll(false, imgBackpackMask,1,"63") {

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}

				};
				getStage().addActor(imgBackpackMask);
				giftBagOfAll.addAction();
				getStage().addActor(giftBagOfAll);
			}
		});
		imgDiscount.addListener(new MyClickListener(imgDiscount, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgDiscount);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgDiscount);
				MyAction.addRestWidgetsOutAction();

				imgBackpackMask = getImgMask();
				// Index 0 with "67" matches the bottom bar's random index 0.
				GiftBagOfAll giftBagOfAll = new GiftBagOfAll(false, imgBackpackMask,0,"67") {

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}

				};
				getStage().addActor(imgBackpackMask);
				giftBagOfAll.addAction();
				getStage().addActor(giftBagOfAll);
				
			}
		});
		
		imgTimeLimit.addListener(new MyClickListener(imgTimeLimit, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(imgTimeLimit);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgTimeLimit);
				MyAction.addRestWidgetsOutAction();
			
				// The listener is attached even when addToCurrGroup leaves this image off the
				// group; it can only fire if the image is added.
				isOpenTimeLimitLibao();

			}
		});
	}

	@Override
	public void initWidget() {
		imgLucky = new Image(atlas.findRegion("left_btns/lucky"));
		imgDiscount = new Image(atlas.findRegion("left_btns/discount"));
		imgTimeLimit = new Image(atlas.findRegion("left_btns/timeLimit"));
	}

	@Override
	public void initPos() {
		// The column is 15 wider than the discount image to cover the left margin, and 850 high
		// like the mask.
		setSize(imgDiscount.getWidth() + 15, 850);
		// The buttons are stacked 95 pixels apart, moving down from y 665 to 475.
		imgDiscount.setPosition(15, 665);
		imgLucky.setPosition(15, 570);
		imgTimeLimit.setPosition(15, 475);
		// Must stay after the setPosition calls, because createGroup reads the final coordinates.
		createGroup();
	}

	@Override
	public void addToCurrGroup() {
		// Both conditions must hold: Properties.timeLimit must be false and the SDK's "isTime"
		// value must be exactly the string "true"; equals on the literal tolerates a null result.
		if (!Properties.timeLimit && "true".equals(SdkProxy.getAppInfo(".", "isTime"))) {
			this.addActor(imgTimeLimit);
			this.addActor(timeLimitGroup);
		}
		this.addActor(imgDiscount);
		this.addActor(imgLucky);
		// The effect groups are added after the images, so they draw on top of the buttons.
		this.addActor(luckyGroup);
		this.addActor(discoundGroup);
		
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

	
	/**
	 * Despite its name, this method checks nothing: on every call it adds the mask and then the
	 * time-limited dialog, in that order.
	 */
	private void isOpenTimeLimitLibao() {
		
		imgBackpackMask = getImgMask();
		TimeLimitLiBaoTk timeLimitLibao = new TimeLimitLiBaoTk() {

			@Override
			public void onCancel() {
				imgBackpackMask.remove();
			}
		};
		getStage().addActor(imgBackpackMask);
		timeLimitLibao.addAction();
		getStage().addActor(timeLimitLibao);

	}
}
