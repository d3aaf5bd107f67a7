/*
 * An actor that draws a single texture region at its position, sized to the region; setKnobWidth
 * narrows the drawn width by cutting the region.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** 滑动条上的滑块 */
public class Knob extends Actor {
	private TextureRegion knob;

	public Knob(TextureRegion knob) {
		this.knob = knob;
		// These calls reassign the same values, so the region is unchanged.
		this.knob.setRegionWidth(knob.getRegionWidth());
		this.knob.setRegionHeight(knob.getRegionHeight());
		setSize(knob.getRegionWidth(), knob.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The drawn size comes from the region, not the actor's width, so setKnobWidth changes
		// what appears on screen.
		batch.draw(knob, getX(), getY(), knob.getRegionWidth(),
				knob.getRegionHeight());
	}

	public void setKnobWidth(float width) {
		knob.setRegionWidth((int) width);
	}
}
