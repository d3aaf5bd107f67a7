package com.mimeza.single.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.ShareUtils;
import com.talrenix.gwlm.Device;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month match from the map's season button: a round, entries, help and the reward gallery. */
@RunWith(RobolectricTestRunner.class)
public class MonthMatchTest {

	/** Launches the game and goes to the map, past the first-run gift, the map's guide and its gift bag. */
	static void toMap() {
		Device.start();
		Device.idle(6);
		if (Device.show().contains("region btn_get"))
			Device.run("tap 237 261; wait 1");
		Device.run("tap 240 500; wait 4");
		if (Device.show().contains("region dialogs/rest/dialog0"))
			Device.run("tap 240 300; wait 1; tap 240 300; wait 1");
		if (Device.show().contains("region propOfBg"))
			Device.run("tap 365 550; wait 1");
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		// no chest waiting over the panel
		MatchData.setYesterdayReds(0);
		MatchData.setLastMonthReds(0);
	}

	/** Sets the entries left: daily, monthly. */
	static void entries(int day, int month) {
		MatchData.setMtd(day);
		MatchData.addMtm(month - MatchData.getMtm());
	}

	static <T> T onStage(Class<T> type) {
		return find(MyGame.myStage.getRoot(), type);
	}

	private static <T> T find(Group group, Class<T> type) {
		for (Actor a : group.getChildren()) {
			T found = type.isInstance(a) ? type.cast(a) : a instanceof Group ? find((Group) a, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static int leaves() {
		int n = 0;
		for (int[] row : MMMap.siye_array)
			for (int v : row)
				n += v > 0 ? 1 : 0;
		return n;
	}

	@Test
	public void roundFromTheSeasonButtonRunsFourPagesToTheVictoryThenTheOldMap() {
		toMap();
		entries(1, 0);
		int money = Properties.myMoney, bottles = Properties.myHolyWaterBottle;
		int day = MatchData.getCurrDayReds(), month = MatchData.getCurrMonthReds();
		Device.run("tap 430 515; wait 2");
		assertNotNull(onStage(MonthMatch.class));
		Device.run("tap 240 338; wait 5");
		assertEquals(0, MatchData.getMtd());
		assertEquals(MyGame.SCREEN_MMGAME, MyGame.getCurrentScreen());
		assertEquals(8, MMMap.layout.length - 1);
		assertEquals(7, MMMap.layout[0].length);
		assertEquals(30, MMMap.myMap.getSteps());
		for (int page = 0; page < 4; page++) {
			assertEquals(page, MMMap.myMap.getPageId());
			// the dumpling at row 6 moves down: a line of 5 dumplings next to the page's 7 reds
			Device.run("drag 240 330 240 270");
			int dropped = 0, steps = 0;
			for (int t = 0; t < 300 && MMMap.myMap.getPageId() == page && !MMIconM.iconM.lastStepsFlag; t++) {
				Device.idle(0.05f);
				steps = dropped == 0 ? MMMap.myMap.getSteps() : steps;
				dropped = Math.max(dropped, leaves());
			}
			assertEquals("leaves the cat dropped", 3, dropped);
			assertEquals(7 * (page + 1), MMMap.myMap.getCollectedReds());
			if (page == 0)
				assertEquals(29, steps);
			Device.idle(page < 3 ? 6 : 0);
		}
		assertTrue(MMIconM.iconM.lastStepsFlag);
		for (int t = 0; t < 120 && onStage(MyVictoryView.class) == null; t++)
			Device.idle(1);
		assertNotNull(onStage(MyVictoryView.class));
		assertEquals(848, Properties.myMoney - money);
		assertEquals(1, Properties.myHolyWaterBottle - bottles);
		assertEquals(28, MatchData.getCurrDayReds() - day);
		assertEquals(28, MatchData.getCurrMonthReds() - month);
		assertTrue("the round's score feeds the score achievement", MMGameView.score > 0 && MySuccess.CJ[0][5] == MMGameView.score);
		// closing the victory leaves for the old map, with the month-match panel over it
		Device.run("tap 429 659; wait 3");
		assertEquals(MyGame.SCREEN_REST, MyGame.getCurrentScreen());
		assertNotNull(onStage(MonthMatch.class));
		Device.run("tap 456 811; wait 2");
		assertNull(onStage(MonthMatch.class));
		assertNotNull(onStage(RestGroup.class));
		assertEquals(money + 848, Properties.myMoney);
	}

	@Test
	public void oneFreeEntryEachNetworkDay() {
		Device.start();
		Device.idle(6);
		MyPreferences.putStr("str_last_date", "2000-01-01");
		MyPreferences.putInt("mm_times_day", 0);
		MyPreferences.putInt("dayEnvelope", 40);
		MyPreferences.putInt("playNormalTimes", 2);
		MyPreferences.putBoolean("isShareToGetTimes", true);
		MyPreferences.Finish();
		// the saved data is read as the game starts
		MyRms.rms.readData();
		assertEquals(1, MatchData.getMtd());
		assertEquals(0, MatchData.getCurrDayReds());
		assertEquals(0, MatchData.getPnt());
		assertFalse(MatchData.isShared());
		// a second start on the same day gives none
		MatchData.setMtd(0);
		MyRms.rms.saveData();
		MyRms.rms.readData();
		assertEquals(0, MatchData.getMtd());
	}

	@Test
	public void twoEntriesAfterTheSecondNormalLevelStartedWithHolyWater() {
		toMap();
		entries(0, 0);
		MatchData.resetPnt();
		HolySource.myHolyWater = 30;
		// with no entries left, Start offers normal levels; Play closes the panel
		Device.run("tap 430 515; wait 2; tap 240 338; wait 2; tap 333 297; wait 1");
		assertNull(onStage(MonthMatch.class));
		for (int level = 1; level <= 3; level++) {
			Device.run("tap 150 138; wait 2; tap 240 215; wait 3");
			assertEquals(MyGame.SCREEN_GAME, MyGame.getCurrentScreen());
			assertEquals(level < 2 ? 0 : 2, MatchData.getMtd());
			MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
			Device.idle(3);
		}
	}

	@Test
	public void shareToAChatGivesOneEntryADay() {
		toMap();
		entries(0, 0);
		while (!MatchData.isPntOverLimit())
			MatchData.increasePnt();
		MatchData.setShared(false);
		Device.run("tap 430 515; wait 2; tap 240 338; wait 2");
		assertNotNull(onStage(GetMMatchTimes.class));
		// the share button; WeChat answers the share to a chat
		Device.run("tap 323 294; wait 2");
		assertEquals(1, MatchData.getMtd());
		assertNull(onStage(GetMMatchTimes.class));
		ShareUtils.shareWx(2);
		Device.idle(2);
		assertEquals(1, MatchData.getMtd());
		// nothing is left over the panel: Start is reached
		Device.run("tap 240 338; wait 3");
		assertEquals(MyGame.SCREEN_MMGAME, MyGame.getCurrentScreen());
		assertEquals(0, MatchData.getMtd());
	}

	@Test
	public void buyingThreeEntriesIsRefusedByTheBillingStandIn() {
		toMap();
		entries(0, 0);
		MatchData.resetPnt();
		Device.run("tap 430 515; wait 2; tap 240 338; wait 2; tap 147 297; wait 2");
		assertTrue(Device.out.toString().contains("toast: 购买失败"));
		assertEquals(0, MatchData.getMtm());
		assertNotNull(onStage(GetMMatchTimes.class));
		GameInterface.paid = true;
		try {
			Device.run("tap 147 297; wait 2");
		} finally {
			GameInterface.paid = false;
		}
		assertEquals(3, MatchData.getMtm());
		assertEquals(3, MyPreferences.getInt("mm_times_month", 0));
		assertNull(onStage(GetMMatchTimes.class));
		// Start spends a monthly entry once the daily ones are gone
		Device.run("tap 240 338; wait 3");
		assertEquals(MyGame.SCREEN_MMGAME, MyGame.getCurrentScreen());
		assertEquals(2, MatchData.getMtm());
	}

	@Test
	public void helpListScrollsAndSnapsBack() {
		toMap();
		Device.run("tap 430 515; wait 2");
		String before = Device.show();
		assertTrue(before, before.contains("[123,121 60x42] region help/help0"));
		Device.run("drag 240 40 240 200; wait 1");
		assertFalse(Device.show().contains("[123,121 60x42] region help/help0"));
		Device.run("drag 240 200 240 40; wait 1");
		assertTrue(Device.show().contains("[123,121 60x42] region help/help0"));
	}

	@Test
	public void rewardGalleryAndTheChestsOfYesterdayAndLastMonth() {
		toMap();
		Device.run("tap 430 515; wait 2; tap 424 550; wait 1");
		assertTrue(Device.show(), Device.show().contains("[180,490 120x120] region reward/reward1"));
		// a fast drag past one page, back under it before the release, still lands on a page
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown(25, 400, 0, 0);
		for (int x : new int[] { 85, 470, 195 }) {
			Device.idle(0.02f);
			in.touchDragged(x, 400, 0);
		}
		in.touchUp(195, 400, 0, 0);
		Device.idle(1);
		assertTrue(Device.show(), Device.show().contains("[180,490 120x120] region reward/reward0"));
		Device.run("tap 240 550; wait 0.5");
		assertTrue(Device.show().contains("region reward/bg_center"));
		Device.idle(2.5f);
		assertFalse(Device.show().contains("region reward/bg_center"));
		// a bubble rising over the close button lets the tap through
		MonthMatch.monthMatch.imgBubble[0].setBounds(432, 787, 60, 60);
		Device.run("tap 456 811; wait 1");
		// 30 reds yesterday meet the first daily target, 500 last month the first monthly one
		// (the panel forgets last month's reds on the 16th)
		boolean sixteenth = "16".equals(MatchData.getNetworkTime().substring(8, 10));
		MatchData.setYesterdayReds(30);
		MatchData.setLastMonthReds(500);
		int money = Properties.myMoney;
		Device.run("tap 430 515; wait 2; tap 240 338; wait 1; tap 240 338; wait 2");
		assertEquals(5000, Properties.myMoney - money);
		assertEquals(0, MatchData.getYesterdayReds());
		if (!sixteenth) {
			assertTrue(Device.show().contains("region reward/reward4"));
			Device.run("tap 240 338; wait 1; tap 240 338; wait 2");
			assertEquals(55000, Properties.myMoney - money);
			assertEquals(0, MatchData.getLastMonthReds());
		}
		// the gift bag they offer: the billing stand-in refuses it
		assertTrue(Device.show().contains("region propOfBuy"));
		Device.run("tap 240 260; wait 2");
		assertTrue(Device.out.toString().contains("toast: 购买失败"));
		Device.run("tap 365 550; wait 1");
		assertFalse(Device.show().contains("region propOfBuy"));
	}
}
