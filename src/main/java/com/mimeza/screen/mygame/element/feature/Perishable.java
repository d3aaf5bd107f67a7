/*
 * Contract for removable elements: a perish animation hook and a score.
 */
package com.mimeza.screen.mygame.element.feature;

/**有此特征的元素是鞥够被消掉的*/
public interface Perishable {
	public abstract void displayPerishAnim();

	public abstract int getScore();
}
