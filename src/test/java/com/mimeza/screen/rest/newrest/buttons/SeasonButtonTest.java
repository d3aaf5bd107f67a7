/*
 * Checks, on the map that RestScreenNewTest.map() opens, that the season button needs the network.
 * With no active network, a tap shows a toast and opens no MonthMatch. With the network put back,
 * the same tap opens it while the map stays current. Robolectric's ShadowConnectivityManager
 * switches the active network off and on.
 */
package com.mimeza.screen.rest.newrest.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mimeza.MyGame;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.single.match.MatchData;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SeasonButtonTest {
	/** The season button opens the month match with the network time, and refuses without a network. */
	@Test
	public void seasonButtonNeedsTheNetwork() {
		RestScreenNewTest.map();
		// The network time must begin with today's local date in yyyy-MM-dd form; the time string
		// itself is the failure message.
		assertTrue(MatchData.getNetworkTime(), MatchData.getNetworkTime().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

		ConnectivityManager manager = (ConnectivityManager) MyGame.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the network the device reports at start, so it can be put back after the offline
		// tap.
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = Shadows.shadowOf(manager);
		connectivity.setActiveNetworkInfo(null);
		Device.run("tap 430 515; wait 1");
		assertTrue(Device.out.toString(), Device.out.toString().contains("toast: 对不起，没有网络了！"));
		assertFalse(Device.show(), Device.show().contains("MonthMatch"));

		connectivity.setActiveNetworkInfo(network);
		Device.run("tap 430 515; wait 1");
		assertTrue(Device.show(), Device.show().contains("MonthMatch"));
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}
}
