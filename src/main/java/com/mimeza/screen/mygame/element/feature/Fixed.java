/*
 * Empty marker interface with no members; EStone implements it.
 */
package com.mimeza.screen.mygame.element.feature;

public interface Fixed {
}
