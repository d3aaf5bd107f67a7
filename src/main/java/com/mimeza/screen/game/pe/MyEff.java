/*
 * Draws warp gate masks and animated gates, then short frame-animation effects at board cells.
 * init loads nine frame lists indexed by the effect constants, registers the group as the static
 * myEff and builds masks from MyMap.warp_gate_array. addEFF queues an effect that draws its frames
 * at a cell's center and closes after the frame count given by maxIndexs.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.MyMap;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;
import java.util.List;

public class MyEff extends Group {

	public static MyEff myEff;
	ArrayList<effect> palyList;
	private TextureAtlas atlas, atlasWg;// 显示图集
	public static final int fa_normal = 0, EFF_DJ0 = 1, EFF_DJ1 = 2, fa_bomb = 3, EFF_QZ = 4,
			EFF_TS = 5, fa_candy = 6, EFF_LD = 7,EFF_HY = 8;
	/**
	 * Shared by every effect; its index order must match the ID constants and maxIndexs.
	 */
	public static Array<Sprite>[] myList;
	/**
	 * 注意效果帧动画与设置索引的顺序关系
	 */
	private int[] maxIndexs = { 5,// 默认清除
			7,
			6,
			8,
			4,
			5,
			6,
			6,
			6,
	};
	private List<Sprite> gridMasks;
	private Sprite spWg;
	private int fa_wg_index;
	private Array<Sprite> faWg;

	public void addEFF(int Row, int Col, int ID) {
		// Requests for row 0 are dropped.
		if (Row == 0)
			return;
		palyList.add(new effect(Row, Col, ID));
	}

	public void init(Stage stage, InputMultiplexer im) {
		myEff = this;
		if (atlas == null)
			atlas = Loader.loader
					.getLoad("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		// Rebuilt on every init; palyList is replaced as well, so effects still queued from before
		// are discarded.
		myList = new Array[9];
		myList[0] = atlas.createSprites("xc");
		myList[1] = atlas.createSprites("zs");
		myList[2] = atlas.createSprites("bz");
		myList[3] = atlas.createSprites("sd");
		myList[4] = atlas.createSprites("qz");
		myList[5] = atlas.createSprites("teshu");
		myList[6] = atlas.createSprites("ty");
		myList[7] = atlas.createSprites("ld");
		myList[8] = atlas.createSprites("hy");
		stage.addActor(this);
		palyList = new ArrayList<MyEff.effect>();
		initGridMasks();
	}

	/**
	 * 制作部分蒙版
	 */
	private void initGridMasks() {
		for (int row = 0; row < MyMap.warp_gate_array.length; row++) {
			for (int col = 0; col < MyMap.warp_gate_array[row].length; col++) {
				int wgValue = MyMap.warp_gate_array[row][col];
				if (wgValue != 0) {
					// Only type 1 cells get a mask, and the gate atlas loads on the first such
					// cell, so gridMasks and faWg are either both null or both set; drawWarpGate
					// relies on this when it uses spWg.
					if (MyMap.getWgTypeByWgValue(wgValue) == 1) {
						// 1:需要有遮罩
						float x = col * 60 + 30;
						float y = 790 - MyMap.OFFSET_Y - (row + 1) * 60;
						// The region's y, 850 - y - 60, turns the upward stage y into a downward
						// texture row. For row 0, col 2 the mask sits at x 150, y 730 - OFFSET_Y
						// and samples the background at y 60 + OFFSET_Y.
						Sprite spMask = new Sprite(//
								new TextureRegion(//
										GameScreen.gs.myMap.trBg,//
										(int) x, //
										(int) (850 - y - 60), 60, 60));
						spMask.setPosition(x, y);
						if (gridMasks == null) {
							gridMasks = new ArrayList<Sprite>();
						}
						if (atlasWg == null) {
							atlasWg = Loader.loader
									.getTextureAtlas("imgs/screen/game/frame_anim/warp_gate.pack");
							faWg = atlasWg.createSprites("transfer");
						}
						gridMasks.add(spMask);
					}
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawWarpGate(batch);
		for (int i = 0; i < palyList.size(); i++) {
			if (palyList.get(i).isOpen == true)
				palyList.get(i).draw(batch, parentAlpha);
			else
				palyList.remove(i--);
		}
	}

	private void drawWarpGate(Batch batch) {
		// 更新Sprite
		if (faWg != null) {
			if (Def.Times % 10 == 0) {
				// Advances the gate frame on every tenth tick and wraps to 0 after the last one.
				fa_wg_index = ++fa_wg_index % faWg.size;
			}
			spWg = faWg.get(fa_wg_index);
		}
		if (gridMasks != null) {
			// 蒙版不为空的场合，有传送门的行列开始
			for (int row = 0; row < MyMap.warp_gate_array.length; row++) {
				for (int col = 0; col < MyMap.warp_gate_array[row].length; col++) {
					int wgValue = MyMap.warp_gate_array[row][col];
					// Entrances are drawn at (col * 60 + 27, 790 - OFFSET_Y - (row - 1) * 60), two
					// rows higher than the mask formula's (row + 1).
					if (MyMap.getWgTypeByWgValue(wgValue) == 2) {
						// 2:是一个入口

						// 获取区块左上角的定点位置
						float wx = col * 60 + 30 - 3;
						float wy = 790 - MyMap.OFFSET_Y - (row - 1) * 60;
						spWg.setPosition(wx, wy);
						spWg.draw(batch);
					}
				}
			}

			// 有蒙版的场合，逐个绘制蒙版
			for (Sprite spMask : gridMasks) {
				// 绘制蒙版
				spMask.draw(batch);
				// 调整传送门位置
				spWg.setX(spMask.getX() - 3);//  - 3：调整居中
				// Each mask first repaints its cell's background, then the gate is drawn over it
				// with its top edge on the cell's top edge.
				spWg.setY(spMask.getY() + 60 - spWg.getHeight());
				// 绘制传送门
				spWg.draw(batch);
			}
		}
	}

	class effect {
		boolean isOpen = true;
		Array<Sprite> thisList;
		int Row, Col, index, maxIndex;

		public effect(int Row, int Col, int ID) {
			// A copy of the shared frame list, so each effect indexes its own array.
			this.thisList = new Array<Sprite>(myList[ID]);
			this.Row = Row;
			this.Col = Col;
			this.index = 0;
			this.maxIndex = maxIndexs[ID];
		}

		public void draw(Batch batch, float parentAlpha) {
			if (isOpen) {
				// Centers the frame on the cell, whose left edge is col * 60 + 30 and bottom edge
				// is 850 - OFFSET_Y - 60 - Row * 60, by adding half a cell and subtracting half
				// the frame.
				thisList.get(index).setPosition(
						Col * 60 + 30 + 30 - thisList.get(index).getWidth()
								/ 2,
						850 - MyMap.OFFSET_Y - 60 - Row * 60 + 30
								- thisList.get(index).getHeight() / 2);
				thisList.get(index).draw(batch, parentAlpha);
				if (Def.Times % 5 == 0) {
					// Frames advance on every fifth tick; an fa_bomb effect, with 8 frames, closes
					// after eight advances.
					if (++index >= maxIndex)
						isOpen = false;
				}
			}
		}
	}
}
