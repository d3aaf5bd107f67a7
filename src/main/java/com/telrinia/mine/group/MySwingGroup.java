/*
 * Dialog base that drops from the top edge to the vertical center of the configured screen, then
 * slides back up and removes itself at the same speed.
 */
package com.telrinia.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telrinia.config.GlobalConfig;

public abstract class MySwingGroup extends MySingleGroup {

	private float distance;
	private static final float swing_in_rate = 2100f;
	private static final float swing_out_rate = 2100f;

	public MySwingGroup() {
	}

	public MySwingGroup(boolean add_mask_bg) {
		super(add_mask_bg);
	}

	@Override
	public void setAppearAction() {
		// Overrides any position set in initPos: x is centered and y starts at the top edge.
		setX(GlobalConfig.getScWidth() / 2 - getWidth() / 2);
		float g_height = GlobalConfig.getScHeight();
		setY(g_height);
		// E.g. screen 850 high, group 400: distance = 850 - 225 = 625, duration about 0.3 s,
		// ending at y 225.
		distance = g_height - (g_height / 2 - getHeight() / 2);
		float duration = distance / swing_in_rate;
		addAction(Actions.moveBy(0, -distance, duration, Interpolation.swingOut));
	}

	@Override
	public void setDisappearAction() {
		// Reuses the distance from the appear step, moving up exactly as far as it came down.
		float duration = distance / swing_out_rate;
		Action move_down = Actions.moveBy(0, distance, duration, Interpolation.swingIn);
		Action removeThis = Actions.run(new Runnable() {

			@Override
			public void run() {
				remove();
			}
		});
		addAction(Actions.sequence(move_down, removeThis));
	}

	@Override
	public void onClickKeyBack(){
		disappear();
	}

	protected void disappear() {
		setDisappearAction();
	}

}
