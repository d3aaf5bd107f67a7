/*
 * Checks LayoutTools.getEleLayout on a 9x9 frame of 1s with a 0 hole at the centre, repeated 50
 * times. Every 1 cell must get a kind from 0 to 4 and the hole must get -1. No three equal kinds
 * may line up in a row or column. A frame holding a 2 must give null.
 */
package com.telrinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayoutToolsTest {
	/** A random layout of 5 elements on a frame: no three equal in a row or column, holes stay -1. */
	@Test
	public void layoutHasNoThreeInARow() {
		int[][] frame = new int[9][9];
		for (int[] row : frame)
			java.util.Arrays.fill(row, 1);
		frame[4][4] = 0;
		for (int n = 0; n < 50; n++) {
			int[][] e = LayoutTools.getEleLayout(frame, 5);
			assertEquals(-1, e[4][4]);
			for (int r = 0; r < 9; r++)
				for (int c = 0; c < 9; c++) {
					if (frame[r][c] == 1)
						assertTrue(e[r][c] >= 0 && e[r][c] < 5);
					if (c >= 2 && e[r][c] >= 0)
						assertTrue(!(e[r][c] == e[r][c - 1] && e[r][c] == e[r][c - 2]));
					if (r >= 2 && e[r][c] >= 0)
						assertTrue(!(e[r][c] == e[r - 1][c] && e[r][c] == e[r - 2][c]));
				}
		}
		assertNull("a frame with a value other than 0 and 1", LayoutTools.getEleLayout(new int[][] { { 1, 2 } }, 5));
	}
}
