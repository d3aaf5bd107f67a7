/*
 * Empty skeleton of a Preferences-backed store: readData does nothing, and saveData only flushes
 * "xx_data".
 */
package com.mimeza.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Template {
	private static Preferences pf = Gdx.app.getPreferences("xx_data");

	public static void readData() {

	}

	public static void saveData() {

		pf.flush();
	}
}
