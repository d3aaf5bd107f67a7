/*
 * Builds a 480-wide bottom bar with settings, service, mall, backpack and gift-bag buttons. Each
 * button shows a press animation, plays sound 15 and starts the rest-widgets-out action, then puts
 * a full-screen mask and a dialog on the stage. Every dialog's cancel or close callback removes
 * that mask. A single mask instance is created lazily and reused for all dialogs. The gift button
 * picks one of two gift ids at random, each paired with its own payment id.
 */
package com.mimeza.screen.rest.single;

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

public class BottomButtonsMove extends MyGroup {

	/**
	 * Holds the most recently constructed bar.
	 */
	public static BottomButtonsMove bb;
	
	public Image imgBg, btnSetting,btnService,btnMall,btnBackPack,btnGift_bag;
	private Random random;
	private int giftId;
	
   /**
    * Shared by all five dialogs, so opening any dialog re-adds this same mask, and closing one
    * removes it.
    */
   private Image imgBackpackMask;

   /**
    * Creates the mask on first use only, stretched to a height of 850, and returns the same object
    * every time after that.
    */
   private Image getImgMask() {
  	if (imgBackpackMask == null) {
  		imgBackpackMask = Widgets.getImgMask();
  		imgBackpackMask.setHeight(850);
  	}
  	return imgBackpackMask;
   }
	
	
	public BottomButtonsMove(){
		bb = this;
	}
	
	
	@Override
	public void setWidgetListeners() {
		
		btnSetting.addListener(new MyClickListener(btnSetting, false) {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// Ignores every touch pointer except the first, so multi-touch cannot press the
				// button.
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(btnSetting);
					return super.touchDown(event, x, y, pointer, button);					
				}
			}
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnSetting);
				MyAction.addRestWidgetsOutAction();
			
				imgBackpackMask = getImgMask();
				MyCard card = new MyCard() {			
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				};
				// The mask is added before the dialog so the dialog draws above it.
				getStage().addActor(imgBackpackMask);
				getStage().addActor(card);			
			}
		});
		
		btnBackPack.addListener(new MyClickListener(btnBackPack, false) {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(btnBackPack);
					return super.touchDown(event, x, y, pointer, button);					
				}
			}

			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnBackPack);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask=getImgMask();
				getStage().addActor(imgBackpackMask);
				MyBackPack back = new MyBackPack(){
					@Override
					public void onClose() {
						imgBackpackMask.remove();
					}
				};
				getStage().addActor(back);
			}
		});
		
		btnMall.addListener(new MyClickListener(btnMall, false) {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(btnMall);
					return super.touchDown(event, x, y, pointer, button);					
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnMall);
				MyAction.addRestWidgetsOutAction();
				imgBackpackMask = getImgMask();
				getStage().addActor(imgBackpackMask);
				getStage().addActor(new Mall() {				
					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
				
			}
		});
		
		btnService.addListener(new MyClickListener(btnService, false) {
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer,
				int button) {
			if (pointer > 0) {
				return false;
			} else {
				MyAction.addDownAction(btnService);
				return super.touchDown(event, x, y, pointer, button);					
			}
		}
		
		@Override
		public void onTouchUp() {
			MyMusic.getMusic().playSound(15);
			MyAction.addUpAction(btnService);
			MyAction.addRestWidgetsOutAction();
			imgBackpackMask = getImgMask();
			getStage().addActor(imgBackpackMask);
 
			getStage().addActor(new AboutUs(){
				@Override
				public void onCancel() {
					imgBackpackMask.remove();
				}				
			});
			
		}
		});
		
		btnGift_bag.addListener(new MyClickListener(btnGift_bag, false) {
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer,
				int button) {
			if (pointer > 0) {
				return false;
			} else {
				MyAction.addDownAction(btnGift_bag);
				return super.touchDown(event, x, y, pointer, button);					
			}
		}
		
		@Override
		public void onTouchUp() {
			MyMusic.getMusic().playSound(15);
			MyAction.addUpAction(btnGift_bag);
			MyAction.addRestWidgetsOutAction();
			
			
			random = new Random();
			// nextInt(2) returns 0 or 1, so one of the two branches below always sets payId.
			giftId = random.nextInt(2);
			String payId=null;
			if(giftId==0){payId="67";}
			if(giftId==1){payId="63";}
			imgBackpackMask = getImgMask();	
			// The mask is handed to the gift bag as well as added to the stage, and onCancel()
			// removes it again.
			GiftBagOfAll giftBag = new GiftBagOfAll(false, imgBackpackMask, giftId,payId){
				@Override
				public void onCancel() {
					imgBackpackMask.remove();
				}			
			};
			
			getStage().addActor(imgBackpackMask);
			// addAction() is called on the gift bag before it goes onto the stage, above the mask
			// added just before.
			giftBag.addAction();
			getStage().addActor(giftBag);			
			
		}
	});
		
	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bottom_btns/bg"));
		btnSetting =new Image(atlas.findRegion("bottom_btns/setting"));
		btnBackPack = new Image(atlas.findRegion("bottom_btns/backpack"));
		btnMall = new Image(atlas.findRegion("bottom_btns/mall"));
		btnService = new Image(atlas.findRegion("bottom_btns/service"));
		btnGift_bag = new Image(atlas.findRegion("bottom_btns/gift_bag"));
	}

	@Override
	public void initPos() {
		// The height is taken from the gift-bag button rather than the background, and
		// AddHolyWaterGroup slides the bar in and out by this height.
		setSize(480, btnGift_bag.getHeight());
		imgBg.setPosition(0,0);
		// The button x positions step roughly 90 to 96 pixels apart across the 480-pixel width.
		btnSetting.setPosition(16, 10);
		btnService.setPosition(108, 12);
		btnMall.setPosition(199,12);
		btnBackPack.setPosition(295, 12);
		btnGift_bag.setPosition(386, 12);
	}

	@Override
	public void addToCurrGroup() {
		// The background goes first so the five buttons draw over it.
		addActor(imgBg);
		addActor(btnSetting);
		addActor(btnService);
		addActor(btnMall);
		addActor(btnBackPack);
		addActor(btnGift_bag);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/rest/rest_new.pack";
	}

}
