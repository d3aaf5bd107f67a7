/*
 * Assembles the rest screen from a background, a light effect, the scrollable RestMap and four
 * button groups, added in that order so the buttons sit above the map. The back button returns to
 * the start screen. When Guidance.guideRest and isOpenLibao are both set and the SDK's app info
 * for "rest" is "true", a gift-bag panel opens over a mask.
 */
package com.mimeza.screen.rest.newrest;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Guidance;
import com.mimeza.screen.rest.newrest.buttons.BottomButtons;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.screen.rest.newrest.buttons.RightButtons;
import com.mimeza.screen.rest.newrest.buttons.TopButtons;
import com.mimeza.screen.start.StartNew;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

public class RestView extends MyGroup implements OnClickBackListener{

	public static RestView rv;
	
	public static boolean isOpenLibao;
	
	RestMap rm;
	LeftButtons lb;
	RightButtons rb;
	TopButtons tb;
	BottomButtons bb;
	private Image imgBackpackMask;
	private Group lightGroup;
	private Image imgBg;
	/**
	 * Creates the mask on first use, 850 units high, and keeps it, so repeated gift-bag openings
	 * reuse one mask.
	 */
	private Image getImgMask(){
		if(imgBackpackMask==null){
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}
	
	public RestView() {
		rv = this;
		
		// Shows the right-hand guide sign while Guidance.guideRest is false.
		if(!Guidance.guideRest){
			rb.guideSign(); //新手指引打开
		}
	}
	@Override
	public void setWidgetListeners() {
	}

	@Override
	public void initWidget() {
		imgBg = new Image(Tools.getTexture("imgs/screen/rest/bg/map.jpg"));
		rm = new RestMap();
		lb = new LeftButtons();
		bb = new BottomButtons();
		rb = new RightButtons();
		tb = new TopButtons();
		lightGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_light",new String[]{"imgs/screen/rest/pe/pe_light0.jpg"});
	}

	@Override
	public void initPos() {
		bb.setPosition(0, 0);
		lb.setPosition(0, 0);
		// The right buttons align to the right edge of a 480-wide layout; the light effect is
		// placed at (240, 425).
		rb.setPosition(480-rb.getWidth(), 0);
		tb.setPosition(0, 0);
		lightGroup.setPosition(240, 425);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(lightGroup);
		addActor(rm);
		addActor(tb);
		addActor(lb);
		addActor(bb);
		addActor(rb);
		if(Guidance.guideRest&&isOpenLibao){
			openLibao();
		}
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public boolean onClickBack() {
		// Returning true marks the back press as handled.
		StartNew.loadOrRest = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_START);
		return true;
	}
	
	public void openLibao(){
		// The gift bag opens only when the SDK reports "true" for this key. Cancelling it removes
		// the mask it was shown over.
		if("true".equals(SdkProxy.getAppInfo(".", "rest"))){
			MyAction.addRestWidgetsOutAction();
			imgBackpackMask = getImgMask();
			GiftBagOfAll giftBag = new GiftBagOfAll(false, imgBackpackMask, 0, "66") {
				@Override
				public void onCancel() {
					imgBackpackMask.remove();
				}
			};
			addActor(imgBackpackMask);
			giftBag.addAction();
			addActor(giftBag);
		}
	}

}
