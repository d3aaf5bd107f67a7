package com.mimeza.screen.mygame.element.feature;

/**拥有该特征的元素不会死亡*/
public interface Immortal {
}
