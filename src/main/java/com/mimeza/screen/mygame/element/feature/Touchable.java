/*
 * Empty marker interface with no members; EMain implements it.
 */
package com.mimeza.screen.mygame.element.feature;

public interface Touchable {
}
