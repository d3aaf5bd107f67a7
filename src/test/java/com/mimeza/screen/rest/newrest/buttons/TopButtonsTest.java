/*
 * Checks the holy water refill by moving RESTORE_TIME into the past. Whole 5-minute intervals are
 * granted when the map opens, the leftover part of an interval stays in the saved time, and the
 * map's countdown grants one more when it runs out. The static count, the saved count and the
 * saved time are all checked.
 */
package com.mimeza.screen.rest.newrest.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.single.holy.HolySource;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopButtonsTest {

	private static long minutesAgo(double minutes) {
		// Time in milliseconds the given number of minutes before now; 12.5 minutes is 750000 ms
		// back.
		return System.currentTimeMillis() - (long) (minutes * 60000);
	}

	/** One holy water every 5 minutes, the time away included, up to 30, each interval once. */
	@Test
	public void refillTiming() {
		RestScreenNewTest.title();
		HolySource.myHolyWater = 20;
		// 12.5 minutes hold two whole intervals (20 to 22) and leave 2.5 minutes over, so the
		// saved time should move to 2.5 minutes ago and the countdown should read under 02:31.
		MyPreferences.putLong(HolySource.RESTORE_TIME, minutesAgo(12.5));
		Device.run("tap 240 400; wait 0.5");
		assertEquals("two whole intervals while away", 22, HolySource.myHolyWater);
		assertEquals(22, MyPreferences.getInt(HolySource.MY_HOLY_WATER, 0));
		assertEquals("the half interval counts on", minutesAgo(2.5),
				MyPreferences.getLong(HolySource.RESTORE_TIME, 0), 3000);
		assertTrue(TopButtons.tb.strCountDown.compareTo("02:31") < 0);

		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(0.5f);
		assertEquals("a new map grants nothing again", 22, HolySource.myHolyWater);

		// Two seconds short of a full interval: opening the map grants nothing, and the countdown
		// reaches zero during the next two-second idle.
		MyPreferences.putLong(HolySource.RESTORE_TIME, minutesAgo(5) + 2000);
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(0.5f);
		assertEquals(22, HolySource.myHolyWater);
		Device.idle(2);
		assertEquals("the countdown on the map grants one", 23, HolySource.myHolyWater);
		assertTrue(TopButtons.tb.strCountDown.compareTo("04:57") > 0);
		assertEquals(System.currentTimeMillis(), MyPreferences.getLong(HolySource.RESTORE_TIME, 0), 3000);

		MyPreferences.putLong(HolySource.RESTORE_TIME, minutesAgo(200));
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(0.5f);
		assertEquals("never above 30", 30, HolySource.myHolyWater);
		assertTrue(TopButtons.tb.imgEnergyMax.hasParent());
	}
}
