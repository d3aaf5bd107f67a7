/*
 * Launches MainActivity through Device and runs five seconds of frames. It then checks that the
 * screen id, the Screen instance and the Device.show() listing, which must contain MenuNew, all
 * match the start screen.
 */
package com.talrenix.gwlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.screen.start.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherReachesTheTitleScreen() {
		Device.start();
		Device.idle(5);
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
		assertTrue(MyGame.mg.getScreen() instanceof StartScreen);
		assertTrue(Device.show(), Device.show().contains("MenuNew"));
	}
}
