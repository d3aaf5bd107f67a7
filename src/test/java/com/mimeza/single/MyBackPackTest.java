/*
 * Opens the backpack from the map with counts set beforehand, and reads its private prop_quantity
 * array. A prop slot closes the backpack and shows that prop's gift bag, where a purchase logs pay
 * id 72 and leaves the count unchanged. The bottle slot opens the Mall on its gift packs, and
 * closing the Mall brings the map's bars back.
 */
package com.mimeza.single;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.single.mall.Mall;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyBackPackTest {

	/** The counts of the six props, mushrooms and bottles; a prop offers its gift bag, a bottle the mall's. */
	@Test
	public void backpackShowsTheCountsAndItsSlotsOpenTheOffers() throws Exception {
		RestScreenNewTest.title();
		Properties.props_use_times[0] = 5;
		Properties.myMushroom = 2;
		Properties.myHolyWaterBottle = 7;
		Device.run("tap 240 400; wait 2; tap 335 52; wait 1");
		assertTrue(MyBackPack.myBackpack.hasParent());
		Field counts = MyBackPack.class.getDeclaredField("prop_quantity");
		counts.setAccessible(true);
		// The six props come first (only the first was set, to 5), then mushrooms (2) and bottles
		// (7); props left unset read 2.
		assertArrayEquals(new int[] { 5, 2, 2, 2, 2, 2, 2, 7 }, (int[]) counts.get(MyBackPack.myBackpack));

		Device.run("tap 125 520; wait 1");
		assertFalse(MyBackPack.myBackpack.hasParent());
		assertTrue("the gift bag of a prop", Device.show().contains("region propOfBuy"));
		Device.run("tap 256 257; wait 1");
		assertEquals("id=72, paycode=072", ShadowLog.getLogsForTag("pay").get(0).msg);
		// The failed purchase leaves the prop count at the 5 set above.
		assertEquals(5, Properties.props_use_times[0]);
		assertEquals("the map's bars are back", 0, LeftButtons.lb.getX(), 0.5f);

		Device.run("tap 335 52; wait 1; tap 244 300; wait 1.5");
		assertTrue(Mall.mall.hasParent());
		assertTrue("on its gift packs", Device.show().contains("region gift/gift_item0"));
		Device.run("tap 430 800; wait 1");
		assertFalse(Mall.mall.hasParent());
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);
	}
}
