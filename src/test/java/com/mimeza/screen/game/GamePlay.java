package com.mimeza.screen.game;

import com.badlogic.gdx.Gdx;
import com.mimeza.MyGame;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

/** Drives a level as a player does: opens it, lays out pieces, drags them and waits for the board. */
public class GamePlay {

	/**
	 * Launches the app as a new install and waits for the title screen. The preferences object
	 * outlives the app of an earlier test in the same JVM, so its save is wiped first.
	 */
	public static void start() {
		if (Gdx.app != null) {
			MyPreferences.delete();
			MyPreferences.Finish();
		}
		Device.start();
		Device.idle(8);
	}

	/** Opens a level the way the pre-level panel does and waits until the goal banner has gone. */
	public static void open(int gid) {
		Properties.gid = gid;
		MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
		Device.idle(8);
		for (int i = 0; i < 40 && (Def.temp_switch || !MyMap.completeBg || !quiet()); i++)
			Device.idle(0.25f);
	}

	public static float x(int col) {
		return col * 60 + 60;
	}

	public static float y(int row) {
		return 820 - MyMap.OFFSET_Y - row * 60;
	}

	public static MyIcon icon(int row, int col) {
		return IconM.iconM.getIcon(row, col);
	}

	/** Replaces the piece at row, col with a new one of the given id, under the same vine or boss. */
	public static void put(int row, int col, int id) {
		for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
			MyIcon old = IconM.iconM.iconList.get(i);
			if (old.Row == row && old.Col == col) {
				if (old.effectGroup != null)
					old.effectGroup.remove();
				if (old.imgBoss != null)
					old.imgBoss.remove();
				MyIcon icon = new MyIcon(row, col, id, 1, old.bossLevel);
				icon.vineNum = old.vineNum;
				IconM.iconM.iconList.set(i, icon);
			}
		}
	}

	/**
	 * Lays plain pieces 0..3 over the board, in place of plain pieces, dumplings and specials, so
	 * that no line and no matching swap exists. The hint clock starts again, as on a touch, so that
	 * the board is not shuffled for want of a move before the test lays its pieces.
	 */
	public static void fill() {
		IconM.count = 0;
		for (int row = 1; row < MyMap.layout.length; row++)
			for (int col = 0; col < 7; col++)
				if (icon(row, col) != null && (icon(row, col).iconID < 10 || icon(row, col).iconID >= 100))
					put(row, col, (col + 2 * (row % 2)) % 4);
	}

	/** Drags the piece at r1, c1 onto r2, c2, then waits for the board to settle. */
	public static void swap(int r1, int c1, int r2, int c2) {
		Device.run("drag " + x(c1) + " " + y(r1) + " " + x(c2) + " " + y(r2));
		settle();
	}

	public static boolean quiet() {
		return IconM.iconM != null && IconM.iconM.isQuietDown();
	}

	/** Waits until nothing has moved, died or fallen for half a second (ten seconds at most). */
	public static void settle() {
		Device.idle(0.3f);
		for (int i = 0, still = 0; i < 100 && still < 5; i++) {
			Device.idle(0.1f);
			still = quiet() ? still + 1 : 0;
		}
	}

	private static int id(int[][] g, int r, int c) {
		return r < 1 || r >= g.length || c < 0 || c >= 7 ? -1 : g[r][c];
	}

	private static boolean line(int[][] g, int r, int c) {
		int v = g[r][c], h = 1, w = 1;
		for (int k = c - 1; id(g, r, k) == v; k--)
			h++;
		for (int k = c + 1; id(g, r, k) == v; k++)
			h++;
		for (int k = r - 1; id(g, k, c) == v; k--)
			w++;
		for (int k = r + 1; id(g, k, c) == v; k++)
			w++;
		return v >= 0 && v < 5 && (h >= 3 || w >= 3);
	}

	/** Makes one swap of plain pieces that forms a line, as a player looking at the board would. */
	public static boolean move() {
		int rows = MyMap.layout.length;
		int[][] g = new int[rows][7];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < 7; c++) {
				MyIcon ic = icon(r, c);
				g[r][c] = ic == null || ic.vineNum > 0 || ic.bossLevel > 0 || ic.iconID >= 5 ? -1 : ic.iconID;
			}
		for (int r = rows - 1; r >= 1; r--)
			for (int c = 0; c < 7; c++)
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int r2 = r + d[0], c2 = c + d[1];
					if (r2 >= rows || c2 >= 7 || g[r][c] < 0 || g[r2][c2] < 0 || !MyMap.isAbleToMove(r, c, d[0] == 0 ? 2 : 3))
						continue;
					int t = g[r][c];
					g[r][c] = g[r2][c2];
					g[r2][c2] = t;
					boolean ok = line(g, r, c) || line(g, r2, c2);
					g[r2][c2] = g[r][c];
					g[r][c] = t;
					if (ok) {
						swap(r, c, r2, c2);
						return true;
					}
				}
		return false;
	}
}
