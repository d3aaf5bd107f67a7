package com.mimeza.single.holy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.OldMapTest;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The holy water source, opened from the old map: the holy water bubble, then the panel's "save"
 * button. The first launch leaves both level-1 collectors full of diamonds.
 */
@RunWith(RobolectricTestRunner.class)
public class HolySourceTest {

	/** Taps on the stuff above collectors 0 and 1, once a frame has shown it. */
	private static final String[] STUFF = { "wait 0.1; tap 404 338; wait 1", "wait 0.1; tap 214 425; wait 1" };
	private static final String UPGRADE = "tap 240 38; wait 1", UPGRADE_IN_DIALOG = "tap 310 58; wait 2";

	private static String openSource(int water, int money) {
		OldMapTest.toLevelMap();
		HolySource.myHolyWater = water;
		Properties.myMoney = money;
		OldMapTest.toOldMap();
		Device.run("tap 50 729; wait 1; tap 158 298; wait 1");
		return Device.show();
	}

	/** Collector index is full of stuff (0 water, 2 diamonds) from long ago. */
	private static void fill(int index, int stuff) {
		MyPreferences.putInt(String.format(HolySource.COLLECTOR_STUFF, index), stuff);
		Collector.collectors[index].startTime = System.currentTimeMillis() - 24 * 3600 * 1000L;
	}

	@Test
	public void collectDiamonds() {
		assertTrue(openSource(20, 0).contains("HolySource"));
		Device.run(STUFF[1]);
		assertEquals(1000, Properties.myMoney);
		assertEquals(1000, MyPreferences.getInt("金钱", 0));
		assertEquals(2, MyPreferences.getInt(HolySource.HOLY_SOURCE_COLLECT_TIMES, 0));
		String source = Device.show();
		assertEquals(2, source.split("region water_red").length - 1);
		assertEquals(1, source.split("region water_blue").length - 1);
	}

	@Test
	public void harvestWaterWhenThePoolIsFull() {
		openSource(29, 0);
		fill(0, Collector.HOLY_WATER);
		fill(1, Collector.HOLY_WATER);
		Device.run(STUFF[0]);
		assertEquals(30, HolySource.myHolyWater);
		Device.run(STUFF[1]);
		assertTrue(Device.show().contains("region dialog/dialog_holy_water_enough"));
		Device.run("tap 246 388; wait 1");
		assertFalse(Device.show().contains("dialog_holy_water_enough"));
		assertEquals(1, HolySource.holySource.collectTimes);
		assertEquals(30, HolySource.myHolyWater);
	}

	@Test
	public void upgradeToLevel2() {
		openSource(20, 130000);
		Device.run(UPGRADE);
		assertTrue(Device.show().contains("region dialog/dialog_upgrade_tolevel2"));
		Device.run(UPGRADE_IN_DIALOG);
		assertEquals(2, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		assertEquals(10000, Properties.myMoney);
		assertEquals(3, Device.show().split("region collector\n").length - 1);
		// leaving the source and the panel shows the map again, with no upgrade dialog left
		Device.run("tap 430 800; wait 1; tap 422 597; wait 1");
		String map = Device.show();
		assertFalse(map.contains("HolySource"));
		assertFalse(map.contains("dialog_upgrade"));
	}

	/** Three collects a day; the fourth tap offers to leave. A new day gives three again. */
	@Test
	public void dailyLimits() {
		openSource(20, 0);
		Device.run(STUFF[0] + ";" + STUFF[1]);
		fill(0, Collector.DIAMOND);
		Device.run(STUFF[0]);
		assertEquals(0, MyPreferences.getInt(HolySource.HOLY_SOURCE_COLLECT_TIMES, -1));
		int money = Properties.myMoney;
		fill(0, Collector.DIAMOND);
		Device.run(STUFF[0]);
		assertTrue(Device.show().contains("region dialog/dialog_harvest_deny"));
		assertEquals(money, Properties.myMoney);
		Device.run("tap 246 388; wait 1");
		assertFalse(Device.show().contains("dialog_harvest_deny"));
		// the title screen refills the source on a new day
		MyPreferences.putStr(HolySource.DATE_OF_TODAY, "2000-01-01");
		HolySource.myHolyWater = 3;
		MyGame.mg.switchScreen(MyGame.SCREEN_START);
		Device.idle(1);
		assertEquals(3, MyPreferences.getInt(HolySource.HOLY_SOURCE_COLLECT_TIMES, -1));
		assertEquals(30, HolySource.myHolyWater);
	}

	/** 120,000 diamonds to level 2, 300,000 to level 3; level 3 is the top. */
	@Test
	public void upgradeCosts() {
		openSource(20, 119999);
		Device.run(UPGRADE + ";" + UPGRADE_IN_DIALOG);
		assertEquals(1, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		assertEquals(119999, Properties.myMoney);
		Properties.myMoney = 120000;
		Device.run(UPGRADE_IN_DIALOG);
		assertEquals(2, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		assertEquals(0, Properties.myMoney);
		Properties.myMoney = 299999;
		Device.run(UPGRADE);
		assertTrue(Device.show().contains("region dialog/dialog_upgrade_tolevel3"));
		Device.run(UPGRADE_IN_DIALOG);
		assertEquals(2, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		Properties.myMoney = 300000;
		Device.run(UPGRADE_IN_DIALOG);
		assertEquals(3, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		assertEquals(0, Properties.myMoney);
		Device.run(UPGRADE);
		assertFalse(Device.show().contains("dialog_upgrade"));
	}
}
