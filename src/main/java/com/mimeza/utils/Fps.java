/*
 * Actor that runs the default Actor drawing and then calls MyText.DrawFPS with the same batch and
 * alpha each time it is drawn.
 */
package com.mimeza.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Fps extends Actor{
	  
    
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		MyText.DrawFPS(batch, parentAlpha);
	}

}
