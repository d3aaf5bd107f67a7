/*
 * Shows one help-strategy image picked by id and clips its drawing to a fixed window, so only the
 * part inside that box is visible.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;

public class OneStrategy extends Group {
	
	private TextureAtlas atlas;
	
	private Image imgMyStrategy;
	
	/**
	 * Rows before id 9 are spaced 103 apart (id 2 at y 451); from id 9 on, 181 apart (id 9 at y
	 * -357).
	 */
	public OneStrategy(int id) {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");
		imgMyStrategy = new Image(atlas.findRegion("strategy" + id));
		if (id < 9) {
			imgMyStrategy.setPosition(56, 672 - (id * 103) - 15);
		} else {
			imgMyStrategy.setPosition(77, 1272 - (id * 181));
		}
		addActor(imgMyStrategy);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch is ended before clipping so sprites already queued are flushed outside the
		// clip, then restarted so the children draw inside it.
		batch.end();
		// The clip is 371 wide and nine image heights plus 40 tall, starting at 20,40.
		clipBegin(20, 40, 371, 9 * imgMyStrategy.getHeight() + 40);
		batch.begin();
		super.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();
	}
	
	
	
}
