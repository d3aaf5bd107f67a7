/*
 * Dialog with a background and Bye and Play buttons, built from HolySource.atlasHs, which must be
 * loaded first. Bye runs the subclass's onIbtnByeClick, Play closes the container that holds this
 * dialog, and both play sound 15.
 */
package com.mimeza.single.holy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.mimeza.MyMusic;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;

public abstract class DialogHarvest extends Group {
	private Image imgBg;
	private ImageButton ibtnBye, ibtnPlay;
	public static final float duration = 0.3f;

	public DialogHarvest() {
		super();
		// Widgets must exist before they are positioned, wired and added.
		initWidget();
		initPosition();
		addListener();
		addedToGroup();
	}

	private void addListener() {
		ibtnBye.addListener(new MyClickListener(ibtnBye) {
			@Override
			public void onTouchUp() {
				onIbtnByeClick();
				MyMusic.getMusic().playSound(15);
			}
		});

		ibtnPlay.addListener(new MyClickListener(ibtnPlay) {
			@Override
			public void onTouchUp() {
				// Removes the dialog's parent rather than the dialog itself, so the dialog must
				// sit inside a container that is closed as a whole.
				DialogHarvest.this.getParent().remove();
				MyMusic.getMusic().playSound(15);
			}
		});
	}

	private void addedToGroup() {
		addActor(imgBg);
		addActor(ibtnBye);
		addActor(ibtnPlay);
	}

	private void initPosition() {
		ibtnBye.setPosition(126, 29);
		ibtnPlay.setPosition(240, 27);
	}

	public abstract void onIbtnByeClick();

	private void initWidget() {
		imgBg = new Image(
				HolySource.atlasHs.findRegion("dialog/dialog_harvest_deny"));
		ibtnBye = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_bye"));
		ibtnPlay = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_play"));
	}

}
