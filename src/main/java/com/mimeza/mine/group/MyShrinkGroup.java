/*
 * Pops a panel in by scaling it from 0 to full size with a swing-out ease. On the back key it
 * scales the panel back to 0 and then detaches it, and both animations last 0.3 seconds.
 */
package com.mimeza.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class MyShrinkGroup extends MySingleGroup{
	
	/**
	 * 缩小效果动画时间
	 */
	private final float shrink_duration = 0.3f;
	
	public MyShrinkGroup() {}
	
	public MyShrinkGroup(boolean add_mask_bg) {
		super(add_mask_bg);
	}

	@Override
	public void setAppearAction() {
		// Scaling pivots on the origin, so the origin must be set before the scale starts or the
		// panel drifts while growing.
		setCurrOrigin();
		setScale(0);
		addAction(Actions.scaleTo(1, 1, shrink_duration, Interpolation.swingOut));
	}
	
	@Override
	public void setDisappearAction() {
		final Action scaleTo = Actions.scaleTo(0, 0, shrink_duration, Interpolation.swingIn);
		final Action removeActor = Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
			}
		});
		// Removal is queued after the shrink, so the panel detaches only once it is fully shrunk.
		addAction(Actions.sequence(scaleTo, removeActor));
	}

	/**
	 * 在添加到舞台前设置好缩放中心，不然会出现偏移
	 * 设置缩放组件的中心为当前组件的中心：setOrigin(getWidth() / 2, getHeight() / 2);
	 */
	public abstract void setCurrOrigin();
	
	@Override
	public void onClickKeyBack() {
		disappear();
	}
	
	protected void disappear() {
		setDisappearAction();
	}
}
