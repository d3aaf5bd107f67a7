/*
 * Actor that spawns rising envelope sprites. Each addRedenAction plays a sound and adds one
 * sprite; draw moves and fades every live sprite and removes those that have finished.
 */
package com.mimeza.screen.reden;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mimeza.MyMusic;
import com.mimeza.utils.Loader;

import java.util.ArrayList;

public class RedenAction extends Actor {
	private ArrayList<reden> redenList;
	public static RedenAction reden_2;

	public RedenAction() {
		reden_2 = this;
		redenList = new ArrayList<RedenAction.reden>();
	}

	public void addRedenAction() {
		MyMusic.getMusic().playSound(64); //飞的声音
		redenList.add(new reden());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		for (int i = 0; i < redenList.size(); i++) {
			if (redenList.get(i).isOpen) {
				redenList.get(i).draw(batch, parentAlpha);
			} else {
				// Stepping i back after a removal makes sure the sprite that shifts into slot i is
				// not skipped.
				redenList.remove(i);
				i--;
			}
		}
	}

	private class reden {
		public reden() {
			imgReden = new Sprite(Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack").findRegion("reds"));
			// The start position comes from the static reden_2, which is the most recently built
			// RedenAction.
			imgReden.setPosition(reden_2.getX(), reden_2.getY());
			isOpen = true;
		}

		private Sprite imgReden;
		private float alpha = 1;
		// 向上飞出的高度
		private final int redenHigh = 420 + 112;
		// 是否打开
		private boolean isOpen;
		private int num;

		public void draw(Batch batch, float parentAlpha) {
			if (isOpen) {
				imgReden.draw(batch, parentAlpha);
				imgReden.setColor(1, 1, 1, alpha);
				// num goes back to 0 each time, so the sprite climbs 25 px on every draw until it
				// reaches 532. Alpha falls by 0.05 per draw, so the sprite is gone after about 20
				// draws; each new alpha takes effect on the next draw.
				if (imgReden.getY() < redenHigh) {
					num++;
					if (num == 1) {
						imgReden.setY(imgReden.getY() + 25);
						num = 0;
					}
				}
				alpha -= 0.05f;
				if (alpha <= 0) {
					isOpen = false;
				}
			}
		}
	}
}
