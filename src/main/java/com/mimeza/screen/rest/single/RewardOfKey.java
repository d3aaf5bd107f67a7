/*
 * Builds a reward dialog centred on the screen that shows a key, a tip, the getKey count and one
 * button. The constructor loads the regions, places the children in group coordinates, adds them,
 * wires the clicks and starts the looping squash animations on the key and the button. addAction
 * has to be called separately to play the appear animation. Taps on the supplied translucent mask,
 * the back key and, when isOpenGk is true, the button all go through close. When isOpenGk is
 * false, the button opens a Mall over a new mask and leaves this dialog open.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class RewardOfKey extends Group implements OnClickBackListener {
	private TextureAtlas atlas;
	private Image imgBg, imgKey, imgCancel, imgTip, imgNum;
	boolean isOpen;

	/**
	 * The steps run in order: the positions and animation origins read image sizes, so the
	 * textures must be loaded first.
	 */
	public RewardOfKey(boolean isOpenGk, int getKey, Image translucent) {
		this.isOpen = isOpenGk;
		initTexture(isOpenGk, getKey);
		setPosition();
		addToGroup();
		addListener(isOpenGk, translucent);
		addKeyAction(imgKey);
		addBtnAction(imgCancel);
	}

	/**
	 * A Group has no size of its own, so the background's size is copied in first. The appear
	 * action then works on the dialog's real extent rather than on a 0 by 0 group.
	 */
	public void addAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	private void initTexture(boolean isOpenGk, final int getKey) {
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/reward.pack");
		// Index i holds the region "numbers/" + i, so the array can be indexed directly by a digit
		// from 0 to 9.
		final Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(Loader.loader.getLoad("imgs/others/settings/my_star/my_star.pack").findRegion("numbers/" + i));
		}
		this.imgBg = new Image(atlas.findRegion("bg"));
		this.imgCancel = new Image(atlas.findRegion(isOpenGk ? "open" : "more"));
		this.imgTip = new Image(atlas.findRegion(isOpenGk ? "tishi2" : "tishi1"));
		this.imgKey = new Image(atlas.findRegion("key"));
		// The image has no region of its own and draws only the getKey count. It passes the same
		// 355, 193 that setPosition gives it.
		this.imgNum = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, getKey, 355, 193);
			}
		};
	}

	private void setPosition() {
		// This centres the dialog on (240, 425), the middle of the 480 by 850 layout. For example,
		// a 300-wide background gets x = 240 - 150 = 90. The child positions below are relative to
		// the dialog.
		this.setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		this.imgCancel.setPosition(194, 53);
		this.imgKey.setPosition(184, 239);
		this.imgTip.setPosition(159, 171);
		this.imgNum.setPosition(355, 193);
	}

	private void addToGroup() {
		this.addActor(imgBg);
		this.addActor(imgCancel);
		this.addActor(imgKey);
		this.addActor(imgTip);
		this.addActor(imgNum);
	}

	private void addListener(final boolean isOpenGk, final Image translucent) {
		translucent.addListener(new MyClickListener(translucent) {
			@Override
			public void onTouchUp() {
				close();
			}
		});

		// The false argument to MyClickListener is passed only to this button and the other
		// pressable buttons, which also play their own down and up scale actions.
		imgCancel.addListener(new MyClickListener(imgCancel, false) {
			Image translucent;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				if (isOpenGk) {
					close();
				} else {
					// The Mall is added after the mask so it draws above it. Its onCancel removes
					// only this mask, and the reward dialog stays on the stage.
					translucent = Widgets.getImgMask();
					getStage().addActor(translucent);
					getStage().addActor(new Mall() {
						@Override
						public void onCancel() {
							translucent.remove();
						}
					});
				}
			}
		});
	}

	/**
	 * onCancel runs before the disappear action starts, so the subclass reacts at the moment of
	 * the close, not after the animation ends.
	 */
	final void close() {
		onCancel();
		MyAction.addDisappearScaleAction(this);
	}

	public abstract void onCancel();

	private void addKeyAction(Image img) {
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		// Scaling by (+0.1, -0.1) and then by (-0.1, +0.1) returns the key to its starting scale,
		// squashing it about the centred origin. One pass takes 0.3 + 0.3 + 3 seconds of pause =
		// 3.6 s. Three passes last 10.8 s, and forever restarts them.
		Action actLeftRight = Actions.scaleBy(0.1f, -0.1f, 0.3f);
		Action actUpDown = Actions.scaleBy(-0.1f, 0.1f, 0.3f);
		SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown, Actions.delay(3f));
		RepeatAction repeatedAction = Actions.repeat(3, sequence);
		img.addAction(Actions.forever(repeatedAction));
	}

	private void addBtnAction(Image img) {
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		// Unlike the key, this has no pause: each squash takes 0.5 + 0.5 = 1 s, so the button
		// pulses without stopping.
		Action actLeftRight = Actions.scaleBy(0.1f, -0.1f, 0.5f);
		Action actUpDown = Actions.scaleBy(-0.1f, 0.1f, 0.5f);
		SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown);
		RepeatAction repeatedAction = Actions.repeat(2, sequence);
		img.addAction(Actions.forever(repeatedAction));
	}

	/**
	 * The back key closes the dialog the same way a tap on the mask does, and the method always
	 * returns true.
	 */
	@Override
	public boolean onClickBack() {
		close();
		return true;
	}

}
