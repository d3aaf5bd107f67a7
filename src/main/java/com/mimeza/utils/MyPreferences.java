/*
 * Static wrappers around one libGDX Preferences store named gwlm, opened when the class is first
 * used, so Gdx.app must exist by then. Writes stay pending until Finish flushes them, and each
 * getter returns its default when the key is absent.
 */
package com.mimeza.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * SharedPreferences存档类
 */
public class MyPreferences {
	private static Preferences config=Gdx.app.getPreferences("gwlm");
	/***
	 * 清空存档内容
	 */
	public static void delete(){
		// Clears the keys in memory only; Finish is still needed to persist the empty store.
		config.clear();
	}
	public static void Finish(){
		config.flush();
	}
	public static void putInt(String name,int val){
		config.putInteger(name, val);
	}
	public static void putFloat(String name,float val){
		config.putFloat(name, val);
	}
	public static void put(Map<String, ?> val){
		config.put(val);
	}
	public static void putStr(String name,String val){
		config.putString(name, val);
	}
	public static void putBoolean(String name,boolean val){
		config.putBoolean(name, val);
	}
	public static void putLong(String name,long val){
		config.putLong(name, val);
	}
	
	public static Map<String, ?> getMap(){
		return config.get();
	}
	
	public static long getLong(String name,long def){
		return config.getLong(name,def);
	}
	
	public static int getInt(String name,int def){
		return config.getInteger(name, def);
	}
	public static float getFloat(String name,float def){
		return config.getFloat(name, def);
	}
	public static String getStr(String name,String def){
		return config.getString(name, def);
	}
	public static boolean getBoolean(String name,boolean def){
		return config.getBoolean(name, def);
	}
}
