/*
 * Dialog with Harvest and Wait buttons over the dialog_holy_water_enough background from
 * HolySource.atlasHs. Harvest runs the subclass's onIbtnHarvestClick; Wait asks the shared
 * HolySource.holySource to remove this dialog, so that instance must exist.
 */
package com.mimeza.single.holy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.mimeza.MyMusic;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;

public abstract class DialogHolyWaterEnough extends Group {

	private Image imgBg;
	private ImageButton ibtnHarvest, ibtnWait;

	public DialogHolyWaterEnough() {
		super();
		// Widgets are created before they are positioned, wired and added.
		initWidget();
		initPosition();
		addListener();
		addedToGroup();
	}

	private void addListener() {
		ibtnHarvest.addListener(new MyClickListener(ibtnHarvest) {
			@Override
			public void onTouchUp() {
				onIbtnHarvestClick();
				MyMusic.getMusic().playSound(15);
			}
		});

		ibtnWait.addListener(new MyClickListener(ibtnWait) {
			@Override
			public void onTouchUp() {
				// Closing is handed to HolySource rather than done by removing this group
				// directly.
				HolySource.holySource.removeDialogHolyWaterEnough();
				MyMusic.getMusic().playSound(15);
			}
		});
	}

	private void addedToGroup() {
		addActor(imgBg);
		addActor(ibtnHarvest);
		addActor(ibtnWait);
	}

	private void initPosition() {
		ibtnHarvest.setPosition(126,29);
		ibtnWait.setPosition(240,27);
	}

	public abstract void onIbtnHarvestClick();

	private void initWidget() {
		imgBg = new Image(HolySource.atlasHs.findRegion("dialog/dialog_holy_water_enough"));
		ibtnHarvest = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_harvest"));
		ibtnWait = Tools.createImageButton(HolySource.atlasHs.findRegion("btn_wait"));
	}

}
