/*
 * Plays level 20 and then level 24 through the running game, using each of the six bottom-bar
 * props in turn and checking its effect on the board, on MyMap.condition and on
 * Properties.props_use_times. Before each prop, fill lays a board with no line, so only the prop
 * changes it. The last part empties the hammer count to reach the offer and shop dialogs. It then
 * buys a hammer with diamonds and checks that the bought hammer lands in
 * PropClickListener.temp_use_times and is spent by the next use.
 */
package com.mimeza.listener;

import static com.mimeza.screen.game.GamePlay.fill;
import static com.mimeza.screen.game.GamePlay.icon;
import static com.mimeza.screen.game.GamePlay.put;
import static com.mimeza.screen.game.GamePlay.settle;
import static com.mimeza.screen.game.GamePlay.swap;
import static com.mimeza.screen.game.GamePlay.x;
import static com.mimeza.screen.game.GamePlay.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GamePlay;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.utils.Def;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The six props of the bottom bar, and the shop that sells one when none is left. */
@RunWith(RobolectricTestRunner.class)
public class PropsTest {

	/** Taps the prop's slot in the bottom bar. */
	private static void prop(int id) {
		// Slots are 79 pixels apart from x 43, all at y 68: slot 0 is at 43 and slot 5 at 43 + 395
		// = 438.
		Device.run("tap " + (43 + 79 * id) + " 68");
	}

	/**
	 * Waits for the board to go quiet after the tap, so the next assertion sees what the tap did.
	 */
	private static void tap(int row, int col) {
		Device.run("tap " + x(col) + " " + y(row));
		settle();
	}

	@Test
	public void sixPropsAndTheShop() {
		GamePlay.start();
		// level 20: pieces 0..4, with pieces 1, 3 and 4 to collect
		GamePlay.open(19);
		fill();
		// The counts are copied here so the hammer's decrement can be checked against the value
		// before it.
		int[] uses = Properties.props_use_times.clone();

		MyIcon hit = icon(5, 3);
		prop(0);
		tap(5, 3);
		assertTrue("the hammer takes the piece tapped", hit.isDied);
		assertEquals(uses[0] - 1, Properties.props_use_times[0]);

		fill();
		MyIcon a = icon(5, 3), b = icon(5, 4);
		prop(1);
		// fill put id (3 + 2) % 4 = 1 at (5,3) and (4 + 2) % 4 = 2 at (5,4); they form no line,
		// yet with prop 1 armed they stay swapped.
		swap(5, 3, 5, 4);
		assertSame("the forced swap stays without a line", a, icon(5, 4));
		assertSame(b, icon(5, 3));

		fill();
		// Three pieces of id 4 at (9,2), (9,3) and (8,4); dragging (8,4) down to (9,4) makes a row
		// of three in row 9.
		put(9, 2, 4);
		put(9, 3, 4);
		put(8, 4, 4);
		int[] before = MyMap.condition.clone();
		swap(8, 4, 9, 4);
		// The match must lower condition[10] first, so undo has something to restore.
		assertTrue(MyMap.condition[10] < before[10]);
		prop(2);
		settle();
		assertEquals("undo brings back the pieces", 4, icon(9, 2).iconID);
		assertEquals(4, icon(8, 4).iconID);
		// The arrays are compared as strings so a failure message lists every entry of condition.
		assertEquals("and every target and the moves", java.util.Arrays.toString(before), java.util.Arrays.toString(MyMap.condition));

		fill();
		MyIcon still = icon(5, 3);
		prop(3);
		settle();
		// The shuffle is judged by object identity: any other MyIcon at (5,3) passes.
		assertNotSame("the shuffle moves the pieces", still, icon(5, 3));

		fill();
		prop(4);
		tap(5, 3);
		// fill put id 1 at (5,3), and the bomb id checked is 300 plus that plain id, 301.
		assertEquals("the magic turns a piece into its bomb", 300 + (3 + 2) % 4, icon(5, 3).iconID);

		int moves = MyMap.condition[0];
		prop(5);
		Device.idle(3);
		assertEquals("five more moves", moves + 5, MyMap.condition[0]);

		// With no hammers left and diamonds to spend, the slot opens an offer dialog, which shows
		// up as an anonymous class of PropClickListener.
		Properties.props_use_times[0] = 0;
		Properties.myMoney = 5000;
		prop(0);
		assertTrue(Device.show(), Device.show().contains("PropClickListener$1"));
		Device.run("back; wait 1");
		assertTrue("BACK on the offer opens the shop too", Device.show().contains("SinglePropShop"));
		Device.run("back; wait 1");
		assertFalse("and BACK there lets the level go on", Def.isGameStop || Device.show().contains("SinglePropShop"));
		prop(0);
		// The tap at (365, 550) closes the offer, and this route leads to the shop as BACK did.
		Device.run("tap 365 550; wait 1");
		assertTrue("closing the offer opens the shop", Device.show().contains("SinglePropShop"));
		int money = Properties.myMoney;
		// Two taps in the shop pick the prop and confirm; the purchase toast is read from
		// Device.out.
		Device.run("tap 298 425; wait 0.5; tap 469 559; wait 0.5");
		assertTrue(Device.out.toString().contains("toast: 购买成功"));
		assertTrue("the shop sells it for diamonds", Properties.myMoney < money);
		// A bought prop is counted in temp_use_times rather than props_use_times, and its use
		// brings that count back to 0.
		assertEquals(1, PropClickListener.temp_use_times[0]);
		fill();
		hit = icon(6, 3);
		prop(0);
		tap(6, 3);
		assertTrue("and it works", hit.isDied);
		assertEquals(0, PropClickListener.temp_use_times[0]);

		// level 24: a diamond piece on (2,1) has no bomb form
		GamePlay.open(23);
		// Without fill, level 24 keeps its own layout, so its diamond piece at (2,1) is still
		// there for the magic.
		prop(4);
		tap(2, 1);
		Device.idle(2);
		assertEquals("the magic leaves a diamond as it is", 10, icon(2, 1).iconID);
		// The magic stays armed after a tap it cannot apply.
		assertEquals(4, PropClickListener.currentPropId);
	}
}
