/*
 * Checks the board rules of level index 0 through GamePlay's static helpers: fill() lays a full
 * board, put() sets one cell's id, swap() drags one cell onto a neighbour, and icon() reads a
 * cell. Each case refills the board, lays its pieces, swaps once and asserts on MyIcon fields
 * (isDied, Row, iconID) or on the MyMap.condition counters, which are set high first so that exact
 * drops can be read.
 */
package com.mimeza.screen.game.icon;

import static com.mimeza.screen.game.GamePlay.fill;
import static com.mimeza.screen.game.GamePlay.icon;
import static com.mimeza.screen.game.GamePlay.put;
import static com.mimeza.screen.game.GamePlay.swap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GamePlay;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines, specials, their blasts, the hint and the shuffle on level 1. Id 4 never spawns on that
 * level, so lines of 4 laid on the filled board form only where the test puts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

	/**
	 * A negative row or col matches any value, so where(-1, -1) lists the whole board; icons on
	 * row 0 are always left out.
	 */
	private static List<MyIcon> where(int row, int col) {
		List<MyIcon> list = new ArrayList<MyIcon>();
		for (MyIcon icon : IconM.iconM.iconList)
			if ((row < 0 || icon.Row == row) && (col < 0 || icon.Col == col) && icon.Row > 0)
				list.add(icon);
		return list;
	}

	/**
	 * Fails on the first icon still alive and names its cell; an empty list passes.
	 */
	private static void assertAllDied(String what, List<MyIcon> icons) {
		for (MyIcon icon : icons)
			assertTrue(what + ": " + icon.Row + "," + icon.Col + " stays", icon.isDied);
	}

	@Test
	public void linesMakeSpecials() {
		GamePlay.start();
		Guidance.guideGame1 = true;
		GamePlay.open(0);
		MyMap.condition[0] = 99;
		MyMap.condition[6] = 999;

		fill();
		MyIcon a = icon(9, 0), b = icon(9, 1);
		swap(9, 0, 9, 1);
		assertSame("a swap without a line goes back", a, icon(9, 0));
		assertSame(b, icon(9, 1));
		assertEquals("and costs no move", 99, MyMap.condition[0]);

		fill();
		// Column 1 gets 0 on rows 7 and 8, and the 0 on (9,0) is swapped into (9,1) to close a
		// line of three.
		put(7, 1, 0);
		put(8, 1, 0);
		put(9, 0, 0);
		MyIcon above = icon(6, 1), first = icon(7, 1), second = icon(8, 1);
		swap(9, 0, 9, 1);
		assertTrue("three in a line go", first.isDied && second.isDied);
		// Three cells of column 1 empty, so the piece on (6,1) drops three rows to row 9.
		assertEquals("the pieces above fall into the gap", 9, above.Row);
		assertTrue("and new ones fill the top", icon(1, 1) != null && GamePlay.quiet());
		assertEquals("a line costs one move", 98, MyMap.condition[0]);
		// At least the three pieces are counted, so 999 falls to 996 or below.
		assertTrue("and counts toward the target of its piece", MyMap.condition[6] <= 996);

		fill();
		// Row 9 gets 4 on columns 0, 1 and 3, and the 4 dragged down from (8,2) fills column 2,
		// making four in a row.
		put(9, 0, 4);
		put(9, 1, 4);
		put(9, 3, 4);
		put(8, 2, 4);
		swap(8, 2, 9, 2);
		// The test expects a special's id to be 100, 200, 300 or 400 plus the piece id, so 104
		// here is the column special of piece 4.
		assertEquals("four by an up-down drag: a column special", 104, icon(9, 2).iconID);

		fill();
		// Column 2 gets 4 on rows 6, 7 and 9, and the 4 dragged left from (8,3) fills row 8,
		// making four in a column with the special on (9,2).
		put(6, 2, 4);
		put(7, 2, 4);
		put(9, 2, 4);
		put(8, 3, 4);
		swap(8, 3, 8, 2);
		assertEquals("four by a sideways drag: a row special", 204, icon(9, 2).iconID);

		fill();
		put(9, 0, 4);
		put(9, 1, 4);
		put(9, 3, 4);
		put(9, 4, 4);
		put(8, 2, 4);
		swap(8, 2, 9, 2);
		assertEquals("five in a line: the candy", 400, icon(9, 2).iconID);

		fill();
		// Row 9, columns 0 to 2, and column 2, rows 7 to 9, share the cell (9,2): five pieces in
		// an L.
		put(9, 0, 4);
		put(9, 1, 4);
		put(7, 2, 4);
		put(8, 2, 4);
		put(9, 3, 4);
		swap(9, 3, 9, 2);
		assertEquals("an L of five: the bomb", 304, icon(9, 2).iconID);
	}

	@Test
	public void specialsBlastAndCombine() {
		GamePlay.start();
		Guidance.guideGame1 = true;
		GamePlay.open(0);
		MyMap.condition[0] = 99;
		MyMap.condition[6] = 999;

		fill();
		put(9, 0, 4);
		put(9, 1, 4);
		// The row special on (8,2) is dragged down to close the line; the piece it trades places
		// with ends on (8,2), out of row 9, so it is taken off the list.
		put(8, 2, 204);
		List<MyIcon> row = where(9, -1);
		MyIcon up = icon(9, 2);
		swap(8, 2, 9, 2);
		row.remove(up);
		assertAllDied("a row special in a line clears its row", row);
		assertFalse(up.isDied);

		fill();
		put(9, 0, 4);
		put(9, 1, 4);
		put(8, 2, 104);
		List<MyIcon> column = where(-1, 2);
		swap(8, 2, 9, 2);
		assertAllDied("a column special clears its column", column);

		fill();
		put(5, 0, 4);
		put(5, 1, 4);
		put(4, 2, 304);
		List<MyIcon> blast = new ArrayList<MyIcon>();
		for (int[] cell : new int[][] { { 4, 1 }, { 4, 3 }, { 5, 2 }, { 6, 1 }, { 6, 2 }, { 6, 3 }, { 3, 2 }, { 7, 2 }, { 5, 4 } })
			blast.add(icon(cell[0], cell[1]));
		// three away: a 4, which no refill can line up with
		put(5, 5, 4);
		MyIcon outside = icon(5, 5);
		swap(4, 2, 5, 2);
		assertAllDied("a bomb clears the cells around it and two away in line", blast);
		assertFalse(outside.isDied);

		fill();
		put(9, 2, 400);
		List<MyIcon> ones = new ArrayList<MyIcon>();
		for (MyIcon icon : where(-1, -1))
			if (icon.iconID == 1)
				ones.add(icon);
		swap(9, 2, 9, 3);
		assertAllDied("the candy takes every piece of its partner's kind", ones);

		fill();
		put(9, 2, 104);
		put(9, 3, 204);
		// Row 9 and column 3 both hold (9,3), so that icon appears twice in the list, which the
		// all-died check allows.
		List<MyIcon> cross = where(9, -1);
		cross.addAll(where(-1, 3));
		swap(9, 2, 9, 3);
		assertAllDied("column and row specials swapped clear a row and a column", cross);

		fill();
		put(9, 2, 400);
		put(9, 3, 104);
		put(3, 5, 4);
		// Column 5 is listed without the 4 on (3,5), which is expected to become the special whose
		// blast clears that column.
		List<MyIcon> kind = where(-1, 5);
		kind.remove(icon(3, 5));
		swap(9, 2, 9, 3);
		assertAllDied("the candy turns the special's kind into that special", kind);

		fill();
		put(9, 2, 400);
		put(9, 3, 400);
		List<MyIcon> board = where(-1, -1);
		swap(9, 2, 9, 3);
		assertAllDied("two candies clear the board", board);
	}

	@Test
	public void hintAndShuffleWhenStuck() {
		GamePlay.start();
		Guidance.guideGame1 = true;
		GamePlay.open(0);
		fill();
		put(9, 0, 4);
		put(9, 1, 4);
		put(8, 2, 4);
		IconM.isOpenTip = false;
		Device.idle(6);
		assertTrue("left alone, the board hints at a move", IconM.isOpenTip);

		fill();
		List<MyIcon> board = where(-1, -1);
		int[] cells = new int[board.size()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = board.get(i).Row * 10 + board.get(i).Col;
		// The shuffle count is read first so that a shuffle the board makes on its own can be
		// shown to leave it unchanged.
		int shuffles = Properties.props_use_times[3];
		Device.run("tap " + GamePlay.x(3) + " " + GamePlay.y(5));
		assertFalse("a touch hides the hint", IconM.isOpenTip);
		Device.idle(8);
		int moved = 0;
		for (int i = 0; i < cells.length; i++)
			if (board.get(i).isDied || board.get(i).Row * 10 + board.get(i).Col != cells[i])
				moved++;
		// More than half of the pieces must change: with 63 pieces, at least 32.
		assertTrue("with no move left it shuffles itself", moved > cells.length / 2);
		assertEquals("for free", shuffles, Properties.props_use_times[3]);
	}
}
