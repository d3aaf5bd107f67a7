package com.mimeza.config;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed fields of the red-envelope rob request. Callers add "uid" and "rob_times" before sending.
 */
public class Env {

	public static Map<String, Object> env = new HashMap<String, Object>();

	public static void init(Activity activity) {
		env.put("act", "reden.rob");
		env.put("pkg", activity.getPackageName());
	}
}
