package com.mimeza.screen.rest.newrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestScreenNewTest {

	/**
	 * Starts the program on a new save and waits for the title; the first-install gift and the
	 * map's guide count as done. Tests of other panels start here too.
	 */
	public static void title() {
		if (Gdx.app != null) // a save left by an earlier test of the same class
			MyPreferences.delete();
		Device.start();
		MyPreferences.putBoolean("isFirstInstall", true);
		Guidance.guideRest = true;
		for (int i = 0; i < 40 && MyGame.getCurrentScreen() != MyGame.SCREEN_START; i++)
			Device.idle(0.5f);
		Device.idle(1);
	}

	/** title(), then a tap on it opens the map. */
	public static void map() {
		title();
		Device.run("tap 240 400; wait 2");
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}

	private static TextureRegion look(int level) {
		return ((TextureRegionDrawable) RestMap.rm.startGame[level].btnEntrance.getDrawable()).getRegion();
	}

	@Test
	public void mapScrollsOverTheLevelsShownAsPropertiesSaysAndBackReturnsToTheTitle() {
		title();
		for (int i = 0; i < 25; i++)
			Properties.myGk[i] = 1;
		Properties.myGk[25] = 0;
		Device.run("tap 240 400; wait 2");
		assertTrue(MyGame.mg.getScreen() instanceof RestScreenNew);
		assertTrue(MyGame.myStage.getActors().contains(RestView.rv, true));
		assertEquals(120, RestMap.rm.startGame.length);
		assertEquals("level3", ((AtlasRegion) look(24)).name);
		assertSame(RestMap.rm.startGame[25].trCurrStop, look(25));
		assertEquals("level1", ((AtlasRegion) look(26)).name);
		assertEquals("level1", ((AtlasRegion) look(119)).name);
		// opens on the screen of the current level
		assertEquals(-1700, RestMap.rm.mapGroup.getY(), 0.5f);

		Device.run("drag 240 700 240 200; wait 0.5");
		assertEquals(-2200, RestMap.rm.mapGroup.getY(), 0.5f);
		for (int i = 0; i < 12; i++)
			Device.run("drag 240 750 240 100");
		Device.idle(0.5f);
		assertEquals("snaps back to the top screen", -9350, RestMap.rm.mapGroup.getY(), 0.5f);
		Device.run("drag 240 100 240 750; wait 0.5");
		assertEquals(-8700, RestMap.rm.mapGroup.getY(), 0.5f);

		Device.run("back; wait 1");
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
	}

	/** Back on the map after winning level 4 again: level 5, passed before, stays passed. */
	@Test
	public void winningAPassedLevelAgainKeepsTheLevelsAfterItPassed() {
		title();
		for (int i = 0; i < 10; i++)
			Properties.myGk[i] = 1;
		Properties.myGk[10] = 0;
		Properties.gid = 3;
		RestMap.isOpenTarget = true;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(4);
		assertEquals(1, Properties.myGk[4]);
		assertEquals(0, Properties.myGk[10]);
		assertEquals(10, Properties.getCurrentGQ());
	}
}
