/*
 * Saves and restores game progress through MyPreferences. saveData sets the saved-data flag, lets
 * Properties and Guidance write their values, and flushes once at the end. readData reads the
 * flag, then restores the guidance switch and the properties.
 */
package com.mimeza.utils;

import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;

public class MyRms {
    public static MyRms rms = new MyRms();
    public static boolean isHaveRms = false;

    public void saveData()
    {
        isHaveRms = true;
        MyPreferences.putBoolean("是否存在存档", isHaveRms);
        Properties.saveData();
        Guidance.saveGuidanceSwitch();
        MyPreferences.Finish();
    }

    public void readData()
    {
        isHaveRms = MyPreferences.getBoolean("是否存在存档", false);
        Guidance.initGuidanceSwitch();
        Properties.readData();
    }
}
