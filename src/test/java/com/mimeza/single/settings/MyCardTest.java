/*
 * Walks the settings card with taps and typed text and reads the results back from MyPreferences.
 * A private field is reached by reflection so that nickname text can be set directly, without
 * typing.
 */
package com.mimeza.single.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.screen.rest.newrest.buttons.LeftButtons;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

	/** The card of the map's settings: nickname (banned words refused), gender, star sign, age, music. */
	@Test
	public void profileCardSavesWhatIsPicked() throws Exception {
		RestScreenNewTest.map();
		Device.run("tap 56 50; wait 1");
		assertTrue(MyCard.myCard.hasParent());
		float y = MyCard.myCard.getY();
		// The field starts with "123" and typed text is appended. A refused nickname shows the
		// toast and leaves the saved alias as it was.
		Device.run("tap 240 350; wait 0.5; type 官客服; tap 335 395; wait 0.5");
		assertTrue(Device.out.toString().contains("toast: 该昵称无法使用！"));
		assertEquals("123", MyPreferences.getStr("mc_alias", "123"));
		// tfAlias is private, so reflection is the only way to replace its whole text here.
		Field alias = MyCard.class.getDeclaredField("tfAlias");
		alias.setAccessible(true);
		// "shit" begins inside the failed match of "asshole"
		((TextField) alias.get(MyCard.myCard)).setText("asshit");
		Device.run("tap 335 395; wait 0.5");
		assertEquals("123", MyPreferences.getStr("mc_alias", "123"));
		((TextField) alias.get(MyCard.myCard)).setText("小明");
		Device.run("tap 335 395; wait 0.5");
		assertEquals("小明", MyPreferences.getStr("mc_alias", ""));
		// After the keyboard work the card must sit back at the y it opened at.
		assertEquals(y, MyCard.myCard.getY(), 0.5f);

		// edit: female, the second star sign and the second age of the lists
		Device.run("tap 335 307; wait 1; tap 352 498; wait 0.5; tap 300 475; wait 0.5");
		Device.run("tap 352 433; wait 0.5; tap 200 375; wait 0.5; tap 352 368; wait 0.5; tap 314 312; wait 0.5");
		Device.run("tap 348 250; wait 1.5");
		assertEquals("女", MyPreferences.getStr(MyCard.MC_GENDER, ""));
		assertEquals("双鱼座", MyPreferences.getStr(MyCard.MC_CONSTELLATION, ""));
		assertEquals(17, MyPreferences.getInt(MyCard.MC_AGE, 0));
		assertTrue(MyCard.myCard.isVisible());

		// Each tap on the music switch flips MyMusic's open state, so two taps restore it.
		Device.run("tap 160 491; wait 0.5");
		assertFalse(MyMusic.getMusic().getIsOpen());
		Device.run("tap 160 491; wait 0.5");
		assertTrue(MyMusic.getMusic().getIsOpen());

		Device.run("tap 439 617; wait 1");
		assertFalse(MyCard.myCard.hasParent());
		assertEquals(0, LeftButtons.lb.getX(), 0.5f);
	}

	/** The card's redeem code: the service's answers come back in order, the award once. */
	@Test
	public void redeemSendsTheCode() {
		RestScreenNewTest.map();
		Device.run("tap 56 50; wait 1; tap 320 491; wait 1");
		assertTrue(Device.show().contains("region frame_recode"));
		int money = Properties.myMoney, hammers = Properties.props_use_times[0];
		// The same code is sent twice: the first gets the success toast, the second the used-code
		// toast, and indexOf checks that order.
		Device.run("tap 270 425; type GIFT2024; tap 270 363; wait 2; tap 270 363; wait 2");
		String out = Device.out.toString();
		assertTrue(out, out.indexOf("toast: 兑换成功") >= 0
				&& out.indexOf("toast: 失败: 兑换码已使用") > out.indexOf("toast: 兑换成功"));
		// The award (100 diamonds and one of prop 0) is given once, even though the code was sent
		// twice.
		assertEquals(money + 100, Properties.myMoney);
		assertEquals(hammers + 1, Properties.props_use_times[0]);
		Device.run("tap 448 597; wait 1");
		assertFalse(Device.show().contains("region frame_recode"));
		assertTrue(MyCard.myCard.hasParent());
	}
}
