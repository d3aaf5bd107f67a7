package com.mimeza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Opens each screen and each panel that the map's buttons reach, as a player does, and fails on
 * any file the AssetManager could not load and on any image without its region.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	/** Each panel of the map: its name, then the tap that opens it. */
	private static final String[][] PANELS = {
			{"settings card", "tap 56 50"}, {"about us", "tap 148 52"}, {"mall", "tap 239 52"},
			{"backpack", "tap 335 52"}, {"gift bag", "tap 426 52"},
			{"discount gift", "tap 55 705"}, {"lucky gift", "tap 55 610"}, {"time-limited gift", "tap 55 515"},
			{"sign-in", "tap 430 705"}, {"lucky draw", "tap 430 610"}, {"month match", "tap 430 515"},
			{"missions", "tap 430 420"}, {"holy water", "tap 140 818"}, {"mall from the diamonds", "tap 390 818"}};

	@Test
	public void everyScreenAndPanelShowsItsArt() {
		Device.start();
		// the title's gift, then the map and its first-run guide, whose last step opens a gift bag
		Device.run("wait 6; tap 237 261; wait 1; tap 240 400; wait 3");
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		check("map guide");
		Device.run("tap 240 300; wait 1; tap 240 300; wait 2");
		check("guide's gift bag");
		Device.run("tap 365 550; wait 2");
		int actors = MyGame.myStage.getActors().size;
		for (String[] panel : PANELS) {
			Device.run(panel[1] + "; wait 2");
			assertTrue(panel[0] + " opens\n" + Device.show(), MyGame.myStage.getActors().size > actors);
			check(panel[0]);
			Device.run("back; wait 2");
			assertEquals(panel[0] + " closes\n" + Device.show(), actors, MyGame.myStage.getActors().size);
			assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		}
		// a level: its target panel, then the game
		Device.run("tap 150 136; wait 2");
		check("level target");
		Device.run("tap 240 215; wait 8");
		assertEquals(MyGame.SCREEN_GAME, MyGame.getCurrentScreen());
		check("game");
		// the month match's game
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.run("wait 3; tap 430 515; wait 3; tap 240 338; wait 8");
		assertEquals(MyGame.SCREEN_MMGAME, MyGame.getCurrentScreen());
		check("month match game");
		// the old map
		MyGame.mg.switchScreen(MyGame.SCREEN_REST);
		Device.idle(4);
		check("old map");
	}

	/** Fails on a file that the Loader's error listener reported, or on an image with no region. */
	private static void check(String where) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loader"))
			assertFalse(where + ": " + item.msg, item.msg.startsWith("error fileName="));
		String show = Device.show();
		assertFalse(where + "\n" + show, show.contains("null region"));
		walk(MyGame.myStage.getRoot(), where, show);
	}

	private static void walk(Group group, String where, String show) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image) {
				Object drawable = ((Image) actor).getDrawable();
				if (drawable instanceof TextureRegionDrawable
						&& (((TextureRegionDrawable) drawable).getRegion() == null
								|| ((TextureRegionDrawable) drawable).getRegion().getTexture() == null)
						|| drawable instanceof SpriteDrawable && ((SpriteDrawable) drawable).getSprite().getTexture() == null)
					fail(where + ": " + actor + " has no region\n" + show);
			}
			if (actor instanceof Group)
				walk((Group) actor, where, show);
		}
	}
}
