/*
 * Builds a looping squash-and-stretch action: X scale grows by scale while Y shrinks by the same
 * amount, then the reverse, so each pair ends at the starting scale, forever.
 */
package com.telrinia.util;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MyAction {

	public static Action getScaleAction(float scale, float duration) {
		Action xScale = Actions.scaleBy(scale, -scale, duration);
		Action yScale = Actions.scaleBy(-scale, scale, duration);
		Action sequence = Actions.sequence(xScale, yScale);
		Action repeat = Actions.repeat(2, sequence);
		Action forever = Actions.forever(repeat);
		return forever;
	}

}
