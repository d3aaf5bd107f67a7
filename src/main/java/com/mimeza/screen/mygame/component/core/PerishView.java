package com.mimeza.screen.mygame.component.core;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 消除视图
 */
public class PerishView extends Actor {
}
