/*
 * Checks how a level ends on level 1 and on the timed level 12. On level 1 the goal is met with
 * moves left, met on the last move, or left unmet, and scores are checked against star thresholds.
 * On level 12 the 3-2-1 countdown is checked, along with a loss when time runs out below the
 * target score and a win when it runs out at that score. Results are read from the static
 * GameWin.gameWin and MyResurrectionGroup.mrg, which each case clears first so an earlier result
 * cannot satisfy its assertion.
 */
package com.mimeza.screen.game;

import static com.mimeza.screen.game.GamePlay.fill;
import static com.mimeza.screen.game.GamePlay.put;
import static com.mimeza.screen.game.GamePlay.swap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When a level is won or lost: targets, moves, time and score, and the stars a score earns. */
@RunWith(RobolectricTestRunner.class)
public class WinFailRulesTest {

	/** Level 1 with three pieces of id 0 left to collect and a line of them one drag away. */
	private static void lastThreeOnLevelOne(int moves) {
		GamePlay.open(0);
		MyMap.condition[0] = moves;
		MyMap.condition[6] = 3;
		fill();
		// fill put ids 3, 1 and 2 at these cells; all three become 0.
		put(7, 1, 0);
		put(8, 1, 0);
		// Swapping (9,0) with (9,1) puts a 0 under (8,1) and (7,1), a column of three that meets
		// the goal of 3.
		put(9, 0, 0);
		GameWin.gameWin = null;
		// Both results are cleared so each case sees only what its own swap brings.
		MyResurrectionGroup.mrg = null;
	}

	private static boolean showing(String what) {
		return Device.show().contains(what);
	}

	@Test
	public void stepLevels() {
		GamePlay.start();
		Guidance.guideGame1 = true;

		lastThreeOnLevelOne(5);
		swap(9, 0, 9, 1);
		// The happy time counts as started if IconM's flag is set or its image is on screen.
		assertTrue("the goal met with moves left brings the happy time", IconM.iconM.lastStepsFlag
				|| showing("img_happyTime"));
		for (int i = 0; i < 30 && GameWin.gameWin == null; i++)
			Device.idle(1);
		// With 5 moves the swap leaves 4, which the happy time uses up to 0 before the win
		// appears.
		assertEquals("which spends the moves left", 0, MyMap.condition[0]);
		assertNotNull("before the win", GameWin.gameWin);

		lastThreeOnLevelOne(1);
		swap(9, 0, 9, 1);
		Device.idle(2);
		// With 1 move the swap leaves none, so the win comes with no happy time and no revive
		// offer.
		assertFalse("the goal met on the last move wins at once", showing("img_happyTime"));
		assertNotNull(GameWin.gameWin);
		assertNull(MyResurrectionGroup.mrg);

		lastThreeOnLevelOne(1);
		MyMap.condition[6] = 99;
		swap(9, 0, 9, 1);
		Device.idle(2);
		// Three pieces can't meet a goal of 99, so the last move loses and the revive offer
		// appears.
		assertNull("the moves spent with the goal unmet lose", GameWin.gameWin);
		assertNotNull(MyResurrectionGroup.mrg);

		GamePlay.open(0);
		int[] phases = { 100, 200, 400 };
		for (int stars = 1; stars <= 3; stars++) {
			// Thresholds are 100, 200 and 400: scores of 110, 210 and 410 give 1, 2 and 3 stars;
			// the short idle lets the game read each new score.
			GameTopView.score = phases[stars - 1] + 10;
			Device.idle(0.1f);
			assertEquals("a score past " + phases[stars - 1] + " earns " + stars + " stars", stars, GameWin.star);
		}
		GameTopView.score = 50;
		Device.idle(0.1f);
		// 50 is under the first threshold and still gives 1 star.
		assertEquals("and any score at least one", 1, GameWin.star);
	}

	@Test
	public void timedLevel() {
		GamePlay.start();
		Properties.gid = 11;
		// Level 12 (gid 11) is opened with a fixed ten-second wait, so its clock dialog is still
		// showing for the checks below.
		com.mimeza.MyGame.mg.switchScreen(com.mimeza.MyGame.SCREEN_GAME);
		Device.idle(10);
		assertTrue("level 12 explains the clock", Guidance.isGuiding && showing("dialogs/game/dialog15"));
		assertTrue("the top bar shows the time and the score to reach", showing("top/count_back")
				&& showing("top/target/score"));
		// The full time is read while the dialog holds the clock.
		int full = GameTopView.gtv.nowTime;
		Device.run("tap 240 425; wait 1");
		// Dismissing the dialog starts a 3-2-1 countdown, and ready turns true only after it.
		assertFalse("the clock waits for the 3-2-1", MyGameViewNew.ready);
		Device.idle(3);
		assertTrue(MyGameViewNew.ready);
		Device.idle(2);
		assertTrue("then runs", GameTopView.gtv.nowTime < full);

		GamePlay.open(11);
		assertFalse("it counts down on every start", MyGameViewNew.ready);
		Device.idle(4);
		assertTrue(MyGameViewNew.ready);

		MyResurrectionGroup.mrg = null;
		GameTopView.score = 0;
		// With score 0, a nowTime of 30 lets the clock run out within the second of idle that
		// follows.
		GameTopView.gtv.nowTime = 30;
		Device.idle(1);
		assertNotNull("time up below the score loses", MyResurrectionGroup.mrg);
		Properties.myMoney = 8000;
		Device.run("tap 155 314; wait 1");
		// The revive must bring nowTime back to within 120 of the full time read earlier.
		assertTrue("a revive fills the clock again", GameTopView.gtv.nowTime > full - 120);

		GameWin.gameWin = null;
		// condition[4] holds the target score; ending exactly on it counts as a win.
		GameTopView.score = MyMap.condition[4];
		GameTopView.gtv.nowTime = 30;
		Device.idle(1);
		// If a gift-bag offer shows first, the tap at (365, 550) closes it so the win can appear.
		if (GameWin.gameWin == null)
			Device.run("tap 365 550; wait 1");
		assertNotNull("time up at the score wins, after the offer of a gift bag at most", GameWin.gameWin);
	}
}
