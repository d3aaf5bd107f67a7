/*
 * A single firework with two states. In state 0 a looping rocket animation rises from y 0 at
 * column mX. In state 1 it has burst into 60 particles that fly outward, spin and fade. act moves
 * the rocket and switches state, while draw renders and prunes dead particles. isOpen goes false
 * once every particle is gone, so FireM drops it.
 */
package com.mimeza.screen.mmgame.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.mimeza.utils.Def;
import com.mimeza.utils.FUNC;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.ArrayList;

public class FireWorks{
	boolean isOpen = true;
	Sprite mysSprite[];
	Array<Sprite> Mother;
	int motherIndex;
	float moveY,mX,mY;
	int maxH;
	int State;
	ArrayList<fires> myList;
	public FireWorks(){
		TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");
		mysSprite = new Sprite[3];
		for(int i=0;i<mysSprite.length;i++){
			mysSprite[i] = new Sprite(new TextureRegion(atlas.findRegion("son"+i)));
		}
		Mother = atlas.createSprites("m");
		motherIndex = 0;
		moveY = Tools.getRandom(10)+25;	
		// Launch columns sit on a 40-unit grid, since mX is 40 times one more than the random
		// value.
		mX = (Tools.getRandom(10)+1)*40;
		mY = 0;
		
		State = 0;
		myList = new ArrayList<fires>();
	}
	
	public void draw(Batch batch, float parentAlpha){
		switch(State){
		case 0:
			Mother.get(motherIndex).setPosition(mX, mY);
			Mother.get(motherIndex).draw(batch, parentAlpha);
			if(Def.Times%5==0){
				motherIndex ++;
				if(motherIndex>=7)motherIndex = 0;
			}
			break;
		case 1:
			for(int i=0;i<myList.size();i++){
				if(myList.get(i).isOpen){
					myList.get(i).draw(batch, parentAlpha);
				}else{
					myList.remove(i--);
				}
			}
			break;
		}
	}
	public void act(float delta){
		switch(State){
		case 0:
			// On every third tick the speed drops by 1 before the rise is added. A start speed of
			// 30 therefore climbs 29+28+...+1 = 435 units, then bursts when the speed reaches 0.
			if(Def.Times%3==0){
				moveY-=1;
				if(moveY<=0){
					moveY = 0;
					add();
					State++;
				}
				mY+=moveY;
			}
			
			break;
		case 1:
			if(myList.isEmpty()){
				isOpen = false;
			}
			break;
		}
	}
	private void add(){
		int id = Tools.getRandom(3);
		for(int i=0;i<60;i++){
			// Sixty particles at 6-degree steps cover a full circle. They start 100 above the
			// rocket's y and all share one randomly chosen particle sprite.
			myList.add(new fires(mX, 100+mY, i*6,id));
		}
	}
	
	
	class fires{
		boolean isOpen = true;
		Sprite sprite;
		float x,y,speed,angle,aplh;
		public fires(float dx,float dy,int angle,int id){
			x = dx;
			y = dy;
			this.angle = angle;
			aplh = 1;
			sprite = new Sprite(mysSprite[id]);
			speed = Tools.getRandom(3)+1;
		}
		public void draw(Batch batch, float parentAlpha){
			if(isOpen){
				float xx = FUNC.getX(angle, speed);
				float yy = FUNC.getY(angle, speed);
				x+=xx;
				y+=yy;
				if(Def.Times%5==0){
					// Alpha falls by 0.1 on every fifth tick, so a particle lasts about ten such
					// steps, while movement and spin happen on every draw.
					aplh-=0.1f;
					if(aplh<=0){
						aplh = 0;
						isOpen = false;
					}
					sprite.setColor(1.0f,1.0f,1.0f,aplh);
				}
				sprite.setPosition(x, y);
				sprite.rotate(5);
				sprite.draw(batch, parentAlpha);
			}
		}
	}
}
