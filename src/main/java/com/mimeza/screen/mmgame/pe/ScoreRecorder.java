/*
 * Floating score numbers. init loads eleven sprites, sets the static sr instance, resets the list
 * and adds the actor. add plays a sound for negative values, adds the value to MMGameView.score
 * and queues a move. draw renders live moves and drops finished ones.
 */
package com.mimeza.screen.mmgame.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyMusic;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.ArrayList;

public class ScoreRecorder extends Actor {

	public static final int plus = 0;
	private Sprite numbers[] = new Sprite[11];
	private TextureAtlas atlas;
	public ArrayList<move> moveList;
	public static ScoreRecorder sr;

	public void init(Stage stage, InputMultiplexer input) {
		atlas = Loader.loader.getLoad("imgs/others/score_numbers.pack");
		for (int i = 0; i < numbers.length; i++) {
			// Regions are named by index 0 to 10; numbers[10] is passed to the drawing helper
			// alongside the digit array.
			numbers[i] = new Sprite(atlas.findRegion(i+""));
		}
		sr = this;
		if(moveList == null){
			moveList = new ArrayList<move>();
		}else{
			moveList.clear();
		}
	
		stage.addActor(this);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		for(int i=0;i<moveList.size();i++){
			if(moveList.get(i).isOpen){
				moveList.get(i).draw(batch, parentAlpha);
			}else{
				moveList.remove(i--);
			}
		}
	}
	public void add(int num,int type,float x,float y){
		if(num<0) MyMusic.getMusic().playSound(12);
		moveList.add(new move(num,type,x,y));
		MMGameView.score+=num;
	}

	class move{
		boolean isOpen = true;
		float x,y,OFFY;
		int ThisNumb,State,aplh;
		public move(int num,int id,float x,float y){
			ThisNumb = num;
			State = id;
			OFFY = 10;	
			aplh = 15;
			this.x = x;
			this.y = y;
		}
		public void draw(Batch batch, float parentAlpha){
			if (isOpen) {
				// OFFSET_Y starts at 10 and drops 0.3 per draw, so the number climbs fast then
				// slows, rising about 160 units over 33 draws before the fade countdown begins.
				OFFY-=0.3f;
				if(OFFY<=0){
					OFFY = 0;
					if(Def.Times%3==0){
						// aplh is an int, so the compound subtraction truncates: 15 becomes 14,
						// and the move closes after 15 fade steps.
						aplh-=0.1f;											
						if(aplh<=0){
							isOpen = false;
						}
					}
				}
				y+=OFFY;
				switch(State){
				case plus:
					Tools.drawNumForMiddleBit(batch, parentAlpha, numbers, numbers[10], ThisNumb, x, y);
					break;
				}
			}
		}
	}
}
