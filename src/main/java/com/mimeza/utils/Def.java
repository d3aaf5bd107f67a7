/*
 * Global game state kept in static fields: screen offsets measured against the fixed 480x850
 * design size, plus touch, stop and pause flags.
 */
package com.mimeza.utils;

public class Def {

    public static float OFFX, OFFY;    // OFFX 为屏幕正常宽度(480)比实际宽度少多少像素, +是少了, -是多了;
    // OFFY 为屏幕正常高度(850)比实际高度少多少像素, +是少了, -是多了;

    public static boolean isGameTouch = false;    // 游戏是否可触摸
    public static boolean temp_switch;
    public static boolean isGameStop = false;    // 游戏是否已停止


    public static final int SCREEN_W = 480;
    public static final int SCREEN_H = 850;

    /**
     * Read and written only through isGamePause and setGamePause.
     */
    private static boolean game_pause;    // 是否暂停状态

    public static boolean isGamePause() {
        return game_pause;
    }

    public static void setGamePause(boolean game_pause) {
        Def.game_pause = game_pause;
    }

    public static int Times;

}
