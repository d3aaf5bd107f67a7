/*
 * Shows a help panel of six stacked images while stopping game updates and touch input. The close
 * button and onClickBack both lead to close(), which plays the disappear animation, clears
 * MyGameViewNew.isClick and resumes music. addAction sizes the group from imgBg, so it needs
 * initWidget to have run first.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class MyStrategy extends MyGroup implements OnClickBackListener{
	public Image[] imgItems;
	public Image imgBg,btnCancel;
	public MyStrategy(){
		Def.isGameStop=true;
		Def.isGameTouch=true;
	}
	@Override
	public void setWidgetListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer can press the close button; other fingers return false
				// and get no touch-up.
				if(pointer>0)return false;
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				MyMusic.getMusic().playSound(15);
				close();
			}
		});
	}

	@Override
	public void initWidget() {
		imgBg=new Image(atlas.findRegion("bg"));
		btnCancel=new Image(atlas.findRegion("close_btn"));
		imgItems=new Image[6];
		for(int i=0;i<imgItems.length;i++){
			imgItems[i]=new Image(atlas.findRegion("strategy"+i));
		}
	}

	@Override
	public void initPos() {
		setPosition(240-imgBg.getWidth()/2, 425-imgBg.getHeight()/2);
		btnCancel.setPosition(392, 757);
		for(int i=0;i<imgItems.length;i++){
			// Items stack downward from y 598 with a 20 px gap: item i sits at 598 - (20 + h) * i,
			// so 80-tall images land at 598, 498, 398 and on down to 98.
			imgItems[i].setPosition(45, 598-(20+imgItems[i].getHeight())*i);
		}
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(btnCancel);
		for(int i=0;i<imgItems.length;i++){
			addActor(imgItems[i]);
		}
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/game/single/help.pack";
	}

	public void addAction(){
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}
	public void close(){
		MyAction.addDisappearScaleAction(this);
		MyGameViewNew.isClick=false;
		MyMusic.getMusic().playMusic();
	}
	@Override
	public boolean onClickBack() {
		// Returning true reports the back press as handled here, after the same close as the
		// button.
		close();
		return true;
	}
}
