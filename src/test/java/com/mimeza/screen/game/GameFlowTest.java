/*
 * Plays level 1 the way a player does: from the map through the pre-level panel and the tutorial,
 * then moves to a win and back to the map. The second test covers the pause menu, background
 * pauses and a restart. The third covers running out of moves, the revive offer and a retry. Taps
 * go through Device.run at screen points, and results are read from static fields such as
 * Properties, MyMap.condition, HolySource and Guidance. Each test begins as a fresh install
 * through GamePlay.start.
 */
package com.mimeza.screen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of a level, played through MainActivity from the map as a player does. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/** From the title screen to the map, with the map's own tutorial and offer already seen. */
	private static void toTheMap() {
		GamePlay.start();
		// Both flags are set before the switch so that neither the map's tutorial nor its offer
		// covers the taps that follow.
		Guidance.guideRest = true;
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(3);
	}

	/** Opens level 1 with its tutorial already done and makes its goal out of reach. */
	private static void openLevelOne() {
		Guidance.guideGame1 = true;
		GamePlay.open(0);
		// A goal count of 99 keeps the level from being won while the test plays it.
		MyMap.condition[6] = 99;
	}

	private static boolean showing(String what) {
		return Device.show().contains(what);
	}

	@Test
	public void levelOneFromTheMapToAWin() {
		toTheMap();
		Properties.myMoney = 5000;
		Device.run("tap 150 138; wait 1");
		assertTrue("level 1 opens the pre-level panel", showing("GameBeforeGkTarget"));
		Device.run("tap 115 345; wait 0.5");
		// A prop bought before the level costs 1000 diamonds: 5000 becomes 4000, and a second tap
		// on the same slot refunds it.
		assertEquals("a prop bought before the level", 4000, Properties.myMoney);
		assertEquals(1, PropClickListener.temp_use_times[3]);
		Device.run("tap 115 345; wait 0.5");
		assertEquals("and given back", 5000, Properties.myMoney);
		assertEquals(0, PropClickListener.temp_use_times[3]);
		int holy = HolySource.myHolyWater;
		// Twelve seconds covers the switch to the level and its goal banner.
		Device.run("tap 240 215; wait 12");
		assertEquals(MyGame.SCREEN_GAME, MyGame.getCurrentScreen());
		assertEquals("the start costs 5 holy water", holy - 5, HolySource.myHolyWater);
		assertTrue("the top bar shows the goal and the moves", showing("top/target/ele0") && showing("top/step_back"));

		assertTrue("the tutorial starts", Guidance.isGuiding && showing("dialogs/game/dialog0"));
		Device.run("tap 240 425; wait 1; tap 240 425; wait 1");
		assertTrue(showing("GuideHand"));
		// Level 1's guided move swaps (3,4) with (4,4), the cells listed for gid 0 in
		// DataFilesTest's GUIDED_SWAPS.
		GamePlay.swap(3, 4, 4, 4);
		Device.idle(2);
		assertTrue("and completes with the guided move", Guidance.guideGame1 && !Guidance.isGuiding);
		// Level 1 starts at 20 moves, so the guided move leaves 19.
		assertEquals(19, MyMap.condition[0]);

		GameWin.gameWin = null;
		// Up to 30 rounds; when move finds no swap that makes a line, it waits a second for the
		// board to change.
		for (int i = 0; i < 30 && GameWin.gameWin == null; i++)
			if (!GamePlay.move())
				Device.idle(1);
		Device.idle(4);
		assertNotNull("the goal met, the level is won", GameWin.gameWin);
		assertTrue(showing("GameWin") && GameWin.star >= 1);
		assertEquals("the level is passed and the next one open", 1, Properties.myGk[0]);
		assertEquals(0, Properties.myGk[1]);
		// Progress is read with -1 as the default, so a missing save fails the check.
		assertEquals("and saved", 0, MyPreferences.getInt("关卡进度1", -1));

		Device.run("tap 242 196; wait 2");
		assertEquals("next goes back to the map", MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		assertTrue("where level 1 shows as passed", showing("region level3"));
		Guidance.guideGame2 = true;
		// guideGame2 is set first so level 2 opens without its tutorial.
		Device.run("wait 2; tap 246 213; wait 12");
		assertEquals("and level 2 opens", 1, Properties.gid);
		// home sends the app to the background, which pauses the level and shows btn_continue.
		Device.run("home; wait 1");
		assertTrue("where the background pauses as before", showing("btn_continue"));
	}

	@Test
	public void pauseMenuAndTheBackground() {
		toTheMap();
		openLevelOne();
		Device.run("tap 452 822; wait 1");
		assertTrue("the pause button opens the pause menu", showing("btn_continue") && Def.isGameStop);
		// The music toggle is checked against its own state before the tap, so the test holds
		// whichever way the music starts.
		boolean music = MyMusic.getMusic().getIsOpen();
		Device.run("tap 208 273; wait 0.5");
		assertEquals("it turns the music off and on", !music, MyMusic.getMusic().getIsOpen());
		Device.run("tap 331 273; wait 1");
		assertTrue("the strategy button shows the help", showing("region strategy5"));
		Device.run("back; wait 1");
		assertFalse(showing("region strategy5"));
		// The first tap toggles the music again so it ends as it began, then continue is tapped.
		Device.run("tap 208 273; wait 0.5; tap 240 571; wait 1");
		assertFalse("continue goes on with the level", showing("btn_continue") || Def.isGameStop);

		Device.run("home; wait 1");
		assertTrue("going to the background pauses", showing("btn_continue"));
		// 4 holy water is below the 5 a start costs, and one bottle is there, so the restart has
		// to spend the bottle.
		HolySource.myHolyWater = 4;
		Properties.myHolyWaterBottle = 1;
		Device.run("tap 240 482; wait 1");
		assertTrue("restart opens the pre-level panel", showing("GameBeforeGkTarget"));
		Properties.myMoney = 5000;
		// Taps two prop slots, the second twice, then the X at (425, 670); the money must end at
		// 5000, in memory and in the saved preferences.
		Device.run("tap 115 345; wait 0.5; tap 235 345; wait 0.5; tap 235 345; wait 0.5; tap 425 670; wait 1");
		assertEquals("X gives back the props bought and keeps the refund", 5000, Properties.myMoney);
		assertEquals(5000, MyPreferences.getInt("金钱", 0));
		assertEquals(0, PropClickListener.temp_use_times[3]);
		Device.run("home; wait 1");
		assertTrue("and the level pauses again", showing("btn_continue"));
		Device.run("tap 240 482; wait 1");
		// The view is kept so that a different MyGameViewNew after the start shows the level was
		// built again.
		MyGameViewNew view = MyGameViewNew.mgvn;
		Device.run("tap 240 215; wait 12");
		assertNotSame("which starts the level again", view, MyGameViewNew.mgvn);
		assertEquals("for a bottle when the holy water is short", 0, Properties.myHolyWaterBottle);
		assertEquals(4, HolySource.myHolyWater);

		Device.run("home; wait 1");
		assertTrue("the restarted level pauses too", showing("btn_continue"));
		Device.run("tap 240 394; wait 2");
		assertEquals("exit goes back to the map", MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}

	@Test
	public void failReviveAndRetry() {
		toTheMap();
		openLevelOne();
		// One move left with an unreachable goal, so the next move loses.
		MyMap.condition[0] = 1;
		GamePlay.move();
		Device.idle(2);
		MyResurrectionGroup revive = MyResurrectionGroup.mrg;
		assertTrue("out of moves, the revive offer opens", showing("region rmb") && revive.hasParent());

		// Press and release are sent apart so the button can be seen pressed between them; y 850 -
		// 314 = 536 is the row the taps at y 314 use.
		Gdx.input.getInputProcessor().touchDown(325, 850 - 314, 0, 0);
		Device.idle(0.2f);
		assertTrue("the paid revive button answers the press", revive.btnRmb.getScaleX() != 1
				&& revive.btnDiamond.getScaleX() == 1);
		Gdx.input.getInputProcessor().touchUp(325, 850 - 314, 0, 0);
		Device.idle(1);
		// The refusal shows as a toast in Device.out, and the moves stay at 0.
		assertTrue("but the paid revive is refused", Device.out.toString().contains("toast: 购买失败"));
		assertEquals(0, MyMap.condition[0]);
		Properties.myMoney = 1000;
		// 1000 diamonds is short of the 8000 a revive costs, so the diamond button opens the mall;
		// the tap at (430, 800) leaves it.
		Device.run("tap 155 314; wait 1");
		assertTrue("short of diamonds, the mall opens", showing("Mall"));
		Device.run("tap 430 800; wait 1");
		Properties.myMoney = 9000;
		Device.run("tap 155 314; wait 1");
		// 9000 - 8000 = 1000, and the moves return to the level's starting 20.
		assertEquals("8000 diamonds revive", 1000, Properties.myMoney);
		assertEquals("with the moves of the start", 20, MyMap.condition[0]);
		assertFalse(Def.isGameStop);

		MyMap.condition[0] = 1;
		GamePlay.move();
		Device.idle(2);
		// Each loss builds a new MyResurrectionGroup.
		assertNotSame("out of moves again, the offer comes again", revive, MyResurrectionGroup.mrg);
		Device.run("tap 408 512; wait 1");
		assertTrue("closing it shows the failure", showing("region again"));
		int holy = HolySource.myHolyWater;
		MyGameViewNew view = MyGameViewNew.mgvn;
		// Retry from the failure panel charges 5 holy water again and rebuilds the level with 20
		// moves.
		Device.run("tap 297 270; wait 12");
		assertNotSame("retry plays the level again", view, MyGameViewNew.mgvn);
		assertEquals(holy - 5, HolySource.myHolyWater);
		assertEquals(20, MyMap.condition[0]);

		MyMap.condition[0] = 1;
		// The retry reset condition, so the goal is made unreachable again.
		MyMap.condition[6] = 99;
		GamePlay.move();
		Device.idle(2);
		// Closing the revive offer at (408, 512) shows the failure panel, whose button at (149,
		// 270) leaves for the map.
		Device.run("tap 408 512; wait 1; tap 149 270; wait 2");
		assertEquals("exit goes back to the map", MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}
}
