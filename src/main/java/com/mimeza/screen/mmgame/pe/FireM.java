/*
 * A singleton fireworks actor. init clears the list, adds the actor to a stage, pauses music and
 * sets the touch flag. Every 15 ticks of Def.Times, act spawns a new FireWorks until Count reaches
 * 15; that makes 14 in total, because the branch for Count of 15 or more adds nothing. draw fills
 * 480x850 with App.White, then draws live fireworks and drops finished ones, stepping i back so
 * the element that slid into the freed slot is not skipped.
 */
package com.mimeza.screen.mmgame.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyMusic;
import com.mimeza.others.App;
import com.mimeza.utils.Def;

import java.util.ArrayList;

public class FireM extends Actor{
	public static FireM fireM;
	private float sc;

	private int Count;
	
	ArrayList<FireWorks> fireList;
	
	public static FireM getFireM(){
		if(fireM == null){
			fireM = new FireM();
		}
		return fireM;
	}
	public void init(Stage stage){
		Def.isGameTouch = true;		
		sc = 0;
		if(fireList == null){
			fireList = new ArrayList<FireWorks>();
		}else{
			fireList.clear();
		}
		stage.addActor(this);
		Count = 0;
		MyMusic.getMusic().pauseMusic();
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(App.White, 0, 0, 480, 850);
		sc+=0.05f;
		if(sc>=1.0f)sc = 1.0f;
		for(int i=0;i<fireList.size();i++){
			if(fireList.get(i).isOpen){
				fireList.get(i).draw(batch, parentAlpha);
			}else{
				fireList.remove(i--);
			}
		}
	}
	@Override
	public void act(float delta) {
		for(int i=0;i<fireList.size();i++){
			fireList.get(i).act(delta);
		}
		if(Def.Times%15==0){
			Count++;
			if(Count>=15){
				if(fireList.isEmpty()){
					
				}else{
				
				}
			}else{
				fireList.add(new FireWorks());
			}
			
		}

	}

}
