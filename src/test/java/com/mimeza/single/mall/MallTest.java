/*
 * Drives the mall with taps on fixed screen points, then checks diamonds (Properties.myMoney),
 * prop counts, saved preferences, pay codes from the "pay" log and toasts in Device.out. Purchases
 * for money are refused unless the static GameInterface.paid is set.
 */
package com.mimeza.single.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.single.DiamondLuckyDraw;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.cmgame.billing.api.GameInterface;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	/**
	 * Joins the text between the first '=' and the first ',' of each "pay" log message that holds
	 * "paycode", in log order and separated by spaces. A message "paycode=59,..." adds "59", and
	 * each such message must hold '=' before ','.
	 */
	private static String payPoints() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pay"))
			if (item.msg.contains("paycode"))
				sb.append(item.msg, item.msg.indexOf('=') + 1, item.msg.indexOf(',')).append(' ');
		return sb.toString().trim();
	}

	/**
	 * Counts a toast over all output so far. Split with limit -1 keeps trailing empty pieces, so a
	 * toast at the very end still counts, and n toasts give n + 1 pieces. The text is read as a
	 * regular expression.
	 */
	private static int toasts(String text) {
		return Device.out.toString().split("toast: " + text, -1).length - 1;
	}

	/**
	 * Clears the static flag so that a paid purchase cannot carry into the next test.
	 */
	@After
	public void unpaid() {
		GameInterface.paid = false;
	}

	/** Diamonds for money: refused; a prop for diamonds; gift packs: refused; two malls close. */
	@Test
	public void mallSellsPropsForDiamondsAndRefusesMoney() {
		RestScreenNewTest.map();
		Device.run("tap 239 52; wait 1");
		Mall first = Mall.mall;
		assertTrue(first.hasParent());
		// The money purchase of diamonds logs pay code 59 and is refused, so the balance stays at
		// its starting 5000.
		Device.run("tap 390 594; wait 1");
		assertEquals("59", payPoints());
		assertEquals(1, toasts("购买失败"));
		assertEquals(5000, Properties.myMoney);

		// A prop for 450 diamonds leaves 5000 - 450 = 4550 and raises prop 0 to 3, and both values
		// are saved to preferences as well.
		Device.run("tap 390 450; wait 2");
		assertEquals(4550, Properties.myMoney);
		assertEquals(3, Properties.props_use_times[0]);
		assertEquals(4550, MyPreferences.getInt("金钱", 0));
		assertEquals(3, MyPreferences.getInt("prop0_use_times", 0));

		Device.run("tap 376 716; wait 1.5; tap 370 575; wait 1");
		assertEquals("59 65", payPoints());
		assertEquals(2, toasts("购买失败"));
		assertEquals(3, Properties.props_use_times[0]);

		// the mall's backpack, its bottle slot: the gift packs in a second mall
		Device.run("tap 400 70; wait 1; tap 244 300; wait 1");
		// Mall.mall refers to the newest mall, so this second opening is a new instance stacked
		// over the first.
		Mall second = Mall.mall;
		assertNotSame(first, second);
		assertTrue(first.hasParent() && second.hasParent());
		Device.run("tap 430 800; wait 1");
		assertFalse(second.hasParent());
		assertTrue(first.hasParent());
		// a press on close released elsewhere does not close it
		Device.run("drag 430 800 240 500; wait 1");
		assertTrue(first.hasParent());
		Device.run("tap 430 800; wait 1");
		assertFalse(first.hasParent());
		assertEquals("the map's bars are back", 0, LeftButtons.lb.getX(), 0.5f);
	}

	/** What each thing costs, and that a purchase for money that is not paid gives nothing. */
	@Test
	public void costsAndRefusals() {
		RestScreenNewTest.map();
		// 4999 is one short of the 5000 that the tapped draw needs, so the draw is refused, the
		// money is kept and the draw never starts.
		Properties.myMoney = 4999;
		Device.run("tap 430 610; wait 1; tap 235 200; wait 1");
		assertEquals(1, toasts("钻石不足5000"));
		assertEquals(4999, Properties.myMoney);
		assertFalse(DiamondLuckyDraw.startSwitch);
		Device.run("tap 412 602; wait 1");

		Properties.myMoney = 449;
		Device.run("tap 239 52; wait 1; tap 390 450; wait 1");
		// The trailing newline keeps this count apart from the "钻石不足5000" toast, which starts with
		// the same text.
		assertEquals(1, toasts("钻石不足\n"));
		assertEquals(449, Properties.myMoney);
		Properties.myMoney = 4999;
		Device.run("tap 390 378; wait 2");
		assertEquals("prop 2 costs 750", 4249, Properties.myMoney);
		int[] props = { 2, 3, 2, 2, 2, 2 };
		assertArrayEquals(props, Properties.props_use_times);

		// diamonds, treasury and gift packs for money, then the map's gift bags and the time-limited pack
		Device.run("tap 390 594; wait 1; tap 390 522; wait 1; tap 243 716; wait 1.5; tap 390 510; wait 1");
		Device.run("tap 376 716; wait 1.5; tap 370 575; wait 1; tap 370 388; wait 1; tap 370 199; wait 1");
		Device.run("tap 430 800; wait 1");
		Device.run("tap 55 705; wait 1; tap 256 257; wait 1; tap 55 610; wait 1; tap 256 257; wait 1");
		Device.run("tap 55 515; wait 1; tap 255 247; wait 1");
		// Nine purchases for money give nine pay codes in tap order. Eight end in one failure
		// toast and one ends in the other.
		assertEquals("59 60 52 65 62 58 67 63 50", payPoints());
		assertEquals(8, toasts("购买失败"));
		assertEquals(1, toasts("支付失败"));
		assertEquals(4249, Properties.myMoney);
		assertArrayEquals(props, Properties.props_use_times);
		assertEquals(0, Properties.myHolyWaterBottle);
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);

		// paid (a test-only switch of the billing stand-in): the time-limited pack, once
		GameInterface.paid = true;
		Device.run("tap 55 515; wait 1; tap 255 247; wait 1");
		// Once paid, the pack adds 2000 (4249 + 2000 = 6249), sets timeLimit in memory and in
		// preferences, and removes its map button.
		assertEquals(6249, Properties.myMoney);
		assertTrue(Properties.timeLimit);
		assertTrue(MyPreferences.getBoolean("限时礼包", false));
		assertFalse(LeftButtons.lb.imgTimeLimit.hasParent());
	}
}
