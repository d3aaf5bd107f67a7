/*
 * A plain holder for three x/y pairs, one per icon numbered 0 to 2; the constructor copies its six
 * arguments into the public fields.
 */
package com.mimeza.screen.mmgame.icon;

public class IntellisensePosition {
	public float icon0x,icon0y,icon1x,icon1y,icon2x,icon2y;
	public IntellisensePosition(float icon0x,float icon0y,float icon1x,float icon1y,float icon2x,float icon2y){
		this.icon0x = icon0x;
		this.icon0y = icon0y;
		this.icon1x = icon1x;
		this.icon1y = icon1y;
		this.icon2x = icon2x;
		this.icon2y = icon2y;
	}
}
