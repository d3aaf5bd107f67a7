package com.mimeza.screen.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.mimeza.MyGame;
import com.mimeza.config.Env;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.protocol.reden.RedenRobProtocol;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.screen.start.StartScreen;
import com.mimeza.single.holy.Collector;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.success.MySuccess;
import com.mimeza.util.MyUtil;
import com.mimeza.utils.MyPreferences;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The old map (screen 3), which a month-match round's victory opens (MonthMatchTest); here it
 * is opened the same way, by switchScreen(3). Taps use the placements of the code with the
 * placeholder art.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMapTest {

	/** A new save, the title, then the level map, whose guide is done before its season button shows. */
	public static void toLevelMap() {
		if (Gdx.app != null) // the save of an earlier test
			MyPreferences.delete();
		Device.start();
		Device.idle(6);
		Guidance.guideRest = true;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		Device.idle(2);
		// the collectors of a new process, read from the new save
		Collector.initCollectors();
	}

	/** Leaves for the old map as the month-match victory's close does, no gift offer. */
	public static String toOldMap() {
		RestGroup.isOpenTarget = false;
		RestGroup.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_REST);
		Device.idle(2);
		return Device.show();
	}

	/** Levels up to gid passed, the next one current. */
	static void passTo(int gid) {
		Properties.gid = gid;
		for (int i = 0; i < Properties.myGk.length; i++)
			Properties.myGk[i] = i <= gid ? 1 : i == gid + 1 ? 0 : -1;
	}

	@Test
	public void aStopOpensItsPreLevelPanelThenTheLevel() {
		toLevelMap();
		toOldMap();
		Device.run("tap 168 177; wait 1");
		assertTrue(Device.show().contains("GameBeforeGkTarget"));
		Device.run("tap 256 212; wait 3");
		assertEquals(MyGame.SCREEN_GAME, MyGame.getCurrentScreen());
		assertEquals(0, Properties.gid);
		assertEquals(25, HolySource.myHolyWater);
	}

	@Test
	public void keysFromStop12OpenTheHiddenLevel13() {
		toLevelMap();
		passTo(11);
		Properties.myKey = 3;
		String map = toOldMap();
		assertTrue(map, map.contains("region tishi2") && map.contains("region open"));
		assertTrue(map.contains("region unlock_lock"));
		// a second tap while the lock opens spends nothing and opens no mall
		Device.run("tap 283 343; wait 1; tap 240 627; tap 240 627; wait 3");
		assertFalse(Device.show(), Device.show().contains("Mall"));
		assertEquals(1, Properties.hiddenLevel[0]);
		assertEquals(0, Properties.myKey);
		assertEquals(0, MyPreferences.getInt("金钥匙", -1));
		assertFalse(Device.show().contains("region unlock_lock"));
	}

	/** The key dialog of each milestone stop against the cost of the hidden level after it. */
	@Test
	public void keyCosts() {
		toLevelMap();
		int[] milestone = { 12, 28, 45, 60, 85, 110 };
		int[] cost = { 3, 5, 8, 12, 12, 11 };
		for (int i = 0; i < milestone.length; i++) {
			passTo(milestone[i] - 1);
			Properties.myKey = cost[i] - 1;
			assertTrue("stop " + milestone[i], toOldMap().contains("region tishi1"));
			Properties.myRewardGroup[i] = 0;
			Properties.myKey = cost[i];
			assertTrue("stop " + milestone[i], toOldMap().contains("region tishi2"));
		}
		passTo(119);
		Properties.myKey = 0;
		assertTrue(toOldMap().contains("region tishi2"));
		// too few keys at the lock: nothing is spent and the mall opens
		passTo(11);
		Properties.myKey = 2;
		toOldMap();
		Device.run("tap 240 627; wait 1");
		assertTrue(Device.out.toString().contains("toast: 您的金钥匙不够，还需要收集1把哟！"));
		assertTrue(Device.show().contains("Mall"));
		assertEquals(2, Properties.myKey);
		assertEquals(0, Properties.hiddenLevel[0]);
	}

	@Test
	public void oldHolyWaterPanelRefillsForDiamonds() {
		toLevelMap();
		HolySource.myHolyWater = 20;
		Properties.myMoney = 5000;
		toOldMap();
		Device.run("tap 50 729; wait 1");
		assertTrue(Device.show().contains("region weiman"));
		Device.run("tap 261 512; wait 1");
		assertEquals(3000, Properties.myMoney);
		assertEquals(30, HolySource.myHolyWater);
		assertEquals(30, MyPreferences.getInt("my_holy_water", 0));
		assertTrue(Device.show().contains("region jixuyouxi"));
		Device.run("tap 261 512; wait 1");
		assertTrue(Device.show().contains("GameBeforeGkTarget"));
	}

	@Test
	public void achievementsShowAndCountEachColour() {
		toLevelMap();
		toOldMap();
		Device.run("tap 440 497; wait 1");
		String view = Device.show();
		assertTrue(view.contains("MySuccessGroup"));
		for (int i = 0; i < 12; i++)
			assertTrue(view.contains("region grayColor" + i + "\n"));
		Device.run("tap 325 189; wait 1");
		assertFalse(Device.show().contains("MySuccess"));
		// with every tier done, the view still opens
		Properties.myGoal = new int[] { 0, 0, 0 };
		Device.run("tap 440 497; wait 1; tap 325 189; wait 1");
		Properties.myGoal = new int[] { -1, -1, -1 };
		// a line of one colour in a level feeds that colour's achievement
		Guidance.guideGame1 = true;
		Device.run("tap 168 177; wait 1; tap 256 212; wait 12");
		int[] move = findMove();
		Device.run("drag " + (60 + 60 * move[1]) + " " + (820 - MyMap.OFFSET_Y - 60 * move[0]) + " "
				+ (60 + 60 * move[3]) + " " + (820 - MyMap.OFFSET_Y - 60 * move[2]) + "; wait 2");
		int counted = 0;
		for (int i = 0; i < 5; i++)
			counted += MySuccess.CJ[0][i];
		assertTrue(counted >= 3);
	}

	/** A swap of two neighbours of colours 0-4 that makes a line of three: {row, col, row2, col2}. */
	private static int[] findMove() {
		int rows = MyMap.layout.length;
		int[][] g = new int[rows + 1][9];
		for (int r = 0; r <= rows; r++)
			for (int c = 0; c < 9; c++) {
				MyIcon icon = r >= 1 && r < rows && c >= 1 && c <= 7 ? IconM.iconM.getIcon(r, c - 1) : null;
				g[r][c] = icon == null || icon.iconID > 4 || icon.vineNum > 0 || icon.bossLevel > 0 ? -1
						: icon.iconID;
			}
		for (int r = 1; r < rows; r++)
			for (int c = 1; c <= 7; c++)
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int r2 = r + d[0], c2 = c + d[1];
					if (g[r][c] < 0 || g[r2][c2] < 0)
						continue;
					int t = g[r][c];
					g[r][c] = g[r2][c2];
					g[r2][c2] = t;
					boolean line = line(g, r, c) || line(g, r2, c2);
					g[r2][c2] = g[r][c];
					g[r][c] = t;
					if (line)
						return new int[] { r, c - 1, r2, c2 - 1 };
				}
		throw new AssertionError("no move");
	}

	private static boolean line(int[][] g, int r, int c) {
		int h = 1, v = 1;
		for (int k = c - 1; g[r][k] == g[r][c]; k--)
			h++;
		for (int k = c + 1; g[r][k] == g[r][c]; k++)
			h++;
		for (int k = r - 1; g[k][c] == g[r][c]; k--)
			v++;
		for (int k = r + 1; g[k][c] == g[r][c]; k++)
			v++;
		return h >= 3 || v >= 3;
	}

	@Test
	public void redEnvelopeRecordsOpenFromTheMap() {
		toLevelMap();
		// an envelope robbed before, reported to the stand-in server as EndDialog does
		Env.init(MyGame.activity);
		Env.env.put("uid", Properties.getUid());
		Env.env.put("rob_times", 3);
		Properties.setUid(new RedenRobProtocol().load(MyGame.activity, MyUtil.jsonEnclose(Env.env).toString()).uid);
		RedsData.ri_list = null;
		toOldMap();
		Device.run("tap 435 386; wait 1");
		String records = Device.show();
		assertTrue(records, records.contains("MyReden") && records.contains("my_reden/frame_bg"));
		assertFalse(records.contains("text_no_record"));
		assertEquals(0.15f, RedsData.ri_list.get(0).getMoney(), 0.001f);
	}

	@Test
	public void backShowsTheTitle() {
		toLevelMap();
		toOldMap();
		Device.run("back; wait 2");
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
		assertTrue(MyGame.mg.getScreen() instanceof StartScreen);
		assertTrue(Device.show().contains("MenuNew"));
	}
}
