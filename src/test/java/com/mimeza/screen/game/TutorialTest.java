/*
 * Plays the tutorials of levels 2 to 17, in one run and in order, skipping levels that have none.
 * A guided swap waits for Guidance.isGuidingIcons before the drag and for it to clear after. A
 * dialog step is dismissed with a tap at the centre. At the end of each level its guideGame flag
 * must be set and isGuiding cleared. Reopening level 14 afterwards must show no tutorial.
 */
package com.mimeza.screen.game;

import static com.mimeza.screen.game.GamePlay.open;
import static com.mimeza.screen.game.GamePlay.swap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Guidance;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorials of the early levels: each guides its moves or taps and is then done for good. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	private static void tap() {
		Device.run("tap 240 425; wait 1");
	}

	/** Waits for the guide to point at the pieces, makes the move it shows, and waits it out. */
	private static void guided(int r1, int c1, int r2, int c2) {
		// Up to five seconds for the guide to point at the pieces; the swap is made even if it
		// never does, and done then reports the failure.
		for (int i = 0; i < 50 && !Guidance.isGuidingIcons; i++)
			Device.idle(0.1f);
		swap(r1, c1, r2, c2);
		// Up to five more seconds for the guide to let go of the pieces, so the next step starts
		// from a settled guide.
		for (int i = 0; i < 50 && Guidance.isGuidingIcons; i++)
			Device.idle(0.1f);
	}

	private static void done(String level, boolean flag) {
		assertTrue(level + " tutorial completes", flag && !Guidance.isGuiding);
	}

	@Test
	public void tutorialsOfTheFirstLevels() {
		GamePlay.start();
		open(1);
		// Cells are given as row, col pairs; level 2 takes two guided swaps in a row.
		guided(3, 2, 3, 1);
		guided(5, 1, 5, 2);
		done("level 2", Guidance.guideGame2);
		open(2);
		guided(3, 3, 3, 4);
		guided(4, 4, 5, 4);
		done("level 3", Guidance.guideGame3);
		open(3);
		tap();
		guided(2, 2, 3, 2);
		guided(3, 2, 3, 3);
		done("level 4", Guidance.guideGame4);
		open(4);
		guided(2, 3, 2, 4);
		done("level 5", Guidance.guideGame5);
		open(5);
		tap();
		done("level 6", Guidance.guideGame6);
		open(6);
		tap();
		guided(2, 4, 3, 4);
		done("level 7", Guidance.guideGame7);
		open(7);
		guided(2, 1, 2, 2);
		done("level 8", Guidance.guideGame8);
		open(8);
		tap();
		done("level 9", Guidance.guideGame9);
		open(12);
		tap();
		done("level 13", Guidance.guideGame13);
		open(13);
		tap();
		// Level 14 has two dialog steps, so after the first tap the guide must still be running.
		assertTrue("level 14 shows the snow, then the vines", Guidance.isGuiding);
		tap();
		done("level 14", Guidance.guideGame14);
		open(15);
		tap();
		done("level 16", Guidance.guideGame16);
		open(16);
		tap();
		done("level 17", Guidance.guideGame17);

		// guideGame14 is still set from earlier in this run, so the level opens with no guide.
		open(13);
		assertFalse("a tutorial once done is not shown again", Guidance.isGuiding);
	}
}
