/*
 * Launches one light spot per selected icon from (144, 740), staggered by timeSpan. Each spot
 * fades in, glides to its icon's center, then grows and fades while converting the icon through
 * IconM.iconM.turnToSE and decrementing MyMap.condition[0]. After the last spot finishes, the
 * group removes itself and calls IconM.iconM.eliminateSE.
 */
package com.mimeza.screen.game.icon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.others.MyMap;
import com.mimeza.utils.Tools;

import java.util.List;

/***
 * 连锁消除时光点从状态框依次飞向所有选定的图标并将其转为特殊图标，此程序即此功能的显示程序
 *
 */
public class LastSteps extends Group {

	float timeSpan = .2f;
	private List<MyIcon> selectedIcons;

	public LastSteps(List<MyIcon> selectedIcons) {
		this.selectedIcons = selectedIcons;
		// The array must exist before createSpots fills it, and setActions runs after because each
		// action reads lightSpots[0].
		lightSpots = new Image[selectedIcons.size()];
		createSpots();
		setActions();
	}

	private void setActions() {
		for (int i = 0; i < selectedIcons.size(); i++) {
			// Spot i starts i * 0.2 s late and all spots' steps last equally long, so the last
			// index finishes last and only its sequence carries the cleanup.
			if (i == selectedIcons.size() - 1) {
				Action fnalAct = Actions.run(new Runnable() {
					public void run() {
						LastSteps.this.remove();
						IconM.iconM.eliminateSE();
					}
				});
				lightSpots[i].addAction(Actions.sequence(getLightSpotSequenceAction(selectedIcons.get(i), i
						* timeSpan), fnalAct));
			} else {
				lightSpots[i].addAction(getLightSpotSequenceAction(selectedIcons.get(i), i * timeSpan));
			}
		}
	}

	private Action getLightSpotSequenceAction(final MyIcon icon, float timeSpan) {
		Action a1 = Actions.fadeIn(0.3f, Interpolation.linear);
		// Adding 30 targets the middle of the icon's 60-unit cell; lightSpots[0] supplies the size
		// because every spot uses the same texture.
		Action a2 = Actions.moveTo(icon.x + 30 - lightSpots[0].getWidth() / 2, icon.y + 30 - lightSpots[0].getHeight()
				/ 2, 0.5f, Interpolation.sine);
		Action a3 = Actions.scaleTo(2, 2, 0.3f, Interpolation.linear);
		Action a4 = Actions.fadeOut(0.3f, Interpolation.linear);
		 RunnableAction runAct=Actions.run(new Runnable() {
			@Override
			public void run() {
				MyMap.condition[0]--;
				IconM.iconM.turnToSE(icon);
			}
		});
		// The conversion fires 0.2 s into the 0.3 s grow-and-fade, so the icon changes while the
		// spot is still visible.
		Action dishu = Actions.parallel(a3, a4, Actions.delay(0.2f, runAct));
		return Actions.sequence(Actions.delay(timeSpan), a1, a2, dishu);
	}

	private Image[] lightSpots;

	private void createSpots() {
		for (int i = 0; i < lightSpots.length; i++) {
			lightSpots[i] = new Image(Tools.getTexture("imgs/screen/game/light_spot.png"));
			lightSpots[i].setOrigin(lightSpots[i].getWidth() / 2, lightSpots[i].getHeight() / 2);
			lightSpots[i].setColor(new Color(1, 1, 1, 0));
			lightSpots[i].setPosition(144, 740);
			this.addActor(lightSpots[i]);
		}
	}
}
