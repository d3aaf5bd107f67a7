/*
 * Plays the game end to end under Robolectric through Device, which launches MainActivity, runs
 * frames and logs toasts and started activities into Device.out for the assertions. The share test
 * opens the new rest screen, zeroes MatchData's entries and raises its counter to the limit, then
 * taps through and checks the share toast, WeChat's entry activity and one granted entry.
 */
package com.talrenix.gwlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.match.MatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Taps the middle of the topmost visible actor whose line in Device.show() holds what. */
	private static void tap(String what) {
		// The pattern must match a whole line, so what has to end it. Since show() lists actors
		// top down, the first match is the topmost one: for example, [100,200 80x40] gives tap 140
		// 220.
		Matcher m = Pattern.compile("\\[(-?\\d+),(-?\\d+) (\\d+)x(\\d+)\\] " + Pattern.quote(what) + "\n")
				.matcher(Device.show());
		assertTrue(what + " on show", m.find());
		Device.run("tap " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " "
				+ (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2) + "; wait 1");
	}

	@Test
	public void aShareToAChatGivesOneMonthMatchEntry() {
		Device.start();
		Device.idle(5);
		Guidance.guideRest = true;
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(1);
		// today's entries spent, two levels played: the month match offers the share
		MatchData.setMtd(0);
		while (!MatchData.isPntOverLimit())
			MatchData.increasePnt();
		Device.run("tap 430 515; wait 1");
		tap("region btn_get_times");
		tap("region btn_enjoin2");
		Device.idle(1);
		String out = Device.out.toString();
		assertTrue(out, out.contains("toast: 正在分享到微信..."));
		assertTrue(out, out.contains("/.wxapi.WXEntryActivity"));
		assertEquals(1, MatchData.getMtd());
		assertTrue(MatchData.isShared());
	}

	@Test
	public void aShakeShowsItsToast() {
		Device.start();
		Device.run("wait 1; shake");
		assertTrue(Device.out.toString(), Device.out.toString().contains("toast: 正在摇晃！"));
	}
}
