/*
 * Sends requests through NetworkManager and RecProtocol after Network.start. It checks that a
 * reply comes back as bytes, and that a refused body, no active network or an unreachable server
 * each give null. The last case also checks that RedsData.checkIfIsOver takes the null reply as
 * not over.
 */
package com.mimeza.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mimeza.MyGame;
import com.mimeza.protocol.reden.RecProtocol;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.util.NetworkManager;
import com.talrenix.gwlm.Network;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {
	private static final String API = "http://203.0.113.10:3001/reden/api";
	private Activity activity;

	@Before
	public void network() {
		Network.start();
		// The Robolectric activity is the Context handed to NetworkManager and RecProtocol.load,
		// and its ConnectivityManager is changed below.
		activity = Robolectric.buildActivity(Activity.class).get();
	}

	/** NetworkManager posts the body and hands back the reply's bytes; null when nothing usable comes. */
	@Test
	public void httpPostReturnsTheReplyOrNull() {
		NetworkManager nm = new NetworkManager(activity);
		assertEquals("{\"rec\":\"0\"}", new String(nm.httpPost("{\"act\":\"reden.fa\"}", API)));
		// the server refuses a body it cannot read (HTTP 400)
		assertNull(nm.httpPost("not json", API));
		// With no active network, httpPost gives null even for a body the server accepts.
		Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertNull(nm.httpPost("{\"act\":\"reden.fa\"}", API));
	}

	/** With no server to answer, load gives null, and the over check takes it as "not over". */
	@Test
	public void unreachableServerGivesNull() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 0 binds a free port; closing it at once leaves a port nothing listens on, so
		// requests sent through that proxy port cannot connect.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			assertNull(new RecProtocol().load(activity, "{\"act\":\"reden.fa\"}"));
			MyGame.activity = activity;
			Field requested = RedsData.class.getDeclaredField("requested");
			requested.setAccessible(true);
			// requested is private, so reflection sets it to false before checkIfIsOver runs.
			requested.setBoolean(null, false);
			RedsData.checkIfIsOver();
			assertFalse(RedsData.isOver());
		} finally {
			// The earlier proxy port is put back even when an assertion fails, so later tests in
			// the JVM can reach the server.
			System.setProperty("http.proxyPort", port);
		}
	}
}
