/*
 * Declares a native Init method that takes the running Activity and an APK path.
 */
package com;

import android.app.Activity;

public class HsUtil {
    public static native void Init(Activity activity, String apkPath);
}
