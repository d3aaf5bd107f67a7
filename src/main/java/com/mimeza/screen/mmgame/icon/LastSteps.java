/*
 * Plays one light spot per selected icon, each starting 0.2 seconds after the previous one. Every
 * spot fades in at (28, 813), flies to its icon, then grows and fades while a delayed callback
 * decrements the map's steps and turns that icon via MMIconM. Only the last spot's sequence ends
 * by removing this group and calling eliminateSE; since it starts last with equal durations, that
 * runs after every icon is handled. With an empty list no spot or final callback exists.
 */
package com.mimeza.screen.mmgame.icon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.utils.Tools;

import java.util.List;

public class LastSteps extends Group{
	private List<MMIcon> selectedIcons;
	float timeSpan = 0.2f;
	private Image[] lightSpots;// 光点
	
	public LastSteps(List<MMIcon>selectedIcons){
		this.selectedIcons = selectedIcons;
		lightSpots = new Image[selectedIcons.size()];
		createSpots();
		setActions();
	}
	
	private void setActions() {
		// 光点动画
		for (int i = 0; i < selectedIcons.size(); i++) {
			if(i==selectedIcons.size()-1){
				Action finalAct = Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
						MMIconM.iconM.eliminateSE();
					}
				});
				lightSpots[i].addAction(Actions.sequence(getLightSpotSequenceAction(selectedIcons.get(i), i*timeSpan), finalAct));
			}else{
				lightSpots[i].addAction(getLightSpotSequenceAction(selectedIcons.get(i), i*timeSpan));
			}
		}
	}

	private Action getLightSpotSequenceAction(final MMIcon icon, float timeSpan){
		Action fadeIn = Actions.fadeIn(0.3f, Interpolation.linear);
		// Aims the spot's centre at the icon's x and y plus 30. Spot 0's size is used for every
		// spot, since all spots load the same texture.
		Action jet = Actions.moveTo(icon.x+30-lightSpots[0].getWidth()/2, icon.y+30-lightSpots[0].getHeight()/2, 0.5f, Interpolation.sine);
		Action scaleTo = Actions.scaleTo(2f, 2f, 0.3f, Interpolation.linear);
		Action fadeOut = Actions.fadeOut(0.3f, Interpolation.linear);
		RunnableAction run = Actions.run(new Runnable() {
			@Override
			public void run() {
				MMMap.myMap.decreaseSteps();
				MMIconM.iconM.turnToSE(icon);
			}
		});
		// The callback fires 0.2 s into the 0.3 s vanish, while the spot is still partly visible.
		Action vanish = Actions.parallel(scaleTo, fadeOut, Actions.delay(0.2f, run));
		return Actions.sequence(Actions.delay(timeSpan),fadeIn, jet, vanish);
	}
	
	private void createSpots() {
		for (int i = 0; i < lightSpots.length; i++) {
			lightSpots[i] = new Image(Tools.getTexture("imgs/screen/game/light_spot.png"));
			lightSpots[i].setOrigin(lightSpots[i].getWidth()/2, lightSpots[i].getHeight()/2);// 圆心取自身圆心
			lightSpots[i].setColor(new Color(1, 1, 1, 0));// 透明
			lightSpots[i].setPosition(28, 813);
			addActor(lightSpots[i]);
		}
	}
}
