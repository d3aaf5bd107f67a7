package com.mimeza.screen.mygame.element.feature;

/**
 * 有此特征的元素不能作为 滑动过程中 连续链接的元素
 *
 */
public interface Innocence {

}
