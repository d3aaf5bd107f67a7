/*
 * A group holding one background image from the reel atlas, sized to that image and placed at (33,
 * 390). The constructor loads the image before sizing because the sizing step reads the image's
 * width and height.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;

public class Reel extends Group{

	private TextureAtlas atlas;
	private Image imgBg;
	public Reel(){
		this.initWidgets();
		this.initPos();
		this.addToGroup();
	}
	private void initWidgets(){
		atlas = Loader.loader.getTextureAtlas("imgs/month_match/reel.pack");
		imgBg = new Image(atlas.findRegion("img_target"));
	}
	private void initPos(){
		this.setSize(imgBg.getWidth(), imgBg.getHeight());
		this.setPosition(33, 390);
	}
	private void addToGroup(){
		addActor(imgBg);
	}
}
