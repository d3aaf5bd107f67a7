/*
 * Runs a fireworks show as a shared singleton actor. init pauses music, sets Def.isGameTouch,
 * empties the list and adds the actor to a stage. act adds a FireWorks on each tick where
 * Def.Times is a multiple of 15 until Count reaches 15, so at most 14 are added per init. draw
 * renders open fireworks and drops finished ones.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyMusic;
import com.mimeza.utils.Def;

import java.util.ArrayList;

public class FireM extends Actor {

	ArrayList<FireWorks> fireList;
	public static FireM fireM;

	public static FireM getFireM() {
		if (fireM == null)
			fireM = new FireM();
		return fireM;
	}

	public void init(Stage stage) {
		Def.isGameTouch = true;
		sc = 0;
		if (fireList == null)
			fireList = new ArrayList<FireWorks>();
		else
			fireList.clear();
		stage.addActor(this);
		Count = 0;
		MyMusic.getMusic().pauseMusic();
	}

	private float sc;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		sc += 0.05f;
		if (sc >= 1)
			sc = 1;
		for (int i = 0; i < fireList.size(); i++) {
			// After a removal, stepping i back keeps the next firework from being skipped.
			if (fireList.get(i).isOpen == true)
				fireList.get(i).draw(batch, parentAlpha);
			else
				fireList.remove(i--);
		}
	}

	@Override
	public void act(float delta) {
		for (int i = 0; i < fireList.size(); i++)
			fireList.get(i).act(delta);
		if (Def.Times % 15 == 0) {
			Count++;
			if (Count >= 15)
				fireList.isEmpty();
			else
				fireList.add(new FireWorks());
		}
	}

	private int Count;
}
