/*
 * Starts the game, takes the first-install gift on the title, and checks that money goes from 5000
 * to 6000 in memory and preferences and that isFirstInstall is set. It then checks the gift is not
 * offered again after a trip to the map or a second Device.start.
 */
package com.mimeza.single.libao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstImgTest {

	private static boolean offered() {
		// The gift counts as offered while its btn_get button is in the rendered scene.
		return Device.show().contains("region btn_get");
	}

	/** The first-install gift: 1000 diamonds, offered until taken, then never again. */
	@Test
	public void firstGiftGives1000DiamondsOnce() {
		Device.start();
		Device.run("wait 8");
		assertTrue(offered());
		Device.run("tap 240 260; wait 1");
		assertTrue(Device.out.toString().contains("toast: 获得钻石1000"));
		assertEquals(6000, Properties.myMoney);
		assertEquals(6000, MyPreferences.getInt("金钱", 0));
		assertTrue(MyPreferences.getBoolean("isFirstInstall", false));
		assertFalse(offered());

		Device.run("tap 240 400; wait 2; back; wait 1");
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
		assertFalse("not again on the title", offered());

		Device.start();
		Device.run("wait 8");
		assertFalse("nor after a restart", offered());
		assertEquals(6000, Properties.myMoney);
	}
}
