/*
 * Shows floating score numbers. add credits the amount to GameTopView.score and queues a move that
 * rises from (dx, dy), slows, then fades out; draw renders moves and removes closed ones. init
 * loads sprites for regions "0" to "10" and exposes the recorder as the static sr.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.GameTopView;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.ArrayList;

public class ScoreRecorder extends Actor {

	public static ScoreRecorder sr;
	private Sprite[] numbers = new Sprite[11];
	private TextureAtlas atlas;

	public void init(Stage stage, InputMultiplexer im) {
		atlas = Loader.loader.getLoad("imgs/others/score_numbers.pack");
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlas.findRegion("" + i));
		}
		sr = this;
		if (moveList == null)
			moveList = new ArrayList<ScoreRecorder.move>();
		else
			moveList.clear();
		stage.addActor(this);
	}

	public ArrayList<move> moveList;
	public static final int plus = 0;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < moveList.size(); i++) {
			if (moveList.get(i).isOpen == true)
				moveList.get(i).draw(batch, parentAlpha);
			else {
				moveList.remove(i);
				i--;
			}
		}
	}

	public void add(int tiao, int Type, float dx, float dy) {
		// Only negative amounts play sound 12; every amount still counts toward the score.
		if( tiao < 0)
		MyMusic.getMusic().playSound(12);
		moveList.add(new move(tiao, Type, dx, dy));
		GameTopView.score += tiao;
	}

	class move {
		float x, y, OFFY;// X坐标,Y坐标
		int State, aplh, ThisNumb;// 状态 ，透明度
		boolean isOpen = true;// 是否开启

		public move(int num, int id, float dx, float dy) {
			this.ThisNumb = num;
			this.State = id;
			this.OFFY = 10;// Y方向的初始位移速度，逐帧递减
			this.aplh = 15;
			this.x = dx;
			this.y = dy;
		}

		public void draw(Batch batch, float parentAlpha) {
			if (isOpen) {
				// OFFY drops 0.3 per draw, so the number climbs 9.7 + 9.4 + ... + 0.1, about 160
				// units over 33 draws, before stopping.
				if ((OFFY -= 0.3f) <= 0) {// 当OFFY减到0后停止移动，开始递减透明度
					OFFY = 0;
					if (Def.Times % 3 == 0) {
						// aplh is an int, so the compound subtraction truncates 15 - 0.1 to 14;
						// the move closes after 15 such ticks.
						aplh -= 0.1f;
						if (aplh <= 0) {
							isOpen = false;
						}
					}
				}
				y += OFFY;
				// Only State 0, the plus constant, has a drawing case; other types rise and close
				// without being drawn.
				switch (State) {
				case 0:
					Tools.drawNumForMiddleBit(batch, parentAlpha, numbers, numbers[10], ThisNumb, x, y);
					break;
				}
			}
		}
	}
}
