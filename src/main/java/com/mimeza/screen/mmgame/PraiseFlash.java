/*
 * A scene2d actor that adds itself to the given stage, drops one praise image from y 850 by 500
 * units with a bouncing ease over one second, and draws it centred on x 240, 50 units above its
 * own y.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mimeza.utils.Loader;

public class PraiseFlash extends Actor {
	TextureRegion trPraise;
	TextureAtlas praiseAtlas;
	
	int count;
	
	public PraiseFlash(Stage stage,int id){
		stage.addActor(this);
		praiseAtlas = Loader.loader.getLoad("imgs/screen/game/praise.pack");
		trPraise = praiseAtlas.findRegion("praise"+id);
		setY(850);
		addAction(Actions.moveBy(0, -500, 1, Interpolation.bounceOut));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(trPraise, 240-trPraise.getRegionWidth()/2, getY()+50);
		count++;
		// Its lifetime is counted in draw calls, not seconds: it is removed on the 100th draw, so
		// how long it shows depends on the frame rate.
		if(count >= 100){
			remove();
		}
		super.draw(batch, parentAlpha);
	}
}
