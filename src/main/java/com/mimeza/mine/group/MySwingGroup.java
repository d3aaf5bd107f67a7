/*
 * Slides a panel, centred horizontally, down from the top edge to the middle of the screen. On the
 * back key it slides the panel up by the same amount and detaches it. The distance set on appear
 * is reused on disappear, so appear must run first.
 */
package com.mimeza.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telrinia.config.GlobalConfig;

public abstract class MySwingGroup extends MySingleGroup {
	
	/**
	 * 以下参数设置的一样，否则会出问题
	 */
	
	/**
	 * 	消失时的速率
	 */
	private static final float swing_in_rate = 2100;
	
	/**
	 * 	展现时的速率
	 */
	private static final float swing_out_rate = 2100;
	
	/**
	 * 移动的高度
	 */
	private float distance;
	
	
	public MySwingGroup() {}

	public MySwingGroup(boolean add_mask_bg) {
		super(add_mask_bg);
	}

	@Override
	public void setAppearAction() {
		setX((GlobalConfig.getScWidth() / 2 - getWidth() / 2));
		
		float y = GlobalConfig.getScHeight();
		setY(y);
		
		// Example: screen height 1280 and panel height 400 give a target y of 440, a distance of
		// 840 and a duration of 840 / 2100 = 0.4 s.
		distance = y - (GlobalConfig.getScHeight() / 2 - getHeight() / 2);
		
		final float swing_duration = distance / swing_out_rate;
		addAction(Actions.moveBy(0,  -distance, swing_duration, Interpolation.swingOut));
	}

	@Override
	public void setDisappearAction() {
		// Without a prior appear call the distance is 0, so the move is instant and removal
		// follows at once.
		final float swing_duration = distance / swing_in_rate;
		final Action moveBy = Actions.moveBy(0, distance, swing_duration, Interpolation.swingIn);
		final Action removeActor = Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
			}
		});
		addAction(Actions.sequence(moveBy, removeActor));
	}

	@Override
	public void onClickKeyBack() {
		disappear();
	}
	
	protected void disappear() {
		setDisappearAction();
	}
}
