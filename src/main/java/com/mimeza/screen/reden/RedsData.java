/*
 * Holds the red-envelope mini-game's state in static fields shared by the screen and its dialogs:
 * the event-over flag, the claim record list, per-round timer and slide counters, the daily entry
 * count and the share/slide bonus flags. readData restores saved values from MyPreferences and
 * starts a new day's entry data when the stored date differs from the current one; saveData writes
 * those values back under the same keys. checkIfIsOver and fillRiList make blocking server calls
 * and do nothing when offline. resetData prepares a single round without touching entry data.
 */
package com.mimeza.screen.reden;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.protocol.reden.RecProtocol;
import com.mimeza.protocol.reden.RedenRecordProtocol;
import com.mimeza.screen.reden.pojo.RedenItem;
import com.mimeza.single.match.MatchData;
import com.mimeza.util.MyUtil;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包界面的数据类
 */
public class RedsData {

    /**
     * Becomes true only when the server answers the over query with 1; nothing in this class sets
     * it back to false.
     */
    private static boolean over;
    /**
     * Set after the first online query whatever its result, so a null or other answer is not asked
     * again.
     */
    private static boolean requested;

    public static boolean isOver() {
        return over;
    }

    /**
     * 向服务器查询红包活动是否已结束，只请求一次
     */
    public static void checkIfIsOver() {
        // When offline, requested stays false, so a later call made once connected still sends the
        // query.
        if (!requested && !over && Tools.isNetworkConnected(MyGame.activity)) {
            // Runs on the calling thread and waits for the reply.
            Integer rec = new RecProtocol().load(MyGame.activity, "{\"act\":\"reden.over\"}");
            over = (rec != null && rec == 1);
            requested = true;
        }
    }

    //红包领取记录
    public static List<RedenItem> ri_list;
    /**
     * False both before any load and when the loaded list is empty.
     */
    public static boolean hasRecord() {
        return ri_list != null && ri_list.size() != 0;
    }

    /**
     * 获取红包领取记录
     */
    public static void fillRiList(boolean re_request) {
        // When offline, the current list, possibly null, is kept as it is.
        if (!Tools.isNetworkConnected(MyGame.activity)) {
            return;
        }

        // Without re_request an existing list is reused, so only the first call reaches the
        // server; EndDialog forces a reload after a new claim.
        if (ri_list == null || re_request) {
            // The request body is JSON holding act and the player's uid.
            Map<String, Object> map_not_fixed = new HashMap<String, Object>();
            map_not_fixed.put("act", "reden.record");
            map_not_fixed.put("uid", Properties.getUid());
            ri_list = new RedenRecordProtocol().load(MyGame.activity, MyUtil.jsonEnclose(map_not_fixed).toString());
        }
    }

    //上次保存界面数据时的日期
    public static String str_last_date;

    public static String getStrDate() {
        return str_last_date;
    }

    //是否可通过分享获取一次入场次数，默认为true
    public static boolean isGetTimesByShare;
    public static boolean getTimesByShare() {
        return isGetTimesByShare;
    }

    public static void setGetTimesByShare(boolean isGetTimesByShare) {
        RedsData.isGetTimesByShare = isGetTimesByShare;
    }

    public static void resetGetTimesByShare() {
        setGetTimesByShare(true);
    }

    //是否可通过滑动获取一次入场次数，默认为true
    public static boolean isGetTimesBySlide;
    public static boolean getTimesBySlide() {
        return isGetTimesBySlide;
    }

    public static void setGetTimesBySlide(boolean isGetTimesBySlide) {
        RedsData.isGetTimesBySlide = isGetTimesBySlide;
    }

    public static void resetGetTimesBySlide() {
        setGetTimesBySlide(true);
    }

    //游戏入场次数
    public static int timesOfEntries = 1;
    public static int getTimesOfEntries() {
        return timesOfEntries;
    }

    public static void setTimesOfEntries(int timesOfEntries) {
        RedsData.timesOfEntries = timesOfEntries;
    }

    public static void increaseTimesOfEntries() {
        timesOfEntries+=1;
    }

    public static void resetTimesOfEntries() {
        // Used by resetTimesData as the first step of setting the count to exactly 1.
        setTimesOfEntries(0);
    }

    /**
     * No lower bound is applied here; callers must check the count before spending an entry.
     */
    public static void decreaseTimesOfEntries() {
        timesOfEntries-=1;
    }

    //游戏是否暂停
    public static boolean isPause;
    public static boolean getStop() {
        return isPause;
    }

    public static void setStop(boolean isStop) {
        RedsData.isPause = isStop;
    }

    //游戏是否开始
    public static boolean isStart;
    public static boolean getStart() {
        return isStart;
    }

    public static void setStart(boolean isStart) {
        RedsData.isStart = isStart;
    }

    public static void resetStart() {
        setStart(false);
    }

    //游戏是否计时
    public static boolean isJishi;
    public static boolean getJishi() {
        return isJishi;
    }

    public static void setJishi(boolean isJishi) {
        RedsData.isJishi = isJishi;
    }

    public static void resetJishi() {
        setJishi(false);
    }

    //倒计时、红包气泡数量
    public static int time = 30;
    public static int slidingScreenLimit = 30;
    public static int getTime() {
        return time;
    }

    public static void setTime(int time) {
        RedsData.time = time;
    }

    public static void decreaseTime() {
        // No floor at zero here; resetTime sets the value back to 30.
        time -= 1;
    }

    public static void resetTime() {
        setTime(30);
    }

    //滑动界面的次数
    public static int slidingScreenNum;
    public static int getSlidingScreenNum() {
        return slidingScreenNum;
    }

    public static void setSlidingScreenNum(int slidingScreenNum) {
        RedsData.slidingScreenNum = slidingScreenNum;
    }

    public static void increaseSlidingScreenNum() {
        slidingScreenNum += 1;
    }

    public static void resetSlidingScreenNum() {
        setSlidingScreenNum(0);
    }
    
    //读取界面数据
    public static void readData() {
    	// Each key falls back to the same default its field declares, so a first launch starts
    	// with 30 seconds, no slides and one entry.
    	time = MyPreferences.getInt("time", 30);
    	slidingScreenNum = MyPreferences.getInt("slidingScreenNum", 0);
    	timesOfEntries = MyPreferences.getInt("timesOfEntries", 1);
    	str_last_date = MyPreferences.getStr("str_last_date", "");
    	
    	isGetTimesBySlide = MyPreferences.getBoolean("isGetTimesBySlide", true);
    	
    	//新的一天，重置入场次数相关数据
    	if(MatchData.str_time != null && isNewDay()) {
    		resetTimesData();
    	}
    	
    	timesOfEntries = 100;
    }
    
    //保存界面数据
    public static void saveData() {
    	MyPreferences.putInt("time", time);
    	MyPreferences.putInt("slidingScreenNum", slidingScreenNum);
    	MyPreferences.putInt("timesOfEntries", timesOfEntries);
    	
    	MyPreferences.putBoolean("isGetTimesBySlide", isGetTimesBySlide);
    	// The date is stored only under the same guard that readData checks before comparing
    	// dates.
    	if(MatchData.str_time != null) {
    		MyPreferences.putStr("str_last_date", MatchData.getDateByMilliseonds());
    	}
    }
    
    private static boolean isNewDay() {
    	// Exact string comparison with today's date from MatchData; str_last_date must already be
    	// loaded, since a null here would throw, and readData assigns it just before calling this.
    	return !getStrDate().equals(MatchData.getDateByMilliseonds());
    }
    
    //入场次数重置为1，并恢复分享、滑动获取次数的标志
    private static void resetTimesData() {
		// Resetting to 0 and then incrementing gives exactly 1; for example, a saved count of 3
		// from an earlier day becomes 1.
		resetTimesOfEntries();
		increaseTimesOfEntries();
		resetGetTimesBySlide();
		resetGetTimesByShare();
	}
    
    /**
     * 初始化倒计时、红包气泡数据
     */
    public static void resetData() {
    	// Per-round reset: timer off, slide count 0, round not started and countdown back to 30;
    	// the entry count and bonus flags are left alone.
    	resetJishi();
    	resetSlidingScreenNum();
    	resetStart();
    	resetTime();
    }

}
