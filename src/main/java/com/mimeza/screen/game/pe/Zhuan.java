/*
 * Plays short frame-by-frame elimination animations over grid cells. init loads one sprite
 * sequence per effect id from the eliminate atlas into the static myList, creates the effect queue
 * and adds this actor to the stage. addEFF queues an effect for a cell, and each draw call renders
 * every open effect and drops the finished ones. The static myZhuan points at the instance last
 * passed through init.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.MyMap;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;

public class Zhuan extends Actor {

	public static final int ZhuanIce = 0;
	public static final int ZhuanVine = 1;
	public static final int ZhuanSnowBlue = 2;
	public static final int ZhuanSnowPurple = 3;
	public static final int ZhuanSnow = 4;
	public static final int ZhuanWood = 5;
	public static final int ZhuanCottonThree = 6;
	public static final int ZhuanCottonTwo_diamond = 7;
	public static final int ZhuanCottonTwo_envelope = 8;
	public static final int ZhuanCottonOne = 9;
	public static final int ZhuanCloverBlue = 10;
	public static final int ZhuanCloverYellow = 11;
	public static final int ZhuanCloverGreen = 12;
	public static final int ZhuanCloverRed = 13;
	public static final int ZhuanCloverPurple = 14;
	public static final int boss1=15;
	public static final int boss_transform=16;//boss变身动画
	public static final int ZhuanDumplings = 17;
	/**
	 * Indexed by the effect id constants above; slot 7 holds "cotton2", slot 8 holds "cotton4" and
	 * slot 9 holds "cotton1".
	 */
	public static Array<Sprite>[] myList;
	public static Zhuan myZhuan;

	/**
	 * Created in init, so addEFF can only be called after init.
	 */
	ArrayList<effect> palyList;

	public void addEFF(int row, int col, int id) {
		palyList.add(new effect(row, col, id));
	}
	
	public void addEFF(int row, int col, int id, int direction) {
		palyList.add(new effect(row, col, id, direction));
	}

	public void init(Stage stage) {
		myZhuan = this;
		TextureAtlas atlas = Loader.loader
				.getLoad("imgs/screen/game/frame_anim/fa_eliminate.pack");
		// 载入动画
		myList = new Array[18];
		myList[0] = atlas.createSprites("ice");
		myList[1] = atlas.createSprites("vine");
		myList[2] = atlas.createSprites("snowBlue");
		myList[3] = atlas.createSprites("snowPurple");
		myList[4] = atlas.createSprites("snow");
		myList[5] = atlas.createSprites("lv");
		myList[6] = atlas.createSprites("cotton3");
		myList[7] = atlas.createSprites("cotton2");
		myList[9] = atlas.createSprites("cotton1");
		myList[8] = atlas.createSprites("cotton4");
		myList[10] = atlas.createSprites("clover_blue");
		myList[11] = atlas.createSprites("clover_yellow");
		myList[12] = atlas.createSprites("clover_green");
		myList[13] = atlas.createSprites("clover_red");
		myList[14] = atlas.createSprites("clover_purple");
		myList[15] = atlas.createSprites("boss/vanish/boss1/remove");
		myList[16] = atlas.createSprites("boss/transform/fade");
		myList[17] = atlas.createSprites("dumplings/dumpling");

		palyList = new ArrayList<effect>();
		stage.addActor(this);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Removing an item shifts the rest down, so i is stepped back to visit the one that moved
		// into slot i.
		for (int i = 0; i < palyList.size(); i++) {
			if (palyList.get(i).isOpen) {
				palyList.get(i).draw(batch, parentAlpha);
			} else {
				palyList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Walks through a copy of myList[id], one frame at a time, centred on a grid cell; isOpen goes
	 * false after the last frame.
	 */
	class effect {
		Array<Sprite> thisList;
		int id, Row, Col, index, direction;
		int time;
		boolean isOpen = true;
		
		public effect(int row, int col, int id){
			// A direction of -1 matches no case in draw, so the animation stays on the cell
			// itself.
			this(row, col, id, -1);
		}
		
		public effect(int row, int col, int id, int direction) {
			// Copies the list but shares its Sprite objects with other effects of the same id;
			// this works because draw sets the position right before each draw.
			this.thisList = new Array<Sprite>(myList[id]);
			this.id = id;
			this.Row = row;
			this.Col = col;
			this.index = 0;
			this.direction = direction;
		}

		public void draw(Batch batch, float parentAlpha) {
			if (isOpen) {
				// Centre x is Col*60+60, so Col 2 with a 40-wide frame gives 120+60-20=160.
				float thisX = Col * 60 + 30
						+ 30
						- thisList.get(index).getWidth() / 2;
				// Centre y is 820-OFFSET_Y-Row*60, so rows count downward from the top of the
				// board.
				float thisY = 850 - MyMap.OFFSET_Y - 60
						- Row * 60 + 30
						- thisList.get(index).getHeight() / 2;
				// Directions 0 to 3 move the animation one 60-pixel cell up, down, left or right.
				switch (direction) {
				case 0:
					thisY += 60;
					break;
				case 1:
					thisY -= 60;
					break;
				case 2:
					thisX -= 60;
					break;
				case 3:
					thisX += 60;
					break;
				}

				thisList.get(index).setPosition(thisX, thisY);
				thisList.get(index).draw(batch, parentAlpha);
				// Boss frames advance only when Def.Times is a multiple of 5, and other effects
				// when it is even, so boss animations play more slowly.
				if (id == boss1 || id == boss_transform){
					time = Def.Times % 5;
				}
				else{
					time = Def.Times % 2;
				}
				if (time == 0) {
					index++;
					// The last frame is drawn once before isOpen is cleared, and the next draw
					// pass removes the effect.
					if (index >= thisList.size) {
						isOpen = false;
					}
				}
			}

		}

	}
}
