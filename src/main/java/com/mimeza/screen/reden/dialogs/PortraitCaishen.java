/*
 * Shows a centred portrait with a particle effect over a full-screen blank mask. The popup closes
 * by itself after alive_duration seconds, or on a tap on the mask or back, and each of these
 * unpauses the game through Def. A tap on the portrait resets RedsData, switches music and adds
 * RedenGroup, StartDialog and LayerTop to the stage before removing the popup. The static pc holds
 * the latest instance so isOnFront can tell whether it is on a stage.
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyShrinkGroup;
import com.mimeza.screen.reden.LayerTop;
import com.mimeza.screen.reden.RedenGroup;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.util.WidgetFactory;
import com.mimeza.utils.Def;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class PortraitCaishen extends MyShrinkGroup implements
		OnClickBackListener {

	/**
	 * Seconds the popup stays before closing by itself.
	 */
	private final float alive_duration = 4;

	private Group pe_caishen;
	private Image blank_bg, portrait_caishen;

	/**
	 * Overwritten by every new instance, so isOnFront and the portrait listener refer to the
	 * latest one.
	 */
	private static PortraitCaishen pc;

	public PortraitCaishen() {
		super(false);
		pc = this;
	}

	private void setAutoVanish() {
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				disappear();
				// Auto-vanish, a tap on the mask and onClickBack unpause the game.
				Def.setGamePause(false);
			}
		});

		// The delay counts only while the portrait acts as part of a stage.
		portrait_caishen.addAction(Actions.delay(alive_duration, run));
	}

	public static boolean isOnFront() {
		return pc != null && pc.hasParent();
	}

	@Override
	public void setCurrOrigin() {
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	@Override
	public void setWidgetListeners() {
		blank_bg.addListener(new MyClickListener(blank_bg, false) {
			@Override
			public void onTouchUp() {
				disappear();
				Def.setGamePause(false);
			}
		});

		portrait_caishen.addListener(new MyClickListener(this, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().pauseMusic();
				MyMusic.getMusic().playRedenMusic();
				RedsData.resetData();
				// Adding order sets drawing order: LayerTop over StartDialog over RedenGroup.
				getStage().addActor(new RedenGroup());
				getStage().addActor(new StartDialog());
				getStage().addActor(new LayerTop());
				// The popup is removed directly, with no disappear animation and no setGamePause
				// call.
				pc.remove();
			}
		});
	}

	@Override
	public void initWidget() {
		blank_bg = WidgetFactory.getBlankMask();
		portrait_caishen = new Image(WidgetFactory
				.getTexture("imgs/screen/reden/dialog/"
						+ "portrait_caishen.png"));
		pe_caishen = WidgetFactory.createEffectGroup(
				"imgs/screen/reden/dialog/pe/reden_rob.pe", new String[] {
				"imgs/screen/reden/dialog/pe/reden_rob0.png",
				"imgs/screen/reden/dialog/pe/reden_rob2.png",
				"imgs/screen/reden/dialog/pe/reden_rob3.png", });

		setSize(portrait_caishen.getWidth(), portrait_caishen.getHeight());

		setAutoVanish();
	}

	@Override
	public void initPos() {
		// Centres the effect group on the portrait.
		pe_caishen.setPosition(portrait_caishen.getWidth() / 2,
				portrait_caishen.getHeight() / 2);

		setX(GlobalConfig.getScWidth() / 2 - getWidth() / 2);
		setY(GlobalConfig.getScHeight() / 2 - getHeight() / 2);

		// The mask is offset by the group's negative position so it starts at the screen origin;
		// on a 720 px screen with a 400 px portrait the group sits at x = 160 and the mask at x =
		// -160.
		blank_bg.setPosition(-getX(), -getY());
	}

	@Override
	public void addToCurrGroup() {
		addActor(blank_bg);
		addActor(portrait_caishen);
		addActor(pe_caishen);
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public boolean onClickBack() {
		disappear();
		Def.setGamePause(false);
		return true;
	}
}
