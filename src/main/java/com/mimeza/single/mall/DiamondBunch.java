/*
 * Plays a full-screen reward animation in which diamond images fly along arcs to a target point,
 * which defaults to the mall's diamond frame, and then the group removes itself. The constructor
 * builds the images, makes the group transparent, and queues a fade-in followed by a runnable that
 * launches the four back diamonds. That runnable schedules a delayed step that pulses the frame,
 * starts the five front diamonds and removes the last back diamond. The two action builders share
 * the ox and oy fields, which each call overwrites.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.GArcMoveToAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;

public class DiamondBunch extends Group {
	private final static float duration = 0.4f;
	private Image[] frontDiamonds = new Image[5];
	private Image[] backDiamonds = new Image[4];
	private float ox,oy;
	private float dstX,dstY;
	private TextureAtlas atlas;

	public DiamondBunch() {
		this(Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY());
	}
	public DiamondBunch(float x,float y){
		this.dstX =x;
		this.dstY =y;

		// Added first, so it sits below every diamond image in draw order.
		addActor(Widgets.getBlankMask()); //防误触

		atlas = Loader.loader.getLoad("imgs/others/bunches.pack"); 
		createImages();
		
		// Alpha starts at 0 so that the 0.5 s fade-in below takes the whole group from invisible
		// to opaque.
		setColor(new Color(1,1,1,0));
		Action action1 = Actions.fadeIn(.5f,Interpolation.linear);
		Action arcMoveAction = Actions.run(new Runnable() {
			public void run() {
				for (int i = 0; i < backDiamonds.length; i++) {
					// A per-iteration copy of i, because the anonymous Runnable cannot capture the
					// changing loop variable.
					int index = i ;
					if(i==backDiamonds.length-1){
						Action action2 = Actions.run(new Runnable() {
							@Override
							public void run() {
								// Guards against the mall having been torn down before this
								// delayed step runs.
								if(Mall.mall!=null){
									Action action3 = Actions.scaleTo(1.2f, 1.2f,.1f,Interpolation.linear);
									Action action4= Actions.scaleTo(1f, 1f,.1f,Interpolation.linear);
									Action action5 = Actions.repeat(2, Actions.sequence(action3,action4));									
									Mall.mall.imgDiamondFrame.addAction(action5);
								}
								for (int i = 0; i < frontDiamonds.length; i++) {
									if(i==0)
										frontDiamonds[i].addAction(getFrontAction(i,true));
									else
										frontDiamonds[i].addAction(getFrontAction(i,false));
								}
								// Removes the last back diamond here, because its own trailing
								// runnable skips removal when isLast is true.
								backDiamonds[index].remove();
							}
						});
						// For i = 3, the delayed step fires 3*0.15+0.15 = 0.6 s after launch,
						// running alongside that diamond's 0.45 s delay and 0.4 s flight.
						backDiamonds[i].addAction(Actions.parallel(getBackAction(i,true),Actions.delay( i * .15f+.15f , action2)));
					}
					else{
						backDiamonds[i].addAction(getBackAction(i,false));
					}
				}
			}
		});
		addAction(Actions.sequence(action1,Actions.delay(0, arcMoveAction)));
	}
	private Action getBackAction(final int index,final boolean isLast) {
		// Each offset is +1 or -1 on its axis, pointing from the image toward the destination; the
		// start point shifted by it is passed to arcMoveTo.
		ox =  dstX>backDiamonds[index].getX() ? 1:-1;
		oy =  dstY>backDiamonds[index].getY() ? 1:-1;
		Action action1= GArcMoveToAction.arcMoveTo(dstX, dstY,backDiamonds[index].getX()+ox,backDiamonds[index].getY()+oy, duration,Interpolation.linear);
		Action moveAction2= Actions.run(new Runnable() {
			public void run() {
				if(!isLast){
					backDiamonds[index].remove();
				}
			}
		});

		Action action3 = Actions.scaleTo(0.33f, 0.33f, duration,Interpolation.linear);
		Action action4 = Actions.alpha(0.5f, duration, Interpolation.linear);
		Action action = Actions.parallel(action1,action3,action4);
		// Staggers back diamonds by 0.15 s each: index 0 starts at once and index 3 after 0.45 s.
		return Actions.sequence(Actions.delay(index*.15f, action),moveAction2);
	}
	private Action getFrontAction(final int index,final boolean isLast) {
		ox =  dstX>frontDiamonds[index].getX() ? 1:-1;
		oy =  dstY>frontDiamonds[index].getY() ? 1:-1;
		Action action1= GArcMoveToAction.arcMoveTo(dstX, dstY,frontDiamonds[index].getX()+ox,frontDiamonds[index].getY()+oy, duration,Interpolation.linear);
		Action action3 = Actions.scaleTo(0.33f, 0.33f, duration,Interpolation.linear);
		Action action4 = Actions.alpha(0.5f, duration, Interpolation.linear);
		Action action = Actions.parallel(action1,action3,action4);
		Action action2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				if(isLast){
					if(Mall.mall!=null){
						Action action3 = Actions.scaleTo(1.2f, 1.2f,.1f,Interpolation.linear);
						Action action4= Actions.scaleTo(1f, 1f,.1f,Interpolation.linear);
						Action action5 = Actions.repeat(2, Actions.sequence(action3,action4));									
						Mall.mall.imgDiamondFrame.addAction(action5);
						// Set only when the final front diamond lands, after the closing frame
						// pulse is queued.
						Mall.mall.scrollSwitch = false;
					}
					// Removes the whole group, including the blank mask, which ends the animation.
					remove();
				}
				else{
					frontDiamonds[index].remove();
				}
			}
		});
		// The delay is (5 - index) * 0.15, so index 4 waits 0.15 s and index 0 waits 0.75 s. Index
		// 0 therefore finishes last, which is why it alone is passed isLast = true.
		return Actions.sequence(Actions.delay((frontDiamonds.length-index) * .15f, action),action2);
	}
	private void createImages() {
		// sprites.get(i) below needs at least five regions under this name.
		Array<Sprite> sprites= atlas.createSprites("diamond_bunch/diamond");
		for (int k = 0; k < backDiamonds.length; k++) {
			backDiamonds[k] = new Image(atlas.findRegion("diamond_bunch/back_diamond"));
			// All four back diamonds are stacked at one spot, horizontally centred on x = 240.
			backDiamonds[k].setPosition(240-backDiamonds[k].getWidth()/2, 425+backDiamonds[k].getHeight());
			backDiamonds[k].setOrigin(backDiamonds[k].getWidth()/2,backDiamonds[k].getHeight()/2);
			addActor(backDiamonds[k]);
		}
		for (int i = 0; i < frontDiamonds.length; i++) {
			frontDiamonds[i] = new Image(sprites.get(i));
			// Centred origins make the 0.33 scale shrink each image around its middle.
			frontDiamonds[i].setOrigin(frontDiamonds[i].getWidth()/2,frontDiamonds[i].getHeight()/2);
			addActor(frontDiamonds[i]);
		}
		// Fixed layout positions for the five front diamonds, used as the arc start points.
		frontDiamonds[0].setPosition(199, 481);
		frontDiamonds[1].setPosition(251, 479);
		frontDiamonds[2].setPosition(188, 470);
		frontDiamonds[3].setPosition(254, 471);
		frontDiamonds[4].setPosition(219, 466);
	}
}
