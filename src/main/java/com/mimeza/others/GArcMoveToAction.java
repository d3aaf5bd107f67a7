package com.mimeza.others;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves an actor along a circular arc from its position when the action starts to (dstX, dstY).
 * The arc also passes through (x, y); callers give a point one pixel from the actor towards the
 * destination, so it fixes the direction in which the actor sets off. When the three points lie
 * on a line the actor moves straight.
 */
public class GArcMoveToAction extends TemporalAction {
	private float dstX, dstY, x, y;
	private float startX, startY;
	private double centerX, centerY, radius, startAngle, sweep;
	private boolean straight;

	public static GArcMoveToAction arcMoveTo(float dstX, float dstY, float x, float y, float duration,
			Interpolation interpolation) {
		GArcMoveToAction action = Actions.action(GArcMoveToAction.class);
		action.dstX = dstX;
		action.dstY = dstY;
		action.x = x;
		action.y = y;
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	@Override
	protected void begin() {
		startX = target.getX();
		startY = target.getY();
		// Circumcentre of start, (x, y) and destination, taken relative to the start point.
		double vx = x - startX, vy = y - startY;
		double ex = dstX - startX, ey = dstY - startY;
		double v2 = vx * vx + vy * vy, e2 = ex * ex + ey * ey;
		double d = 2 * (vx * ey - vy * ex);
		straight = Math.abs(d) <= 1e-6 * Math.sqrt(v2 * e2);
		if (straight) {
			return;
		}
		double cx = (ey * v2 - vy * e2) / d;
		double cy = (vx * e2 - ex * v2) / d;
		centerX = startX + cx;
		centerY = startY + cy;
		radius = Math.sqrt(cx * cx + cy * cy);
		startAngle = Math.atan2(-cy, -cx);
		sweep = Math.atan2(dstY - centerY, dstX - centerX) - startAngle;
		// d > 0 means the points turn counter-clockwise, so the angle must grow.
		if (d > 0 && sweep < 0) {
			sweep += 2 * Math.PI;
		} else if (d < 0 && sweep > 0) {
			sweep -= 2 * Math.PI;
		}
	}

	@Override
	protected void update(float percent) {
		if (straight) {
			target.setPosition(startX + (dstX - startX) * percent, startY + (dstY - startY) * percent);
			return;
		}
		double angle = startAngle + sweep * percent;
		target.setPosition((float) (centerX + radius * Math.cos(angle)), (float) (centerY + radius * Math.sin(angle)));
	}
}
