/*
 * Holds process-wide settings in static fields: readConfig fills the screen size and two flags
 * from a text file of key: value lines, and the ratio fields are set from outside through the
 * setters. The width and height are the coordinate space the dialogs center themselves in, so
 * readConfig should run before those groups are built, or they use the 480 by 850 defaults; since
 * it reads through Gdx.files, it needs libGDX started.
 */
package com.telrinia.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;

public class GlobalConfig {

	// 固定size，所有坐标都按照这个坐标系统来

	private static float sc_width = 480;
	private static float sc_height = 850;
	/**
	 * Stay 0 until setRationX/setRationY are called; readConfig never sets them.
	 */
	private static float ratio_x;
	private static float ratio_y;
	private static boolean enc_img;
	private static boolean wechat_switch;

	private static final String cfg_path = "config/global.cfg";

	public static boolean isWechatSwitchOn() {
		return wechat_switch;
	}

	public static void readConfig() {
		FileHandle config_file = Gdx.files.internal(cfg_path);

		BufferedReader br = null;
		try {
			br = new BufferedReader(config_file.reader("UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				// lines starting with '*' are comments
				if (line.startsWith("*"))
					continue;

				// Splits on the first colon only, so a:b:c gives key a and value b:c; lines
				// without a colon and unknown keys are skipped.
				int pos = line.indexOf(":");
				if (pos != -1) {
					String ckey = line.substring(0, pos);
					String cvalue = line.substring(pos + 1);
					ckey = ckey.trim();
					cvalue = cvalue.trim();
					if (ckey.equals("sc_width")) {
						sc_width = Float.parseFloat(cvalue);
					} else if (ckey.equals("sc_height")) {
						sc_height = Float.parseFloat(cvalue);
					} else if (ckey.equals("enc_img")) {
						// Only the exact lowercase text true sets the flag; any other value clears
						// it.
						enc_img = "true".equals(cvalue);
					} else if (ckey.equals("wechat_switch")) {
						wechat_switch = "true".equals(cvalue);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static boolean isEncImg() {
		return enc_img;
	}

	public static float getScWidth() {
		return sc_width;
	}

	public static float getScHeight() {
		return sc_height;
	}

	public static float getRatioX() {
		return ratio_x;
	}

	public static float getRatioY() {
		return ratio_y;
	}

	public static void setRationX(float rx) {
		ratio_x = rx;
	}

	public static void setRationY(float ry) {
		ratio_y = ry;
	}

}
