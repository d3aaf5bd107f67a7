/*
 * A horizontal bar of five image buttons (settings, service, mall, backpack, gift bag) over a
 * background image, all cut from one atlas. initWidget builds the images and must run before
 * initPos, which sizes the bar from the gift-bag image, and before setWidgetListeners, which
 * attaches a click listener to each button. A release plays a sound, animates the button, sends
 * the rest-screen widgets out and opens a dialog on the stage above one shared dimming mask. Each
 * dialog's cancel or close override removes that mask again, so the mask lives exactly as long as
 * the dialog is open.
 */
package com.mimeza.screen.rest.newrest.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.single.MyBackPack;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.mall.Mall;
import com.mimeza.single.settings.AboutUs;
import com.mimeza.single.settings.MyCard;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

import java.util.Random;

public class BottomButtons extends MyGroup {

	public Image btnGift_bag;
	public Image btnSetting;
	public Image btnService;
	public Image btnMall;
	public Image btnBackPack;
	public Image imgBg;
	/**
	 * Points at the most recently constructed instance, because the constructor assigns it.
	 */
	public static BottomButtons bb;
	private Image imgBackpackMask;
	/**
	 * Replaced by a fresh Random on every gift-bag release rather than reused.
	 */
	private Random random;
	/**
	 * Last random gift index, always 0 or 1 once the gift bag has been tapped.
	 */
	private int giftId;

	/**
	 * Creates the mask lazily, once per instance, and stretches it to 850 high; later calls return
	 * the same Image so every dialog shares it.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	public BottomButtons() {
		bb = this;
	}

	@Override
	public void setWidgetListeners() {

		btnSetting.addListener(new MyClickListener(btnSetting, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first touch pointer presses the button; returning false for other
				// fingers means this listener gets no drag or up events from them.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnSetting);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnSetting);
				// The same five steps repeat in every button handler below; only the dialog type
				// changes.
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				// The card is built before the mask joins the stage, but it is added after it, so
				// the card still draws above the mask.
				MyCard card = new MyCard() {
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};

				// A scene2d addActor detaches an actor from its old parent first, so re-adding the
				// shared mask moves it to the top rather than duplicating it.
				getStage().addActor(imgBackpackMask);
				getStage().addActor(card);

			}
		});
		btnBackPack.addListener(new MyClickListener(btnBackPack, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnBackPack);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnBackPack);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);

				// This dialog overrides onClose where the others override onCancel, but it
				// likewise removes the mask.
				MyBackPack back = new MyBackPack() {

					@Override
					public void onClose() {
						imgBackpackMask.remove();
					}

				};
				getStage().addActor(back);
			}
		});
		btnMall.addListener(new MyClickListener(btnMall, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnMall);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnMall);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);

				Mall mall = new Mall() {

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}

				};
				getStage().addActor(mall);
			}
		});
		btnService.addListener(new MyClickListener(btnService, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnService);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnService);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);

				AboutUs about = new AboutUs() {

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}

				};
				getStage().addActor(about);
			}
		});

		btnGift_bag.addListener(new MyClickListener(btnGift_bag, false) {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnGift_bag);
				return super.touchDown(event, x, y, pointer, button);
			};

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnGift_bag);
				MyAction.addRestWidgetsOutAction();
				random = new Random();
				// nextInt(2) yields only 0 or 1, so exactly one of the two branches below sets
				// ppayId and it is never left null.
				giftId = random.nextInt(2);
				String ppayId = null;
				if(giftId == 0){
					ppayId = "67";
				}
				if(giftId == 1){
					ppayId = "63";
				}
				imgBackpackMask = getImgMask();
				// The gift bag also receives the mask itself, unlike the other dialogs, which only
				// have it removed in their callbacks.
				GiftBagOfAll giftBagOfAll = new GiftBagOfAll(false, imgBackpackMask,giftId,ppayId) {

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}

				};
				getStage().addActor(imgBackpackMask);
				// addAction runs before the dialog is added to the stage, after the mask, so the
				// dialog sits on top.
				giftBagOfAll.addAction();
				getStage().addActor(giftBagOfAll);
			}
		});

	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bottom_btns/bg"));
		btnSetting = new Image(atlas.findRegion("bottom_btns/setting"));
		btnBackPack = new Image(atlas.findRegion("bottom_btns/backpack"));
		btnMall = new Image(atlas.findRegion("bottom_btns/mall"));
		btnService = new Image(atlas.findRegion("bottom_btns/service"));
		btnGift_bag = new Image(atlas.findRegion("bottom_btns/gift_bag"));

	}

	@Override
	public void initPos() {
		// Width is fixed at 480 and height follows the gift-bag image, so a taller atlas region
		// makes the whole bar taller.
		this.setSize(480, btnGift_bag.getHeight());
		imgBg.setPosition(0, 0);
		// The buttons step right by roughly 91 to 96 pixels, starting at 16; settings sits at y
		// 10, the others at 12.
		btnSetting.setPosition(16, 10);
		btnService.setPosition(108, 12);
		btnMall.setPosition(199, 12);
		btnBackPack.setPosition(295, 12);
		btnGift_bag.setPosition(386, 12);
	}

	@Override
	public void addToCurrGroup() {
		// Insertion order is draw order: the background goes first so every button renders over
		// it.
		this.addActor(imgBg);
		this.addActor(btnSetting);
		this.addActor(btnService);
		this.addActor(btnMall);
		this.addActor(btnBackPack);
		this.addActor(btnGift_bag);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

}
