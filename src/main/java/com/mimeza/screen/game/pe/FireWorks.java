/*
 * Animates one firework: a shell rises from the bottom at a random column, then bursts into 60
 * particles that fly outward, fade and spin. State 0 is rising and State 1 is burst. act advances
 * the rise, and draw animates frames and particles. Once no particles remain, isOpen turns false
 * so FireM drops it.
 */
package com.mimeza.screen.game.pe;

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

public class FireWorks {

	Sprite[] mysSprite;
	Array<Sprite> Mother;
	int motherIndex, maxH;
	float moveY, mX, mY;
	boolean isOpen = true;
	int State;

	public FireWorks() {
		TextureAtlas atlas = Loader.loader
				.getLoad("imgs/screen/game/gameview.pack");
		mysSprite = new Sprite[3];
		for (int i = 0; i < mysSprite.length; i++) {
			mysSprite[i] = new Sprite(new TextureRegion(atlas
					.findRegion("son" + i)));
		}
		Mother = atlas.createSprites("m");
		motherIndex = 0;
		moveY = Tools.getRandom(10) + 25;
		// Launch x is always a multiple of 40, from 40 upward.
		mX = (Tools.getRandom(10) + 1) * 40;
		mY = 0;
		State = 0;
		myList = new ArrayList<FireWorks.fires>();
	}

	public void draw(Batch batch, float parentAlpha) {
		switch (State) {
		case 0:
			Mother.get(motherIndex).setPosition(mX, mY);
			Mother.get(motherIndex).draw(batch, parentAlpha);
			if (Def.Times % 5 == 0) {
				// Cycles through shell frames 0 to 6, one step on every fifth tick.
				if (++motherIndex >= 7)
					motherIndex = 0;
			}
			break;
		case 1:
			for (int i = 0; i < myList.size(); i++) {
				if (myList.get(i).isOpen == true)
					myList.get(i).draw(batch, parentAlpha);
				else
					myList.remove(i--);
			}
			break;
		}
	}

	public void act(float delta) {
		switch (State) {
		case 0:
			if (Def.Times % 3 == 0) {
				// Every third tick, the speed drops by one and the height grows by the new speed.
				// A shell starting at speed 30 climbs 29 + 28 + ... + 1 = 435 units before
				// bursting.
				if ((moveY -= 1) <= 0) {
					moveY = 0;
					add();
					State++;
				}
				mY += moveY;
			}
			break;
		case 1:
			if (myList.isEmpty())
				isOpen = false;
			break;
		}

	}

	ArrayList<fires> myList;

	private void add() {
		int id = Tools.getRandom(3);
		for (int i = 0; i < 60; i++) {
			// Angles 0, 6, ..., 354 cover a full circle; the burst starts 100 units above the
			// shell's last y, and all particles share one random colour id.
			myList.add(new fires(mX, 100 + mY, i * 6, id));
		}
	}

	class fires {
		float x, y, angle, aplh, speed;
		Sprite sprite;
		boolean isOpen = true;

		public fires(float dx, float dy, int angle, int id) {
			this.x = dx;
			this.y = dy;
			this.angle = angle;
			this.aplh = 1;
			this.sprite = new Sprite(mysSprite[id]);
			this.speed = Tools.getRandom(3) + 1;
		}

		public void draw(Batch batch, float parentAlpha) {
			if (isOpen) {
				// Position advances in draw, once per rendered frame; alpha falls by 0.1 on every
				// fifth tick, so a particle closes after about ten such steps.
				float xx = FUNC.getX(angle, speed), yy = FUNC.getY(angle, speed);
				this.x += xx;
				this.y += yy;
				if (Def.Times % 5 == 0) {
					aplh -= 0.1f;
					if (aplh <= 
							0) {
						aplh = 0;
						isOpen = false;
					}
					sprite.setColor(1f, 1f, 1f, aplh);
				}
				sprite.setPosition(x, y);
				sprite.rotate(5f);
				sprite.draw(batch, parentAlpha);
			}
		}
	}
}
