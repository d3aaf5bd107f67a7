/*
 * Tracks per-prop usage counts for six props: permanent use_times, saved in the Preferences file
 * "prop_data" as a digit string, and temp_times, held only in memory. decreaseUseTimes spends a
 * temporary use before a permanent one, and isUseable is true while either count is positive.
 */
package com.mimeza.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PropData {
	public static final int props_number = 6;
	private static Preferences pf = Gdx.app.getPreferences("prop_data");
	private static int[] use_times = new int[props_number];
	private static int[] temp_times = new int[props_number];
	
	public static int getUseTimesById(int id){
		return use_times[id];
	}
	
	public static void addUseTimesById(int id,int number){
		if(number >= 0){
			use_times[id] += number;
		}
	}
	
	public static void decreaseUseTimes(int id){
		// Temporary uses go first, e.g. temp 1 and use 2 become temp 0 and use 2, and the next
		// call gives use 1.
		if(temp_times[id] > 0){
			temp_times[id]--;
		}else if(use_times[id] > 0){
			use_times[id]--;
		}
	}
	
	public static boolean isUseable(int id){
		return temp_times[id] > 0 || use_times[id] > 0;
	}
	
	public static void addTempTimesById(int id,int number){
		if(number >= 0){
			temp_times[id] += number;
		}
	}
	
	public static int getTempTimesById(int id) {
		return temp_times[id];
	}
	public static void resetTempTimes() {
		for (int i = 0; i < temp_times.length; i++) {
			temp_times[i] = 0;
		}
	}
	
	


	public static void readData() {
		// The default gives each of the six props 2 uses; each character becomes a count by
		// subtracting '0'.
		String str_use_times = pf.getString("props_use_times", "222222");
		for (int i = 0; i < str_use_times.length(); i++) {
			use_times[i] = str_use_times.charAt(i) - '0';
		}
	}

	public static void saveData() {
		String str_use_times = "";
		for (int i = 0; i < use_times.length; i++) {
			// Appends each count in id order, the layout readData parses.
			str_use_times += use_times[i];
		}
		pf.putString("props_use_times", str_use_times);
		pf.flush();
	}
}
