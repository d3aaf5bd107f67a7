/*
 * Top-level save store: holds the diamond count, a first-install flag and the last-open date in
 * the Preferences file "my_data", and drives the loading and saving of GameData and HolyData.
 * readData loads its own fields, computes the new-day flag, then loads GameData and HolyData,
 * which must come after because HolyData reads isNewDay. saveData writes its fields, saves both
 * other stores, then flushes its own file.
 */
package com.mimeza.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyData {
	private final static int diamond_initial_value = 5000;
	private final static String date_format = "yyyy-MM-dd";
	private static Preferences pf = Gdx.app.getPreferences("my_data");
	private static boolean newly_installed;
	private static boolean new_day;
	private static int diamond;
	private static String curr_date;

	public static void readData() {
		newly_installed = pf.getBoolean("newly_installed", true);
		diamond = pf.getInteger("diamond", diamond_initial_value);

		setDate();

		GameData.readData();

		HolyData.readData();
	}

	/**
	 * Compares the stored date string with today's date formatted as yyyy-MM-dd; any difference
	 * sets new_day and replaces curr_date with today, so the next saveData stores the new date.
	 */
	private static void setDate() { // 纪录上次打开日期
		curr_date = pf.getString("curr_date", "");
		SimpleDateFormat sdf = new SimpleDateFormat(date_format,
				Locale.getDefault());
		Date date = new Date();
		if (!curr_date.equals(sdf.format(date))) {
			new_day = true;
			curr_date = sdf.format(date);
		}
	}

	public static void saveData() {
		// Written as false on every save, so isNewlyInstalled is true only until the first save
		// has happened.
		pf.putBoolean("newly_installed", false);
		pf.putInteger("diamond", diamond);
		pf.putString("curr_date", curr_date);
		Map<String, String> map = new HashMap<String, String>(); 
		pf.put(map);
		
		GameData.saveData();
		
		HolyData.saveData();
		
		pf.flush();
	}

	public static boolean isNewlyInstalled() {
		return newly_installed;
	}

	public static boolean isNewDay() {
		return new_day;
	}

	public static int getDiamond() {
		return diamond;
	}

	public static void addDiamond(int number) {
		if (number >= 0) {
			diamond += number;
		}
	}

	public static void consumeDiamond(int number) {
		// A request larger than the balance is rejected whole, e.g. with 5000 diamonds, consuming
		// 6000 leaves 5000.
		if (number >= 0 && diamond >= number) {
			diamond -= number;
		}
	}
}
