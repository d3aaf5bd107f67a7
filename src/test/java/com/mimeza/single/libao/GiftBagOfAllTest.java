package com.mimeza.single.libao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.single.MyBackPack;
import com.myapp.sdkproxy.SdkProxy;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftBagOfAllTest {

	private static boolean shown(String region) {
		return Device.show().contains("region " + region);
	}

	/** The map's gift bags and time-limited pack, each where its app-info flag says. */
	@Test
	public void giftBagsShowAsTheAppInfoSays() {
		RestScreenNewTest.map();
		Device.run("tap 55 705; wait 1");
		assertTrue(shown("propOfBg"));
		Device.run("tap 365 550; wait 1; tap 55 610; wait 1");
		assertTrue(shown("bargainOfBg"));
		Device.run("tap 390 560; wait 1; tap 426 52; wait 1");
		assertTrue(shown("propOfBg") || shown("bargainOfBg"));
		Device.run("back; wait 1");
		assertFalse(shown("propOfBg") || shown("bargainOfBg"));

		// isTime: the time-limited pack, until it is bought
		assertTrue(LeftButtons.lb.imgTimeLimit.hasParent());
		Device.run("tap 55 515; wait 1");
		assertTrue(shown("Timelimit"));
		Device.run("back; wait 1");
		SdkProxy.setAppInfo("isTime", "false");
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		assertFalse(LeftButtons.lb.imgTimeLimit.hasParent());
		SdkProxy.setAppInfo("isTime", "true");
		Properties.timeLimit = true;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		assertFalse(LeftButtons.lb.imgTimeLimit.hasParent());

		// rest: the bag on the map once the guide ends
		Device.idle(1);
		RestView.rv.openLibao();
		Device.idle(1);
		assertTrue(shown("propOfBg"));
		Device.run("tap 365 550; wait 1");
		SdkProxy.setAppInfo("rest", "false");
		RestView.rv.openLibao();
		Device.idle(1);
		assertFalse(shown("propOfBg"));

		// isBackPush: a prop of the backpack offers its gift bag, or nothing
		SdkProxy.setAppInfo("isBackPush", "false");
		Device.run("tap 335 52; wait 1; tap 125 520; wait 1");
		assertTrue(MyBackPack.myBackpack.hasParent());
		assertFalse(shown("propOfBg"));
	}
}
