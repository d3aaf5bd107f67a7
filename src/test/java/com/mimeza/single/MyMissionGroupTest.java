/*
 * Drives the day-1 mission panel from the map. With three levels passed it shows 3 of 10 and
 * go_finish, and a tap closes the panel and opens the current level's GameBeforeGkTarget. With ten
 * levels passed and the map rebuilt, the button reads receive. Its tap pays 3000 diamonds and a
 * bottle, marks mission 0 done in memory and preferences, and turns the button into iknow, which
 * closes the panel.
 */
package com.mimeza.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMissionGroupTest {

	private static String button() {
		// The atlas region name on the panel's button; the button's state is read from which image
		// it shows.
		return ((AtlasRegion) ((TextureRegionDrawable) MyMissionGroup.mission.btnReceive.getDrawable()).getRegion()).name;
	}

	/** Day 1's mission, pass 10 levels: go plays the current level; once done, claim its reward. */
	@Test
	public void missionShowsItsTargetGoesToItAndGivesItsReward() {
		RestScreenNewTest.title();
		// myGk entries 0 to 2 set to 1 and entry 3 set to 0 give three passed levels, the progress
		// the mission shows.
		for (int i = 0; i < 3; i++)
			Properties.myGk[i] = 1;
		Properties.myGk[3] = 0;
		Device.run("tap 240 400; wait 2; tap 430 420; wait 1");
		assertEquals(0, MyMissionGroup.mission.day_index);
		assertEquals(3, MyMissionGroup.completed_mission_num[0]);
		assertEquals(10, MyMissionGroup.mission_num[0]);
		assertEquals("go_finish", button());
		Device.run("tap 254 302; wait 1");
		assertFalse(MyMissionGroup.mission.hasParent());
		GameBeforeGkTarget target = null;
		for (Actor a : MyGame.myStage.getActors())
			if (a instanceof GameBeforeGkTarget)
				target = (GameBeforeGkTarget) a;
		assertTrue("go opens the current level", target != null);

		for (int i = 0; i < 10; i++)
			Properties.myGk[i] = 1;
		Properties.myGk[10] = 0;
		int money = Properties.myMoney;
		// Switching screens builds the map again, so the panel reopens with the ten passed levels.
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.run("wait 1; tap 430 420; wait 1");
		assertEquals("receive", button());
		Device.run("tap 254 302; wait 3");
		assertEquals(money + 3000, Properties.myMoney);
		assertEquals(1, Properties.myHolyWaterBottle);
		assertEquals(1, Properties.myMission[0]);
		assertEquals(1, MyPreferences.getInt("任务是否完成0", -1));
		assertEquals(money + 3000, MyPreferences.getInt("金钱", 0));
		assertEquals("iknow", button());
		Device.run("tap 254 302; wait 1");
		assertFalse(MyMissionGroup.mission.hasParent());
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);
	}
}
