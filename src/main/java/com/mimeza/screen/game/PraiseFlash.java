/*
 * Drops a praise banner picked by praiseID from y 850 to 350 with a bounce over one second,
 * centered on x 240, and removes it after 100 draws.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mimeza.utils.Loader;

public class PraiseFlash extends Actor{

	TextureRegion trPraise;
	TextureAtlas praiseAtlas;
	
	int count ;

	public PraiseFlash(Stage stage, final int praiseID) {
		// Adds itself to the stage in the constructor, so callers need not add it.
		stage.addActor(this);
		
		praiseAtlas = Loader.loader.getLoad("imgs/screen/game/praise.pack");
		
		trPraise = praiseAtlas.findRegion("praise" + praiseID);
		this.setY(850);
		addAction(Actions.moveBy(0, -500, 1, Interpolation.bounceOut));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		batch.draw(trPraise, 240 - trPraise.getRegionWidth() / 2, getY() + 50);
		count ++;
		// Removal counts draw calls rather than seconds, so how long it stays depends on frame
		// rate.
		if (count >= 100) {
			remove();
		}
		super.draw(batch, parentAlpha);
	}

}
