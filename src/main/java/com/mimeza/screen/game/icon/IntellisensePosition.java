/*
 * Holds six public float coordinates, an x and a y target for each of three icons, set by the
 * constructor and otherwise read or changed directly.
 */
package com.mimeza.screen.game.icon;

/**
 * 用于记录进行智能判断时，每个特殊糖果图标的最终位置
 * 
 */
public class IntellisensePosition {

	public float icon0x, icon0y;// 图标0最终要运行到的x,y坐标
	public float icon1x, icon1y;// 图标1最终要运行到的x,y坐标
	public float icon2x, icon2y;// 图标2最终要运行到的x,y坐标

	public IntellisensePosition(float icon0x, float icon0y, float icon1x,
			float icon1y, float icon2x, float icon2y) {
		this.icon0x = icon0x;
		this.icon0y = icon0y;
		this.icon1x = icon1x;
		this.icon1y = icon1y;
		this.icon2x = icon2x;
		this.icon2y = icon2y;
	}
}
