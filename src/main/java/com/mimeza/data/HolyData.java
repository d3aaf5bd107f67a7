/*
 * Keeps the daily water, the harvest count, the bottle count and the holy level in static fields
 * stored in the Preferences file "holy_data". readData loads them, defaulting to full water and to
 * initial_harvest_times. It then refills both when MyData reports a new day, so MyData must have
 * computed its date before this runs; MyData.readData does that by calling setDate first. saveData
 * writes all four values and flushes.
 */
package com.mimeza.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class HolyData {
	private static Preferences pf = Gdx.app.getPreferences("holy_data");
	/**
	 * Water cap, also used as the default on the first read and as the daily refill amount.
	 */
	public static final int water_top_limit = 30;
	public static final int water_loss_each_hurdle = 5;
	public static final int initial_harvest_times = 3;
	public static final int holy_top_level = 2;

	private static int water;
	private static int harvest_times;
	private static int bottle;
	private static int holy_level;

	public static void readData() {
		water = pf.getInteger("water", water_top_limit);
		harvest_times = pf.getInteger("harvest_times", initial_harvest_times);
		bottle = pf.getInteger("bottle", 0);
		holy_level = pf.getInteger("holy_level", 0);

		// Only water and harvest_times reset daily; bottle and holy_level carry over.
		if (MyData.isNewDay()) {
			water = water_top_limit;
			harvest_times = initial_harvest_times;
		}

	}

	public static void saveData() {
		pf.putInteger("water", water);
		pf.putInteger("harvest_times", harvest_times);
		pf.putInteger("bottle", bottle);
		pf.putInteger("holy_level", holy_level);
		pf.flush();
	}

	public static int getWater() {
		return water;
	}

	public static void consumeWater() {
		// Water drops only in whole steps of 5, e.g. 30 becomes 25, while 4 stays at 4, so this
		// method never takes water below zero.
		if (water >= water_loss_each_hurdle) {
			water -= water_loss_each_hurdle;
		}
	}

	public static int getHarvestTimes() {
		return harvest_times;
	}

	public static void decreaseHarvestTimes() {
		// Stays at zero instead of going negative.
		if (harvest_times != 0) {
			harvest_times--;
		}
	}

	public static int getBottle() {
		return bottle;
	}

	public static void increaseBottle() {
		// Lowers bottle by one and stops at zero.
		if (bottle != 0) {
			bottle--;
		}
	}

	public static void addBottle(int number) {
		if (number >= 0) {
			bottle += number;
		}
	}

	public static int getHolyLevel() {
		return holy_level;
	}

	public static void increaseHolyLevel() {
		// holy_level rises by one per call up to holy_top_level (2).
		if (holy_level != holy_top_level) {
			holy_level++;
		}
	}
}
