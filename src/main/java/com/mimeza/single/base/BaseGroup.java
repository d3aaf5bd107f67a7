/*
 * Base for scene2d groups that provide their own exit behaviour.
 */
package com.mimeza.single.base;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class BaseGroup extends Group {

	public abstract void exit();
}
