/*
 * Extends BaseGroup with setup steps that subclasses implement: listeners, children, textures,
 * positions and actions.
 */
package com.mimeza.single.base;

public abstract class FatherGroup extends BaseGroup {

	public abstract void addListener();// 添加监听

	public abstract void addToGroup();// 添加到本Group

	public abstract void initTexture();// 初始化图片

	public abstract void setPosition();// 设置图片位置

	public abstract void addAction();// 设置动作
}
