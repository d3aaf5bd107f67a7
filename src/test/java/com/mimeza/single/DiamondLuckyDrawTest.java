/*
 * Drives the diamond wheel. The first test follows the guide from a new map to the wheel, makes a
 * paid spin and checks its cost, the mission count and the prize in luckyId, then opens the wheel
 * from the old map. The second calls the private getLuckyId with a Random that returns each value
 * 0 to 99 in turn, and runs afterStop by hand to check prize 0.
 */
package com.mimeza.single;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.OldMapTest;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.utils.MyPreferences;
import com.myapp.sdkproxy.SdkProxy;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DiamondLuckyDrawTest {

	/**
	 * Returns the first stage actor of the type, or null when there is none; a null result shows
	 * the wheel has closed.
	 */
	private static <T> T onStage(Class<T> type) {
		for (Actor a : MyGame.myStage.getActors())
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	/**
	 * First visit: the guide leads to the wheel, whose first spin is free and gives 3000; later
	 * spins cost 5000 and give the prize the wheel stops on.
	 */
	@Test
	public void firstGuidedSpinIsFreeThenASpinCosts5000() {
		RestScreenNewTest.title();
		Guidance.guideRest = false;
		// the guide: sign-in hand, day 1, close, then the wheel's hand and its spin
		Device.run("tap 240 400; wait 2; tap 415 660; wait 1; tap 126 470; wait 3; tap 420 590; wait 1; tap 415 570; wait 1");
		assertTrue(onStage(DiamondLuckyDraw.class) != null);
		Device.run("tap 260 150; wait 1");
		// Money stays at the starting 5000 after the guided spin. Once the wheel stops, the prize
		// adds 3000, giving 8000.
		assertEquals("the guided spin is free", 5000, Properties.myMoney);
		Device.run("wait 7");
		assertEquals(8000, Properties.myMoney);
		Device.run("tap 428 615; wait 1");
		assertTrue(Guidance.guideRest);
		assertTrue("the guide ends on the gift bag", Device.show().contains("region propOfBg"));
		Device.run("tap 365 550; wait 1");
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);

		// Read before the paid spin, so the count at index 2 can be checked to rise by exactly
		// one.
		int missionSpins = MyMissionGroup.completed_mission_num[2];
		Device.run("tap 430 610; wait 1; tap 235 200; wait 0.5");
		// 8000 less the 5000 spin cost leaves 3000, both in memory and in the saved preference.
		assertEquals(3000, Properties.myMoney);
		assertEquals(3000, MyPreferences.getInt("金钱", 0));
		assertEquals(missionSpins + 1, MyMissionGroup.completed_mission_num[2]);
		Device.run("wait 8");
		int prize = onStage(DiamondLuckyDraw.class).luckyId;
		// Diamonds paid by luckyId: prizes 3, 5 and 7 pay 20000, 10000 and 3000. Prizes 1, 2 and 4
		// instead raise the bottles to 16 or a prop count to 4. For example, prize 7 ends at 3000
		// + 3000 = 6000.
		int[] diamonds = { 0, 0, 0, 20000, 0, 10000, 0, 3000 };
		assertEquals(3000 + diamonds[prize], Properties.myMoney);
		assertEquals(prize == 1 ? 16 : 1, Properties.myHolyWaterBottle);
		assertEquals(prize == 2 ? 4 : 2, Properties.props_use_times[4]);
		assertEquals(prize == 4 ? 4 : 2, Properties.props_use_times[3]);
		if (prize == 0) // the wheel's gift bag
			Device.run("tap 390 560; wait 1");
		Device.run("tap 412 602; wait 1");
		assertTrue(onStage(DiamondLuckyDraw.class) == null);
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);

		// the old map's icon opens the wheel too
		OldMapTest.toOldMap();
		Device.run("tap 62 623; wait 1");
		assertTrue(onStage(DiamondLuckyDraw.class) != null);
	}

	/**
	 * The odds of the code (on 0..99: 40 prize 0, 1 each prizes 1-3, 2 prize 4, none prize 5, 50
	 * prize 6, 5 prize 7; the guide's spin is 7), and prize 0: the gift bag, or nothing when the
	 * app info says no.
	 */
	@Test
	public void oddsOfTheDraw() throws Exception {
		RestScreenNewTest.map();
		Device.run("tap 430 610; wait 1");
		DiamondLuckyDraw wheel = onStage(DiamondLuckyDraw.class);
		Method luckyId = DiamondLuckyDraw.class.getDeclaredMethod("getLuckyId", Random.class);
		luckyId.setAccessible(true);
		int[] count = new int[8];
		for (int i = 0; i < 100; i++) {
			final int n = i;
			// This Random returns n whatever bound is asked, so the 100 calls feed each value
			// 0..99 once into getLuckyId.
			count[(Integer) luckyId.invoke(wheel, new Random() {
				@Override
				public int nextInt(int bound) {
					return n;
				}
			})]++;
		}
		assertArrayEquals(new int[] { 40, 1, 1, 1, 2, 0, 50, 5 }, count);
		Guidance.guideRest = false;
		// With guideRest false, a real Random must still give 7. The flag is restored at once, so
		// the later steps run outside the guide.
		assertEquals(7, luckyId.invoke(wheel, new Random()));
		Guidance.guideRest = true;

		Method afterStop = DiamondLuckyDraw.class.getDeclaredMethod("afterStop");
		afterStop.setAccessible(true);
		wheel.luckyId = 0;
		// afterStop returns an Action; adding it to the wheel runs the after-spin step as if the
		// wheel had just stopped on luckyId.
		wheel.addAction((Action) afterStop.invoke(wheel));
		Device.run("wait 1");
		assertTrue(onStage(GiftBagOfAll.class) != null);
		Device.run("tap 390 560; wait 1");
		assertFalse(DiamondLuckyDraw.startSwitch);

		SdkProxy.setAppInfo("isLucky", "false");
		int money = Properties.myMoney;
		wheel.luckyId = 0;
		wheel.addAction((Action) afterStop.invoke(wheel));
		Device.run("wait 4");
		assertEquals("prize 0 became 6", 6, wheel.luckyId);
		assertTrue(onStage(GiftBagOfAll.class) == null);
		assertEquals(money, Properties.myMoney);
		Device.run("tap 412 602; wait 1");
		assertEquals("the map's bars are back", 0, LeftButtons.lb.getX(), 0.5f);
	}
}
