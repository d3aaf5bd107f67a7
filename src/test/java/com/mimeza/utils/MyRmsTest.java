/*
 * Makes gains and costs through the map's panels, restarts the game, then checks them both in
 * memory and in the saved "gwlm" preferences file, read directly from disk.
 */
package com.mimeza.utils;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestScreenNewTest;
import com.mimeza.single.holy.HolySource;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyRmsTest {

	/** What the map's panels give and take is still there after the activity starts again. */
	@Test
	public void gainsAndCostsSurviveARestart() {
		RestScreenNewTest.map();
		File saved = new File(MyGame.activity.getFilesDir(), "gwlm");
		// sign-in: a bottle; the mall: a prop for 450; the bottle: 5 holy water
		Device.run("tap 430 705; wait 1; tap 100 520; wait 2.5; back; wait 1");
		Device.run("tap 239 52; wait 1; tap 390 450; wait 2; tap 430 800; wait 1");
		HolySource.myHolyWater = 20;
		// With holy water set to 20, using the bottle from sign-in adds 5 (25) and leaves no
		// bottle.
		Device.run("tap 130 818; wait 1; tap 161 269; wait 1");
		// The alias field starts with "123", so typing 7 saves "1237".
		Device.run("tap 56 50; wait 1; tap 240 350; wait 0.5; type 7; tap 335 395; wait 0.5");

		Device.start();
		Device.run("wait 8");
		assertEquals(4550, Properties.myMoney);
		assertEquals(3, Properties.props_use_times[0]);
		assertEquals(0, Properties.myHolyWaterBottle);
		assertEquals(25, HolySource.myHolyWater);
		// Reads the file directly, not through the game's preferences.
		Preferences file = new HeadlessPreferences(new HeadlessFileHandle(saved, Files.FileType.Absolute));
		assertEquals(4550, file.getInteger("金钱"));
		assertEquals(3, file.getInteger("prop0_use_times"));
		assertEquals(25, file.getInteger(HolySource.MY_HOLY_WATER));
		// A default of -1 makes a missing key fail, where a default of 0 would pass.
		assertEquals(0, file.getInteger("圣水瓶", -1));
		assertEquals(true, file.getBoolean("signed"));
		assertEquals("1237", file.getString("mc_alias"));

		// A second sign-in on the same day adds no bottle.
		Device.run("tap 240 400; wait 2; tap 430 705; wait 1; tap 100 520; wait 2.5");
		assertEquals("signed today already", 0, Properties.myHolyWaterBottle);
	}
}
