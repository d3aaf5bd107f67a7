package com.mimeza.screen.reden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Properties;
import com.mimeza.screen.reden.dialogs.EndDialog;
import com.mimeza.screen.reden.dialogs.PortraitCaishen;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.utils.Def;
import com.talrenix.gwlm.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RedenEventTest {
	@After
	public void takeDownEnvelope() {
		System.clearProperty("reden.up");
	}

	/** The title screen starts the poll; the stand-in puts an envelope up; it is robbed and listed. */
	@Test
	public void envelopeIsPolledRobbedAndRecorded() throws Exception {
		RestScreenNewTest.map();
		System.setProperty("reden.up", "true");
		popup();
		// a tap beside the portrait only dismisses it; the next poll shows it again
		System.clearProperty("reden.up");
		Device.run("tap 60 100; wait 1");
		assertFalse(Device.show(), Device.show().contains("PortraitCaishen") || Device.show().contains("RedenGroup"));
		// BACK dismisses it too, and leaves the game unpaused
		System.setProperty("reden.up", "true");
		popup();
		Device.run("back; wait 1");
		assertFalse(Device.show(), Device.show().contains("PortraitCaishen") || Def.isGamePause());
		popup();
		System.clearProperty("reden.up");

		// the portrait leads to the round; LayerTop opens the records (none yet) and the rules
		Device.run("tap 248 436; wait 1; tap 434 677; wait 2");
		assertTrue(Device.show(), Device.show().contains("text_no_record"));
		Device.run("tap 392 617; wait 1; tap 45 677; wait 1");
		assertTrue(Device.show(), Device.show().contains("introduce/introduce4"));
		Device.run("tap 436 701; wait 1; tap 240 282; wait 1");
		Device.run("drag 240 300 240 700; drag 240 300 240 700; drag 240 300 240 700; wait 31");
		assertTrue(Device.show(), Device.show().contains("EndDialog"));
		Field money = EndDialog.class.getDeclaredField("money");
		money.setAccessible(true);
		Device.idle(1);
		assertEquals(0.15f, money.getFloat(EndDialog.endDialog), 0.001f);
		assertNotEquals(0, Properties.getUid());

		// deposit shows the records, which now hold the envelope robbed
		Device.run("tap 144 238; wait 2");
		assertEquals(1, RedsData.ri_list.size());
		assertEquals(0.15f, RedsData.ri_list.get(0).getMoney(), 0.001f);
		assertTrue(Device.show(), Device.show().contains("my_reden/frame_bg"));
		assertFalse(Device.show(), Device.show().contains("text_no_record"));

		// closing both dialogs, then the round's close and "yes", leaves the event
		Device.run("tap 392 617; wait 1; tap 392 617; wait 1; tap 462 829; wait 1; tap 303 373; wait 1");
		assertFalse(Device.show(), Device.show().contains("RedenGroup"));
		assertFalse(Device.show(), Device.show().contains("LayerTop"));
	}

	private static void popup() {
		// the poll runs every 5 s, and while an envelope is up game time is real time
		for (int i = 0; i < 200 && !PortraitCaishen.isOnFront(); i++)
			Device.idle(0.1f);
		assertTrue(Device.show(), Device.show().contains("PortraitCaishen"));
		// it pops in from scale 0 over 0.3 s: a tap before then misses it or lands on its shrunken mask
		Device.idle(0.4f);
	}
}
