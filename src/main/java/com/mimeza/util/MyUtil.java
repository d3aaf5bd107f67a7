package com.mimeza.util;

import java.util.Map;

import org.json.JSONObject;

public class MyUtil {

	/**
	 * Wraps the map in a JSON object; its toString is the request body sent by BaseProtocol.
	 */
	public static JSONObject jsonEnclose(Map<String, ?> map) {
		return new JSONObject(map);
	}
}
