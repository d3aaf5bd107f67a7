/*
 * Plays a looping swipe hint. A hand tilts as if pressing, switches to its pressed drawable,
 * slides 80 pixels in the chosen direction and fades. Meanwhile a circle grows in under it, slides
 * the same way and fades out larger. When the hand's sequence ends, both images are moved back and
 * initImages queues the next cycle.
 */
package com.mimeza.others;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.utils.Tools;

public class GuideHand extends Group {

	public static enum Direction {

		LEFT, RIGHT, UP, DOWN

	}

	private static final float distance = 80f;

	private static final float duration = 0.65f;

	/**
	 * Set by getMoveAction and read by the reset runnables, which subtract them to undo the
	 * relative slide.
	 */
	private float offsetX;
	private float offsetY;

	final TextureRegionDrawable hand0 = new TextureRegionDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand0.png")));
	final TextureRegionDrawable hand1 = new TextureRegionDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand1.png")));
	private Image circle;
	private Image hand;
	
	private Direction direction;
	
	public GuideHand(Direction direction) {
		this.direction = direction;
		initImages();
	}
	
	private void addActions() {
		
		
		Action handRotate0 = Actions.rotateBy(-27, 0.2f);
		Action handRotate1 = Actions.rotateBy(27, 0.1f);
		
		Action afterRotate = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				hand.setDrawable(hand1);
			}
		}); 
		
		Action handMove = getMoveAction(direction);
		Action circleMove = getMoveAction(direction);
		
		 Action greatenCircle0 = Actions.scaleTo(1, 1, 0.13f, Interpolation.linear);
		 Action fadeInCircle = Actions.fadeIn(0.13f, Interpolation.linear);
		 Action showUpCircle = Actions.parallel(greatenCircle0,fadeInCircle); 
		 
		 Action greatenCircle1 = Actions.scaleTo(1.4f, 1.4f, 0.13f, Interpolation.linear);
		 
		 Action fadeOuCircle = Actions.fadeOut(0.13f, Interpolation.linear);
		 Action vanishCircle = Actions.parallel(greatenCircle1,fadeOuCircle); 
		 
		 Action fadeOutHand = Actions.fadeOut(0.13f, Interpolation.linear);
		 
		 Action afterCirleFadeOut = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				circle.setScale(0);
				circle.setPosition(circle.getX() - offsetX, circle.getY() - offsetY);
			}
		 });
		 
		 Action afterHandFadeOut = Actions.run(new Runnable() {
				
			@Override
			public void run() {
				hand.setDrawable(hand0);
				hand.setPosition(hand.getX() - offsetX, hand.getY() - offsetY);
			}
		 });
		
		
		// The hand starts moving at 0.2 + 0.2 + 0.1 + 0.13 = 0.63 s and the circle at 0.5 + 0.13 =
		// 0.63 s, so they slide together, and both sequences end at 2.41 s.
		Action sequenceHand = Actions.sequence(Actions.delay(0.2f), handRotate0, handRotate1, afterRotate,
				 Actions.delay(0.13f) ,handMove, fadeOutHand, afterHandFadeOut, Actions.delay(1f));
		Action sequenceCircle = Actions.sequence(Actions.delay(0.5f), showUpCircle, circleMove,
				 vanishCircle, afterCirleFadeOut, Actions.delay(1f));
		
		
		circle.addAction(sequenceCircle);
		hand.addAction(Actions.sequence(sequenceHand, Actions.run(new Runnable() {
			
			@Override
			public void run() {
				
				// fadeOutHand left the hand's alpha at 0, so it is restored here; the circle
				// regains its alpha through its own fade-in.
				hand.setColor(1, 1, 1, 1);
				// The images already exist, so this only re-adds them and queues a fresh cycle,
				// which makes the loop.
				initImages();
			}
		})));
		
	}

	private Action getMoveAction(Direction direction) {

		// Each direction sets one axis and leaves the other at its earlier value, which starts at
		// 0. For RIGHT this yields moveBy(80, 0) over 0.65 s.
		switch (direction) {
		case LEFT:
			offsetX = -distance;
			break;
		case RIGHT:
			offsetX = distance;
			break;
		case UP:
			offsetY = distance;
			break;
		case DOWN:
			offsetY = -distance;
		default:
			break;
		}
		return Actions.moveBy(offsetX, offsetY, duration, Interpolation.linear);
	}

	private void initImages() {

		if (hand == null) {
			hand = new Image(hand0);
			// Called from the constructor while the group's own x and y are still 0, so the hand
			// sits just left of and below the group origin.
			hand.setPosition(getX() - 5,  getY() - hand.getHeight() + 12);
			// With originY left at its default of 0, the tilt pivots on the bottom-right corner.
			hand.setOriginX(hand.getWidth());
		}

		if (circle == null) {
			circle = new Image(Tools.getTexture("imgs/others/guidance/circle.png"));
			circle.setOrigin(circle.getWidth() / 2, circle.getHeight() / 2);
			circle.setScale(0);
			circle.setColor(1, 1, 1, 0);
			// Centred on the group origin and hidden by zero scale and alpha until it fades in.
			circle.setPosition(getX() - circle.getWidth() / 2, getY() - circle.getHeight() / 2);
		}

		addActor(circle);
		addActor(hand);
		addActions();
	}
}
