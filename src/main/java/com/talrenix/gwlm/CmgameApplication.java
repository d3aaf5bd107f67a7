/*
 * Loads the native library megjb when the application process is created.
 */
package com.talrenix.gwlm;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
	}
}
