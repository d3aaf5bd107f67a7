/*
 * Checks purchases, exit and redeem codes through the game's UI. Taps are found by region name in
 * Device.show(), not by fixed points. GameInterface.paid decides whether a purchase is paid, and
 * it is cleared after each test.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;
import com.talrenix.gwlm.Network;

import cn.cmgame.billing.api.GameInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SdkProxyTest {
	@After
	public void unpay() {
		GameInterface.paid = false;
	}

	/** Starts the game and opens the level map, its tutorial done. */
	private static void openMap() {
		Device.start();
		Device.idle(5);
		// Both static flags are set before switchScreen, so the map it builds starts past the
		// guide with no gift bag open.
		Guidance.guideRest = true;
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(1);
	}

	/** Taps the middle of the topmost visible actor whose line in Device.show() holds what. */
	private static void tap(String what) {
		// Matches a line "[x,y wxh] what" followed by a newline and taps at x + w/2, y + h/2. With
		// integer division, "[100,40 60x42]" gives "tap 130 61". Pattern.quote keeps '/' and '.'
		// literal, and the newline stops a name from matching a longer one.
		Matcher m = Pattern.compile("\\[(-?\\d+),(-?\\d+) (\\d+)x(\\d+)\\] " + Pattern.quote(what) + "\n")
				.matcher(Device.show());
		assertTrue(what + " on show", m.find());
		Device.run("tap " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " "
				+ (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2) + "; wait 1");
	}

	@Test
	public void aPurchaseIsRefusedWithNoReward() {
		openMap();
		int money = Properties.myMoney;
		tap("region bottom_btns/mall");
		tap("region diamond/btn_buy_diamond0");
		assertTrue(Device.out.toString(), Device.out.toString().contains("toast: 购买失败"));
		assertEquals(money, Properties.myMoney);
	}

	@Test
	public void aPaidPurchaseGivesItsDiamonds() {
		openMap();
		int money = Properties.myMoney;
		GameInterface.paid = true;
		tap("region bottom_btns/mall");
		tap("region diamond/btn_buy_diamond0");
		assertTrue(Device.out.toString(), Device.out.toString().contains("toast: 购买成功"));
		// One paid diamond pack adds 15000.
		assertEquals(money + 15000, Properties.myMoney);
	}

	@Test
	public void exitAsksThenSavesAndExitsOnlyWhenConfirmed() {
		Device.start();
		Device.idle(5);
		Properties.myMoney = 4321;
		// Declining the exit dialog neither saves nor exits, so 4321 must not yet be stored.
		Device.run("back; dialog no; wait 1");
		assertFalse(Device.out.toString().contains("game exited"));
		assertFalse(MyPreferences.getInt("金钱", 0) == 4321);
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
		assertTrue(Device.show().contains("MenuNew"));
		// Confirming saves first, so the stored money then equals 4321.
		Device.run("back; dialog yes");
		assertTrue(Device.out.toString(), Device.out.toString().contains("game exited"));
		assertEquals(4321, MyPreferences.getInt("金钱", 0));
	}

	@Test
	public void aRedeemCodeIsGivenOnceAndUnknownCodesAreRefused() {
		openMap();
		// Uses the first code in Network.CODES. In its award array, index 6 is the diamonds and
		// index 0 is prop 0.
		String code = Network.CODES.keySet().iterator().next();
		int[] award = Network.CODES.get(code);
		int money = Properties.myMoney, prop0 = Properties.props_use_times[0];
		tap("region bottom_btns/setting");
		// The same code twice, then an unknown code. Each round reopens the redeem frame, types,
		// confirms and closes it.
		for (String typed : new String[] { code, code, "NOSUCH00" }) {
			tap("region dui");
			tap("region frame_recode");
			Device.run("type " + typed);
			tap("region btn_okay");
			Device.idle(1);
			tap("region btn_cancel");
		}
		String out = Device.out.toString();
		assertTrue(out, out.contains("toast: 兑换成功"));
		assertTrue(out, out.contains("toast: 失败: 兑换码已使用"));
		assertTrue(out, out.contains("toast: 失败: 兑换码无效"));
		// The award is added only once across the two sends of the valid code.
		assertEquals(money + award[6], Properties.myMoney);
		assertEquals(prop0 + award[0], Properties.props_use_times[0]);
	}
}
