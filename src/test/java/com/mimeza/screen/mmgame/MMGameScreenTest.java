package com.mimeza.screen.mmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.MyStrategy;
import com.mimeza.screen.mmgame.icon.MMIcon;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.single.match.MMGamePause;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.match.MonthMatch;
import com.mimeza.single.match.MyVictoryView;
import com.mimeza.utils.Def;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month-match board (screen 4): pause, then the rules a round rests on. */
@RunWith(RobolectricTestRunner.class)
public class MMGameScreenTest {

	/** Starts the game and opens a round the way the panel's Start does, once the board is still. */
	static void openRound() {
		Device.start();
		Device.idle(6);
		MatchData.mid = 0;
		MyGame.mg.switchScreen(MyGame.SCREEN_MMGAME);
		Device.idle(5);
		assertTrue(MMIconM.iconM.isQuietDown());
	}

	static <T> T find(Group group, Class<T> type) {
		for (Actor a : group.getChildren()) {
			if (type.isInstance(a))
				return type.cast(a);
			if (a instanceof Group && find((Group) a, type) != null)
				return find((Group) a, type);
		}
		return null;
	}

	static <T> T onStage(Class<T> type) {
		return find(MyGame.myStage.getRoot(), type);
	}

	@Test
	public void pauseContinuesTogglesMusicShowsHelpAndExits() {
		openRound();
		boolean music = MyMusic.getMusic().getIsOpen();
		Device.run("tap 452 817; wait 1");
		assertTrue(onStage(MMGamePause.class) != null && Def.isGameStop);
		Device.run("tap 208 273; wait 0.5");
		assertEquals(!music, MyMusic.getMusic().getIsOpen());
		Device.run("tap 331 273; wait 1");
		assertTrue(onStage(MyStrategy.class) != null);
		Device.run("tap 440 830; wait 1; tap 240 532; wait 1");
		assertTrue(onStage(MyStrategy.class) == null && onStage(MMGamePause.class) == null);
		assertFalse(Def.isGameStop);
		Device.run("tap 452 817; wait 1; tap 240 421; wait 2");
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		assertTrue(onStage(MonthMatch.class) != null);
	}

	/** A page is left only when the cat is full (100) and the page's reds are all out. */
	@Test
	public void switchingPages() {
		openRound();
		MMIconM icons = MMIconM.iconM;
		assertEquals(7, MMMap.myMap.getCurrRed());
		icons.addEnergy(60);
		Device.idle(2);
		assertEquals(0, leaves());
		// at 70 the cat drops three leaves
		icons.addEnergy(10);
		Device.idle(2);
		assertEquals(3, leaves());
		// at 100 it drops more and goes, but reds are left
		icons.addEnergy(30);
		Device.idle(4);
		assertFalse(MMMap.catExist);
		for (int i = 0; i < 6; i++)
			MMMap.myMap.decreaseCurrRed();
		Device.idle(2);
		assertEquals(0, MMMap.myMap.getPageId());
		MMMap.myMap.decreaseCurrRed();
		Device.idle(2);
		assertEquals(1, MMMap.myMap.getPageId());
		assertEquals(0, icons.getEnergy(), 0);
		assertEquals(7, MMMap.myMap.getCurrRed());
		assertTrue(MMMap.catExist);
	}

	/** A cotton envelope gives its red on the first hit next to it and is cleared by the second. */
	@Test
	public void countingReds() {
		openRound();
		Properties.props_use_times[0] = 2;
		// the mallet on (7,1): its neighbours (7,0) and (8,1) hold reds
		Device.run("tap 44 68; tap 120 270; wait 3");
		assertEquals(2, MMMap.myMap.getCollectedReds());
		assertEquals(5, MMMap.myMap.getCurrRed());
		assertEquals(100, MMMap.mianhua_array[7][0]);
		Device.run("tap 44 68; tap 120 270; wait 3");
		assertEquals(2, MMMap.myMap.getCollectedReds());
		assertEquals(0, MMMap.mianhua_array[7][0]);
		assertEquals(0, MMMap.mianhua_array[8][1]);
	}

	/** Diamonds are reds / 0.033; bottles 1 from 21 reds, 2 from 40, 3 from 60; both totals get the reds. */
	@Test
	public void victoryRewardsByReds() {
		openRound();
		int[][] redsAndBottles = { { 20, 0 }, { 21, 1 }, { 39, 1 }, { 40, 2 }, { 59, 2 }, { 60, 3 } };
		for (int[] rb : redsAndBottles) {
			int money = Properties.myMoney, bottles = Properties.myHolyWaterBottle;
			int day = MatchData.getCurrDayReds(), month = MatchData.getCurrMonthReds();
			MMMap.myMap.setCollectedReds(rb[0]);
			new MyVictoryView() {
				@Override
				public void onCancel() {
				}
			};
			assertEquals((int) (rb[0] / 0.033f), Properties.myMoney - money);
			assertEquals(rb[1], Properties.myHolyWaterBottle - bottles);
			assertEquals(rb[0], MatchData.getCurrDayReds() - day);
			assertEquals(rb[0], MatchData.getCurrMonthReds() - month);
		}
	}

	@Test
	public void topBarShowsOnlyTheCurrentDigits() {
		openRound();
		// steps 30 and score 0, redrawn each frame
		assertEquals(2, named(MyGame.myStage.getRoot(), "step_num"));
		assertEquals(1, named(MyGame.myStage.getRoot(), "score_num"));
	}

	private static int named(Group group, String name) {
		int n = 0;
		for (Actor a : group.getChildren())
			n += name.equals(a.getName()) ? 1 : a instanceof Group ? named((Group) a, name) : 0;
		return n;
	}

	@Test
	public void shuffleTriesEveryDirection() {
		openRound();
		Properties.props_use_times[3] = 2;
		Device.run("tap 281 68");
		int[][] offsets = { { -2, 0 }, { 0, 2 }, { 2, 0 }, { 0, -2 }, { -2, -2 }, { -2, 2 }, { 2, -2 }, { 2, 2 } };
		for (MMIcon icon : MMIconM.iconM.iconList) {
			if (!stays(icon))
				continue;
			for (int[] o : offsets) {
				MMIcon partner = MMIconM.iconM.getIcon(icon.Row + o[0], icon.Col + o[1]);
				// an icon left in place had no free partner in any of the 8 directions
				assertFalse(icon.Row + "," + icon.Col + " could swap with " + (icon.Row + o[0]) + "," + (icon.Col + o[1]),
						partner != null && stays(partner));
			}
		}
		Device.idle(3);
	}

	private static int leaves() {
		int n = 0;
		for (int[] row : MMMap.siye_array)
			for (int v : row)
				n += v > 0 ? 1 : 0;
		return n;
	}

	private static boolean stays(MMIcon icon) {
		return icon.Row > 0 && icon.vineNum == 0 && icon.iconID < 50 && !icon.isMoved;
	}
}
