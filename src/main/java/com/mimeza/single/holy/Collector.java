/*
 * Models the holy source's collectors, each holding a level, a collected item type and a persisted
 * start time. Loading the class fills the static collectors array from the stored holy source
 * level, giving each slot a start time read from preferences or saved on first use. getRate and
 * getQuantityLimit look up values by item type and level. setStuff picks the item type at random
 * and stores it under the slot index.
 */
package com.mimeza.single.holy;

import com.mimeza.utils.MyPreferences;

import java.util.Date;
import java.util.Random;

/**
 * 收集器类，每瓶圣源瓶可以存放多个收集器，由level决定圣源瓶等级决定收集器数量
 */
public class Collector {

	/**
	 * Item type codes stored in stuff. stuff defaults to 0, so a collector holds HOLY_WATER until
	 * setStuff runs.
	 */
	public static final int HOLY_WATER = 0, HOLY_WATER_BOTTLE = 1, DIAMOND = 2, GOLDEN_KEY = 3;
	public static Collector[] collectors;
	public int level, stuff;
	/**
	 * 存放物品是否达到收集上限
	 */
	public boolean isFull;
	/**
	 * 收集开始时间
	 */
	public long startTime;
	/**
	 * 收集的数量
	 */
	public int quantity;

	private static Random random;

	static {
		initCollectors();
	}

	public static void initCollectors() {

		int level = MyPreferences.getInt("holy_source_level", 1);

		// Slot count by level: 1 gives 2, 2 gives 3 and 3 gives 5. Any other stored level keeps 2
		// slots, and the collectors still get that level.
		int len = 2;
		switch (level) {
		case 1:
			len = 2;
			break;
		case 2:
			len = 3;
			break;
		case 3:
			len = 5;
			break;
		}
		collectors = new Collector[len];
		for (int i = 0; i < collectors.length; i++) {
			collectors[i] = new Collector(level,getCurrentTime(i));
		}
	}

	private static long getCurrentTime(int i) {
		long time = MyPreferences
				.getLong(String.format("c%d_start_time", i), -1);
		// -1 marks a slot with no saved time; the current time is saved and flushed so later loads
		// reuse it.
		if (time == -1) {
			time = new Date().getTime();
			MyPreferences.putLong(String.format("c%d_start_time", i), time);
			MyPreferences.Finish();
		}
		return time;
	}

	public Collector(int level, long startTime) {
		super();
		this.level = level;
		this.startTime = startTime;
	}

	public Collector(int level) {
		super();
		this.level = level;
	}

	public Collector() {
		super();
	}

	@Override
	public String toString() {
		return "Collector [level=" + level + ", stuff=" + stuff + ", isFull="
				+ isFull + ", startTime=" + startTime + ", quantity="
				+ quantity + ", rate=" + getRate() + "]";
	}

	public int getRate() {
		// A level outside 1 to 3 breaks out of the inner switch and returns 0. For example,
		// HOLY_WATER at level 1 returns 2 * 60 * 10 * 1000 = 1200000.
		switch (stuff) {
		case HOLY_WATER_BOTTLE:
			switch (level) {
			case 1:// 当Level和stuff是Holy_water_bottle时是不存在收集的
				return 0;
			case 2:
				return 2 * 60 * 15 * 1000;
			case 3:
				return 2 * 60 * 5 * 1000;
			}
			break;
		case HOLY_WATER:
			switch (level) {
			case 1:
				return 2 * 60 * 10 * 1000;
			case 2:
				return 400000;
			case 3:
				return 240000;
			}
			break;
		case DIAMOND:
			switch (level) {
			case 1:
				return 60000;
			case 2:
				return 40000;
			case 3:
				return 24000;
			}
			break;
		case GOLDEN_KEY:
			switch (level) {
			case 1:// 当Level和stuff是GOLDEN_KEY时是不存在收集的
				return 0;
			case 2:
				return 2 * 60 * 10 * 1000;
			case 3:
				return 2 * 60 * 5 * 1000;
			}
			break;
		default:
			return 0;
		}
		return 0;
	}

	/**
	 * 返回对应收集器收集到对应物品的上限
	 */
	public int getQuantityLimit() {
		switch (stuff) {
		case HOLY_WATER:
			switch (level) {
			case 1:
				return 5;
			case 2:
				return 10;
			case 3:
				return 11;
			}
			break;
		case HOLY_WATER_BOTTLE:
			switch (level) {
			case 1:// 当Level和stuff是Holy_water_bottle时是不存在收集的
				return 0;
			case 2:
				return 5;
			case 3:
				return 10;
			}
			break;
		case DIAMOND:
			switch (level) {
			case 1:
				return 1000;
			case 2:
				return 3000;
			case 3:
				return 10000;
			}
			break;
		// GOLDEN_KEY has no level 1 case, so it returns 0 there, like other unmatched levels.
		case GOLDEN_KEY:
			switch (level) {
			case 2:
				return 1;
			case 3:
				return 2;
			}
			break;
		default:
			return 0;
		}
		return 0;
	}

	/**
	 * 设置Stuff
	 * 
	 * @param index
	 */
	public void setStuff(int index) {
		if (random == null)
			random = new Random();
		// nextInt is 0 to 99. At level 1, values 0 to 2 give DIAMOND (3 percent) and the rest give
		// HOLY_WATER. At levels 2 and 3, 0 to 1 give GOLDEN_KEY, 2 to 4 DIAMOND, 5 to 14
		// HOLY_WATER_BOTTLE and the remaining 85 HOLY_WATER. Any other level keeps the current
		// stuff but still saves it.
		int nextInt = random.nextInt(100);
		switch (level) {
		case 1:
			if (nextInt < 3)
				stuff = DIAMOND;
			else
				stuff = HOLY_WATER;
			break;
		case 3:
		case 2:
			if (nextInt < 2)
				stuff = GOLDEN_KEY;
			else if (nextInt < 5)
				stuff = DIAMOND;
			else if (nextInt < 15)
				stuff = HOLY_WATER_BOTTLE;
			else
				stuff = HOLY_WATER;
			break;
		}
		MyPreferences.putInt(String.format("c%d_stuff", index), stuff);
		MyPreferences.Finish();
	}
}
