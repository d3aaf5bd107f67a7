/*
 * A victory overlay that plays a sound on construction, sets the global stop and touch flags, and
 * adds a hidden rotating glow and a particle text effect. Each draw shows the current frame of the
 * success animation, advancing once every five ticks of Def.Times. After frame 10 the glow is made
 * visible. Once the index passes the last frame, the next draw removes this group and the backdrop
 * passed in, then builds a MyWin on MyGame.myStage.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

public class SuccessOfConfirm extends Group{
	private Group successOfConfirmForTextGroup;
	
	private Array<Sprite>pigSprite;
	private TextureAtlas atlas;
	private Image imgEffice;
	private boolean isDiaplayPig,isDisplayEffice;
	private int index;
	Image thisTranslucent;

	public SuccessOfConfirm(Image translucent){
		MyMusic.getMusic().playSound(43);
		index = 0;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		
		thisTranslucent = translucent;
		this.initTexture();
		this.setPosition();
		this.addToGroup();
		this.addEfficeAction(imgEffice);
		
		successOfConfirmForTextGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_victory", new String[]{"imgs/screen/game/pe/pe_victory.png", "imgs/screen/game/pe/pe_star.png"});
		successOfConfirmForTextGroup.setPosition(240, 695);
		addActor(successOfConfirmForTextGroup);
	}
	private void initTexture(){
		atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_victory.pack");
		imgEffice = new Image(atlas.findRegion("guang21"));
		pigSprite = atlas.createSprites("success");
	}
	private void setPosition(){
		imgEffice.setPosition(135, 302);
	}
	private void addToGroup(){
		addActor(imgEffice);
		imgEffice.setVisible(false);
	}
	private void addEfficeAction(Image i){
		Image img = i;
		img.setOrigin(img.getWidth()/2, img.getHeight()/2);
		RotateByAction rotateBy = Actions.rotateBy(360, 5);
		RepeatAction repeat = Actions.repeat(1,rotateBy);
		// A single 360-degree turn over 5 seconds wrapped in forever spins the glow continuously
		// at 72 degrees per second. The origin is set to the image centre first so it turns in
		// place.
		img.addAction(Actions.forever(repeat));
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(!isDiaplayPig){
			// Every frame is placed using frame 0's size, so all frames share one centre at (240,
			// 425).
			pigSprite.get(index).setPosition(240-pigSprite.get(0).getWidth()/2, 425-pigSprite.get(0).getHeight()/2);
			pigSprite.get(index).draw(batch, parentAlpha);
			if(Def.Times%5==0){
				index++;
				if(index>10){
					isDisplayEffice = true;
				}
				if(index>=pigSprite.size){
					index = 0;
					isDiaplayPig = true;
				}
			}
			if(isDisplayEffice){
				imgEffice.setVisible(true);
			}
		}else{
			// Runs on the draw after the animation wraps, tearing down the overlay and its
			// backdrop before the win view is built.
			remove();
			thisTranslucent.remove();
			MyWin mWin = new MyWin();
			mWin.init(MyGame.myStage);
		}
	}
}
