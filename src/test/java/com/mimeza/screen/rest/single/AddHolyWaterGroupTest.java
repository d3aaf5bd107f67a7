/*
 * Opens the holy water panel from the map and drives its buttons. A failed purchase writes a pay
 * log entry and leaves the bottles as they were. Using the one bottle adds 5 (20 to 25) and saves
 * both counts. With holy water at 30, the same button opens the level's GameBeforeGkTarget
 * instead.
 */
package com.mimeza.screen.rest.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.single.holy.HolySource;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AddHolyWaterGroupTest {

	/** From the holy water count on the map: buy 10 bottles (refused), use a bottle, play when full. */
	@Test
	public void useABottleBuyBottlesOrPlayWhenFull() {
		RestScreenNewTest.title();
		HolySource.myHolyWater = 20;
		Properties.myHolyWaterBottle = 1;
		Device.run("tap 240 400; wait 2; tap 130 818; wait 1");
		assertTrue(AddHolyWaterGroup.add.hasParent());

		Device.run("tap 322 269; wait 1");
		assertTrue(Device.out.toString().contains("toast: 支付失败"));
		// The first entry under the pay log tag must carry id 76, the request the buy button
		// makes.
		assertTrue(ShadowLog.getLogsForTag("pay").get(0).msg.startsWith("id=76,"));
		assertEquals(1, Properties.myHolyWaterBottle);

		// The use button turns one bottle into 5 holy water, and the panel closes afterwards.
		Device.run("tap 161 269; wait 1");
		assertEquals(25, HolySource.myHolyWater);
		assertEquals(0, Properties.myHolyWaterBottle);
		assertEquals(25, MyPreferences.getInt(HolySource.MY_HOLY_WATER, 0));
		assertEquals(0, MyPreferences.getInt("圣水瓶", -1));
		assertFalse(AddHolyWaterGroup.add.hasParent());
		assertEquals("the map's bars are back", 0, LeftButtons.lb.getX(), 0.5f);

		HolySource.myHolyWater = 30;
		Properties.gid = 7;
		Device.run("tap 130 818; wait 1; tap 161 269; wait 1");
		boolean target = false;
		// Any GameBeforeGkTarget among the stage's actors sets the flag; where it sits on the
		// stage does not matter.
		for (Object a : MyGame.myStage.getActors())
			target |= a instanceof GameBeforeGkTarget;
		assertTrue("play opens the level's target", target);
	}
}
