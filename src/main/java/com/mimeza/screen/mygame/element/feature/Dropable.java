/*
 * Declares drop state code 1, base drop rate 8 and three drop directions.
 */
package com.mimeza.screen.mygame.element.feature;

public interface Dropable {
	public static int STATE_DROP=1;
	float DROP_RATE=8;
	public enum DropDirection{
		down,
		left_down,
		right_down;
	}
	public abstract void drop();
}
