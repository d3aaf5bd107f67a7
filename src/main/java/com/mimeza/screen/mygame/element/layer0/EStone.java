/*
 * Stone element whose act and draw do nothing; it carries the Immortal and Fixed markers.
 */
package com.mimeza.screen.mygame.element.layer0;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.mimeza.screen.mygame.element.Element;
import com.mimeza.screen.mygame.element.feature.Fixed;
import com.mimeza.screen.mygame.element.feature.Immortal;

/**石头*/
public class EStone extends Element implements Immortal,Fixed{

	@Override
	public void act() {
		
	}

	@Override
	public void draw(Batch batch) {
	}


}
