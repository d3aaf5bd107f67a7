/*
 * Drives the daily sign-in from the map. signDay taps one day's slot through the panel's XY table.
 * save writes the day index, the signed flag and the date straight into MyPreferences, so a test
 * can start anywhere in the 16-day cycle. The tests check which reward is paid and what is saved.
 */
package com.mimeza.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignGroupTest {
	/**
	 * The form sign_date is saved in, so comparing it with today formatted the same way checks the
	 * day saved.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private static boolean open() {
		// Checks for null first, so it can be called before any panel was built.
		return SignGroup.signGroup != null && SignGroup.signGroup.hasParent();
	}

	/** Opens the sign-in from the map and taps the slot of the given day of the cycle. */
	private static void signDay(int day) {
		Device.run("tap 430 705; wait 1");
		assertTrue(open());
		float[] xy = SignGroup.signGroup.XY[day];
		// The tap lands 40 and 35 from the slot's XY point, which is relative to the panel, so the
		// panel's own position is added.
		Device.run("tap " + (SignGroup.signGroup.getX() + xy[0] + 40) + " " + (SignGroup.signGroup.getY() + xy[1] + 35)
				+ "; wait 2.5");
	}

	private static void save(int day, boolean signed, Date date) {
		MyPreferences.putInt("sign_day_index", day);
		MyPreferences.putBoolean("signed", signed);
		MyPreferences.putStr("sign_date", DAY.format(date));
	}

	@Test
	public void signInGivesTodaysRewardOnce() {
		RestScreenNewTest.map();
		signDay(0);
		assertEquals("day 1: a holy water bottle", 1, Properties.myHolyWaterBottle);
		assertEquals(1, MyPreferences.getInt("圣水瓶", 0));
		assertTrue(MyPreferences.getBoolean("signed", false));
		assertEquals(DAY.format(new Date()), MyPreferences.getStr("sign_date", ""));
		Device.run("tap 433 595; wait 1");
		assertFalse(open());
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);

		signDay(0);
		assertEquals("signed today already", 1, Properties.myHolyWaterBottle);
		Device.run("back; wait 1");
		assertFalse(open());
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}

	/** The day moves on once a day after a signed day, skips nothing, and day 16 leads to day 1. */
	@Test
	public void signInCycle() {
		RestScreenNewTest.map();
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
		int money = Properties.myMoney;

		// Index 15, signed yesterday, wraps to index 0, which pays the bottle.
		save(15, true, yesterday);
		signDay(0);
		assertEquals("after day 16 comes day 1", 1, Properties.myHolyWaterBottle);
		assertEquals(0, MyPreferences.getInt("sign_day_index", -1));
		Device.run("back; wait 1");

		// Index 3, unsigned five days ago, stays at 3 and pays 999, however many days have passed.
		save(3, false, new Date(System.currentTimeMillis() - 5 * 24 * 3600 * 1000L));
		signDay(3);
		assertEquals("a day not signed stays the day to sign", money + 999, Properties.myMoney);
		Device.run("back; wait 1");

		save(14, true, yesterday);
		signDay(15);
		assertEquals(money + 999 + 5555, Properties.myMoney);
		Device.run("back; wait 1");

		// Both taps come on a day already signed, so neither pays and the saved index stays 15.
		signDay(0);
		signDay(15);
		assertEquals("the same day gives nothing more", money + 999 + 5555, Properties.myMoney);
		assertEquals(15, MyPreferences.getInt("sign_day_index", -1));
	}
}
