/*
 * Opens the about-us panel from the map and checks that its more-games tap starts an Android VIEW
 * intent, as recorded in Device.out. It then closes the panel and expects the left bar back at x
 * 0.
 */
package com.mimeza.single.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	/** About us, from the map's service button, with the carrier's more games. */
	@Test
	public void aboutUsOpensMoreGames() {
		RestScreenNewTest.map();
		Device.run("tap 148 52; wait 1");
		assertTrue(AboutUs.aboutUs.hasParent());
		Device.run("tap 263 247; wait 0.5");
		// Only the action prefix is matched, so the intent's target is not checked.
		assertTrue(Device.out.toString().contains("started: Intent { act=android.intent.action.VIEW"));
		Device.run("tap 455 680; wait 1");
		assertFalse(AboutUs.aboutUs.hasParent());
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);
	}
}
