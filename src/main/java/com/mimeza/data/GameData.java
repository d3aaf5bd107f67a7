/*
 * Holds player progress in static fields stored in the libGDX Preferences file "game_data": key
 * count, mushroom count, highest reached stage index and a star count per stage. MyData.readData
 * calls readData to load the values, and MyData.saveData calls saveData to write them and flush.
 * Stars are stored as one string with a single digit character per stage.
 */
package com.mimeza.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameData {
	/**
	 * Stage count: it sizes the stars array and caps top_hid at hurdle_number - 1.
	 */
	public static final int hurdle_number = 120;
	private static Preferences pf = Gdx.app.getPreferences("game_data");
	private static int key;
	private static int mushroom;
	private static int top_hid;
	private static int[] stars = new int[hurdle_number];

	public static int getStarByHid(int hid) {
		return stars[hid];
	}

	public static void setStarByHid(int hid, int star) {
		// A negative star value is ignored, so the stored value stays as it was.
		if (star >= 0) {
			stars[hid] = star;
		}
	}

	public static void readData() {
		key = pf.getInteger("key", 0);
		mushroom = pf.getInteger("mushroom", 0);
		top_hid = pf.getInteger("top_hid", 0);
		readStars();
	}

	private static void readStars() {
		String str_stars = pf.getString("stars", "");
		// Each character becomes a number by subtracting '0', e.g. "32" sets stars[0]=3 and
		// stars[1]=2; stages past the end of the string keep their current values.
		for (int i = 0; i < str_stars.length(); i++) {
			stars[i] = str_stars.charAt(i) - '0';
		}
	}

	public static void saveData() {
		pf.putInteger("key", key);
		pf.putInteger("mushroom", mushroom);
		pf.putInteger("top_hid", top_hid);
		saveStars();
		pf.flush();
	}

	private static void saveStars() {
		String str_stars = "";
		for (int i = 0; i < stars.length; i++) {
			int star = stars[i];
			// Writing stops at the first stage with zero stars, so only the leading run of starred
			// stages is saved, e.g. {3,0,2} saves "3".
			if (star == 0) {
				break;
			}
			str_stars += star;
		}
		pf.putString("stars", str_stars);
	}

	public static void addKey(int number) {
		if (number >= 0) {
			key += number;
		}
	}

	public static void addMushroom(int number) {
		if (number >= 0) {
			mushroom += number;
		}
	}

	public static int getKey() {
		return key;
	}

	public static int getMushroom() {
		return mushroom;
	}

	public static int getTopHid() {
		return top_hid;
	}

	public static void increaseTopHid() {
		// Keeps top_hid at most hurdle_number - 1 (119).
		if (top_hid + 1 != hurdle_number) {
			top_hid++;
		}
	}

}
