/*
 * Asks the player to start a reden round over a mask at 0.8 alpha whose tap-to-close is disabled.
 * The start button sets RedsData's start and stop flags, removes the dialog through the static sd
 * and, only while RedsData.getJishi() is false, sets it to true and decreases the remaining
 * entries. Cancel and back only hide the dialog.
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.utils.Loader;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class StartDialog extends MySwingGroup implements OnClickBackListener {

	private Image imgBg;
	private Image btnStart;
	private Image btnCancel;
	private TextureAtlas atlas;
	/**
	 * Latest instance; the start listener removes the dialog through it.
	 */
	public static StartDialog sd;

	public StartDialog() {
		super();
		sd = this;
		((MyClickListener) mask_bg.getListeners().get(0)).setDisable(true);
		mask_bg.setColor(1, 1, 1, 0.8f);
	}

	@Override
	public void setWidgetListeners() {

		btnCancel.addListener(new MyClickListener(btnCancel) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				disappear();
			}
		});
		btnStart.addListener(new MyClickListener(btnStart) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				RedsData.setStart(true);
				RedsData.setStop(false);
				StartDialog.sd.remove();
				// Entries are taken once: later starts skip this while the jishi flag stays true.
				if (!RedsData.getJishi()) {
					RedsData.setJishi(true);
					RedsData.decreaseTimesOfEntries();
				}
			}
		});
	}

	@Override
	public void initWidget() {
		// Regions come from the main reden atlas through Loader, since getAtlasPath returns null.
		atlas = Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack");
		imgBg = new Image(atlas.findRegion("startDialog/bg"));
		btnCancel = new Image(atlas.findRegion("btn_close"));
		btnStart = new Image(atlas.findRegion("startDialog/btn_lijikaiqiang"));
		setSize(imgBg.getWidth(), imgBg.getHeight());
	}

	@Override
	public void initPos() {
		btnCancel.setPosition(imgBg.getWidth() - btnCancel.getWidth(), imgBg
				.getHeight() - btnCancel.getHeight());
		// imgBg is never moved here, so its y is 0 and the button sits 22 px above the bottom.
		btnStart.setPosition(imgBg.getWidth() / 2 - btnStart.getWidth() / 2,
				imgBg.getY() + 21 + 1);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(btnCancel);
		addActor(btnStart);
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public boolean onClickBack() {
		disappear();
		return true;
	}
}
