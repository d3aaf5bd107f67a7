/*
 * Holds one scrollable strategy image from the help atlas, placed by its index, and clips its
 * drawing to a fixed window. The first nine stack 103 apart from y = 657, so index 8 lands at
 * -167, while index 9 lands at -357.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;

public class OneStrategy extends Group{
	private Image imgMyStrategy;
	private TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");
		public OneStrategy(int i) {
			imgMyStrategy = new Image(atlas.findRegion("strategy"+i));
			if(i<9){//前9张图片
				imgMyStrategy.setPosition(56, 672 -i*103-15);
			}else{
				imgMyStrategy.setPosition(65+12, 1272 -i*181);
			}
			addActor(imgMyStrategy);
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch is flushed before clipping starts and again before it ends, so only this
			// image's drawing is cut to the window.
			batch.end();
			clipBegin(20, 40, 371, imgMyStrategy.getHeight()*9 + 40);
			batch.begin();
			super.draw(batch, parentAlpha);
			batch.end();
			clipEnd();
			batch.begin();
		}
		
	
		
		}
