package com.mimeza.screen.game.icon;

import static com.mimeza.screen.game.GamePlay.fill;
import static com.mimeza.screen.game.GamePlay.icon;
import static com.mimeza.screen.game.GamePlay.put;
import static com.mimeza.screen.game.GamePlay.swap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GamePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What each obstacle and collectable of the level data does when a line forms next to it. Every
 * case lays a line of id 4 (or of the piece under test) on a filled board, then makes it with one
 * drag.
 */
@RunWith(RobolectricTestRunner.class)
public class ObstacleRulesTest {

	/** Puts id on both cells and on the piece that the drag from r, c will bring into line. */
	private static void line(int[] a, int[] b, int r, int c, int id) {
		put(a[0], a[1], id);
		put(b[0], b[1], id);
		put(r, c, id);
	}

	private static int bosses(int level) {
		int n = 0;
		for (MyIcon icon : IconM.iconM.iconList)
			if (icon.bossLevel == level)
				n++;
		return n;
	}

	@Test
	public void floorsSnowAndVines() {
		GamePlay.start();
		Guidance.guideGame4 = Guidance.guideGame7 = Guidance.guideGame13 = Guidance.guideGame14 = true;
		// level 4: wood on rows 2 and 3
		GamePlay.open(3);
		fill();
		line(new int[] { 3, 1 }, new int[] { 3, 2 }, 2, 3, 4);
		swap(2, 3, 3, 3);
		assertEquals("wood under a line goes", 0, MyMap.floor_array[3][1] + MyMap.floor_array[3][2] + MyMap.floor_array[3][3]);
		assertEquals(1, MyMap.floor_array[2][3]);
		assertTrue("and counts toward the wood target", MyMap.condition[1] <= 7);

		// level 7: ice on rows 3 and 4
		GamePlay.open(6);
		fill();
		line(new int[] { 4, 1 }, new int[] { 4, 2 }, 3, 3, 4);
		swap(3, 3, 4, 3);
		assertEquals("ice under a line goes", 0, MyMap.floor_array[4][1] + MyMap.floor_array[4][2] + MyMap.floor_array[4][3]);
		assertTrue(MyMap.condition[2] <= 7);

		// level 13: double ice on rows 5 and 6, columns 2 to 4
		GamePlay.open(12);
		fill();
		line(new int[] { 6, 2 }, new int[] { 6, 3 }, 5, 4, 4);
		swap(5, 4, 6, 4);
		assertEquals("double ice loses one layer", 2, MyMap.floor_array[6][2]);
		assertEquals(2, MyMap.floor_array[6][4]);
		assertEquals(3, MyMap.floor_array[5][2]);
		assertTrue(MyMap.condition[2] <= 9);

		// level 14: snow on row 5 (no pieces there) and vines on (3,1), (3,5), (7,2), (7,4)
		GamePlay.open(13);
		fill();
		// the vine first, on the filled board: a random refill could otherwise line up with its piece
		put(3, 1, 4);
		MyIcon vine = icon(3, 1);
		put(3, 2, 4);
		put(2, 3, 4);
		swap(2, 3, 3, 3);
		assertFalse("the first hit on a vine piece only takes the vine", vine.isDied);
		assertEquals(0, vine.vineNum);
		assertEquals(0, MyMap.vine_array[3][1]);
		line(new int[] { 6, 1 }, new int[] { 6, 2 }, 7, 3, 4);
		swap(7, 3, 6, 3);
		assertEquals("snow next to a line melts", 0, MyMap.icef_array[5][1] + MyMap.icef_array[5][2] + MyMap.icef_array[5][3]);
	}

	@Test
	public void stonesWallsAndBosses() {
		GamePlay.start();
		Guidance.guideGame9 = true;
		// level 9: stones on (5,1), (5,3), (5,5)
		GamePlay.open(8);
		fill();
		line(new int[] { 4, 0 }, new int[] { 4, 1 }, 3, 2, 4);
		swap(3, 2, 4, 2);
		assertEquals("a stone stays", 1, MyMap.stone_array[5][1]);
		assertNull("and nothing falls into it", icon(5, 1));

		// level 19: bone walls on the right of column 2 and the left of column 4, rows 3 to 7
		GamePlay.open(18);
		fill();
		put(4, 2, 4);
		put(6, 2, 4);
		put(5, 3, 4);
		MyIcon blocked = icon(5, 3);
		int moves = MyMap.condition[0];
		swap(5, 3, 5, 2);
		assertSame("a wall stops the swap", blocked, icon(5, 3));
		assertEquals(moves, MyMap.condition[0]);

		// level 21: level-1 bosses on (4,2) and (4,4)
		GamePlay.open(20);
		assertEquals(2, bosses(1));
		fill();
		line(new int[] { 5, 0 }, new int[] { 5, 1 }, 6, 2, 4);
		swap(6, 2, 5, 2);
		assertEquals("a piece dying next to a level-1 boss removes it", 1, bosses(1));

		// level 29: level-2 bosses, which only a blast reaches
		GamePlay.open(28);
		assertEquals(2, bosses(2));
		fill();
		line(new int[] { 5, 0 }, new int[] { 5, 1 }, 6, 2, 4);
		put(6, 2, 104);
		swap(6, 2, 5, 2);
		assertEquals("a level-2 boss hit by a blast shrinks to level 1", 1, bosses(2));
		assertEquals(1, bosses(1));
	}

	@Test
	public void cloversCottonRewardsAndMushrooms() {
		GamePlay.start();
		// level 22: clovers; (3,1) holds one of colour 0, and the pieces on (2,5) and (7,1) keep the
		// clovers of colours 1 and 3 out of a line with the filled board
		GamePlay.open(21);
		// a line at the start may have taken it already: it is laid again
		IconM.iconM.iconList.remove(icon(3, 1));
		MyMap.siye_array[3][1] = 1;
		fill();
		put(2, 5, 4);
		put(7, 1, 4);
		put(2, 3, 0);
		swap(2, 3, 3, 3);
		assertEquals("a clover in a line is taken", 0, MyMap.siye_array[3][1]);

		// level 25: cotton holding diamonds on (4,1), (6,1) and (5,3)
		GamePlay.open(24);
		fill();
		int money = Properties.myMoney;
		line(new int[] { 5, 0 }, new int[] { 5, 1 }, 6, 2, 4);
		swap(6, 2, 5, 2);
		assertTrue("a hit on cotton takes first what it holds", MyMap.mianhua_array[4][1] < 110);
		assertTrue("which pays", Properties.myMoney >= money + 20);
		fill();
		line(new int[] { 5, 0 }, new int[] { 5, 1 }, 6, 2, 4);
		swap(6, 2, 5, 2);
		assertTrue("the next hit takes the cotton", MyMap.mianhua_array[4][1] < 100);

		// level 24: a diamond piece on (2,1)
		GamePlay.open(23);
		fill();
		money = Properties.myMoney;
		line(new int[] { 3, 0 }, new int[] { 3, 1 }, 4, 2, 4);
		swap(4, 2, 3, 2);
		assertFalse("a diamond next to a line is taken", icon(2, 1) != null && icon(2, 1).iconID == 10);
		assertTrue(Properties.myMoney >= money + 20);

		// level 15: mushrooms to bring down
		GamePlay.open(14);
		fill();
		put(8, 3, 50);
		line(new int[] { 9, 3 }, new int[] { 9, 4 }, 8, 5, 4);
		int mushrooms = MyMap.condition[3];
		swap(8, 5, 9, 5);
		assertEquals("a mushroom that reaches the bottom is collected", mushrooms - 1, MyMap.condition[3]);
	}

	private static int clovers() {
		int n = 0;
		for (int[] row : MyMap.siye_array)
			for (int v : row)
				if (v > 0)
					n++;
		return n;
	}

	@Test
	public void warpGatesAndTheCat() {
		GamePlay.start();
		// level 27: gates from (4,2..4) over the holes of row 5 to (6,2..4)
		GamePlay.open(26);
		fill();
		line(new int[] { 7, 2 }, new int[] { 7, 3 }, 7, 5, 4);
		swap(7, 5, 7, 4);
		assertTrue("the board below the gates fills again", GamePlay.quiet());
		for (int col = 2; col <= 4; col++) {
			assertTrue(icon(6, col) != null && icon(7, col) != null);
			assertEquals("what stands on an entry waits above its exit", icon(4, col).iconID, icon(5, col).iconID);
		}

		// level 28: the cat, fed by pieces dying on row 3, columns 2 to 5, and by dumplings
		GamePlay.open(27);
		fill();
		line(new int[] { 3, 2 }, new int[] { 3, 3 }, 4, 4, 4);
		swap(4, 4, 3, 4);
		float energy = IconM.iconM.getEnergy();
		assertTrue("each piece dying on the cat's row gives it 10", energy >= 30);
		fill();
		line(new int[] { 9, 0 }, new int[] { 9, 1 }, 8, 2, 5);
		swap(8, 2, 9, 2);
		assertTrue("a line of dumplings feeds it", IconM.iconM.getEnergy() >= Math.min(100, energy + 10));
		fill();
		line(new int[] { 3, 2 }, new int[] { 3, 3 }, 4, 4, 4);
		swap(4, 4, 3, 4);
		assertTrue("at 70 it turns pieces into clovers", IconM.iconM.getEnergy() >= 70 && clovers() > 0);
	}
}
