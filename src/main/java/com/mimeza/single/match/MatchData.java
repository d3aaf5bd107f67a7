/*
 * Keeps all of the month match's state in static fields: icon ids for each level, the current
 * level `mid`, daily and monthly play counts, red-envelope totals, the `pnt` counter and the share
 * flag. `readData` loads these from MyPreferences and fetches network time. If the network date
 * differs from the saved one, it rolls the counters over for the new day. `saveData` writes them
 * back under the same keys. Date checks use a network clock kept running by a Timer, not the
 * device clock, and compare "yyyy-MM-dd" strings by substring position.
 */
package com.mimeza.single.match;

import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 月月大战的相关数据
 */
public class MatchData {
	public static final int step_limit = 30;
	public static final float layout_offset_x = 30, layout_offset_y = 130;

	/**
	 * Sets the size of `mm_iconids_array` and matches the modulus in `updateMid`, so `mid` always
	 * stays a valid row index from 0 to 2.
	 */
	public static final int guan_number = 3;
	/** 关卡详细信息: 每关对应的图标id */
	public static final int[][] mm_iconids_array = new int[guan_number][];

	private static int[] mm_iconids_0 = new int[]{0 ,1 ,2, 3, 5};

	private static int[] mm_iconids_1 = new int[]{0, 1, 2, 4, 5};

	private static int[] mm_iconids_2 = new int[]{0 ,2, 3, 4, 5};

	/** 红包奖励数额 */
	private static int curr_day_reds, curr_month_reds, yesterday_reds, last_month_reds;
	/** 总共的爱心个数 和 当天拥有的爱心个数 */
	private static int mm_times_month, mm_times_day;
	/** 月月大战进行到第几关了 */
	public static int mid;
	/** 当天补救了几次 */
	private static int pnt;
	/** 补救次数限制 */
	private static final int pnt_limit = 2;
	/** 是否分享 */
	private static boolean isShared;

	public static String str_last_date, str_time;

	/**
	 * Boxed network clock in milliseconds. The Timer in `tryToGetNetworkTime` adds 1000 to it
	 * every second, and `getDateByMilliseonds` unboxes it, so it must be set before any date
	 * check.
	 */
	private static Long milliseconds_net_time;
	private static SimpleDateFormat sdf;
	private static Timer timer;
	static{
		// Each level gets five icon ids, and each row leaves out a different one: row 0 leaves out
		// 4, row 1 leaves out 3, row 2 leaves out 1.
		mm_iconids_array[0] = mm_iconids_0;
		mm_iconids_array[1] = mm_iconids_1;
		mm_iconids_array[2] = mm_iconids_2;
	}

	public static int getMtd(){
		return mm_times_day;
	}
	/**
	 * Works at most once while the share flag is set. It adds one daily play, refreshes the start
	 * button through the `MonthMatch` instance, then calls `onCancel` and `remove` on the
	 * `GetMMatchTimes` instance. Both instances must already exist.
	 */
	public static void increaseMtdByWechat(){
		if(!MatchData.isShared()){
			setShared();
			MatchData.increaseMtd();
			MonthMatch.monthMatch.setBtnStart();
			GetMMatchTimes.mMatchtimes.onCancel();
			GetMMatchTimes.mMatchtimes.remove();
		}
	}

	public static void resetMtd(){
		setMtd(0);
	}

	public static int getMtm() {
		return mm_times_month;
	}

	public static void setMtd(int mtd) {
		MatchData.mm_times_day = mtd;
	}

	public static void decreaseMtd(){
		MatchData.mm_times_day--;
	}

	public static void decreaseMtm(){
		MatchData.mm_times_month--;
	}


	public static void increaseMtd(){
		MatchData.mm_times_day++;
	}

	public static void addMtd(int add){
		MatchData.mm_times_day += add;
	}

	public static void addMtm(int add){
		MatchData.mm_times_month += add;
	}
	public static void resetCurrDayReds(){
		MatchData.setCurrDayReds(0);
	}

	public static void resetCurrMonthReds(){
		MatchData.setCurrMonthReds(0);
	}

	public static void resetYesterdayReds(){
		MatchData.setYesterdayReds(0);
	}

	public static void resetLastMonthReds(){
		MatchData.setLastMonthReds(0);
	}

	public static void addCurrDayReds(int reds){
		curr_day_reds += reds;
	}

	public static void addCurrMonthReds(int reds){
		curr_month_reds += reds;
	}

	public static int getCurrDayReds() {
		return curr_day_reds;
	}

	public static void setCurrDayReds(int curr_day_reds) {
		MatchData.curr_day_reds = curr_day_reds;
	}

	public static int getCurrMonthReds() {
		return curr_month_reds;
	}

	public static void setCurrMonthReds(int curr_month_reds) {
		MatchData.curr_month_reds = curr_month_reds;
	}

	public static int getYesterdayReds() {
		return yesterday_reds;
	}

	public static void setYesterdayReds(int yesterday_reds) {
		MatchData.yesterday_reds = yesterday_reds;
	}

	public static int getLastMonthReds() {
		return last_month_reds;
	}

	public static void setLastMonthReds(int last_month_reds) {
		MatchData.last_month_reds = last_month_reds;
	}

	/**
	 * With `pnt_limit` 2, a `pnt` of 2 makes both this and `isPntJustReachLimit` true, while a
	 * `pnt` of 3 makes only this one true.
	 */
	public static boolean isPntOverLimit(){
		return getPnt()>= pnt_limit;
	}

	public static boolean isPntJustReachLimit(){
		return getPnt()== pnt_limit;
	}

	public static int getPnt()
	{
		return pnt;
	}

	public static void resetPnt()
	{
		MatchData.pnt = 0;
	}
	public static void increasePnt()
	{
		MatchData.pnt ++;
	}

	public static boolean isShared(){
		return MatchData.isShared;
	}

	public static void setShared(){
		MatchData.isShared = true;
	}

	public static void setShared(boolean isShare){
		MatchData.isShared = isShare;
	}

	public static void resetShared(){
		MatchData.isShared = false;
	}

	public static String getStrDate(){
		return MatchData.str_last_date;
	}

	public static String getNetworkTime(){
		return MatchData.str_time;
	}


	/**
	 * Loads every field first and only then checks the date, because `resetData` reads the loaded
	 * totals and `str_last_date` to decide what to carry over.
	 */
	public static void readData(){
		MatchData.curr_day_reds = MyPreferences.getInt("dayEnvelope", 0);
		MatchData.curr_month_reds = MyPreferences.getInt("monthEnvelope", 0);
		MatchData.mm_times_day = MyPreferences.getInt("mm_times_day", 0);
		MatchData.mm_times_month = MyPreferences.getInt("mm_times_month", 0);
		mid = MyPreferences.getInt("mid", 0);
		MatchData.pnt = MyPreferences.getInt("playNormalTimes", 0);
		MatchData.yesterday_reds = MyPreferences.getInt("rewardOfDayBefore", 0);
		MatchData.last_month_reds = MyPreferences.getInt("rewardOfMonthBefore", 0);
		setShared(MyPreferences.getBoolean("isShareToGetTimes", false));
		str_last_date = MyPreferences.getStr("str_last_date", "");

		// The rollover runs only when network time was obtained. Without it, the counters and
		// `str_last_date` stay exactly as loaded.
		tryToGetNetworkTime();
		if(str_time != null){
			if(isNewDay()){
				resetData();
			}
		}
	}
	/**
	 * @return True: is new installation.
	 */
	private static boolean isNewInstall(){
		return "".equals(str_last_date);
	}

	/**
	 * Starts a new day with one play and no share bonus. It copies today's total into yesterday
	 * only for consecutive days in the same month, and copies this month's total into last month
	 * only for consecutive months. `mm_times_month` and `mid` are left unchanged.
	 */
	private static void resetData(){
		resetMtd();
		increaseMtd();//默认每天一次机会
		resetShared();
		// When no date has been saved yet, `isSameYear` and `isSameMonth` are true and
		// `isCloseDay` is false, so a first run keeps the month total and clears only the daily
		// values.
		if (isSameYear()) {
			if (isSameMonth()) {
				if (isCloseDay()) {//记录前一天的红包数
					setYesterdayReds(getCurrDayReds());
				}
			} else {
				if(isCloseMonth()){//记录上个月的红包数
					setLastMonthReds(getCurrMonthReds());
				}
				resetCurrMonthReds();
			}

		} else {
			// Across a year boundary, only a saved month "12" followed by current month "01" with
			// a year difference of exactly 1 counts as consecutive. Any other jump just clears the
			// month total.
			String currDate = getDateByMilliseonds();
			if("12".equals(str_last_date.substring(5,7)) && "01".equals(currDate.substring(5,7))
					&& Integer.parseInt(currDate.substring(0,4)) - Integer.parseInt(str_last_date.substring(0,4)) == 1){//记录上个月的红包数
				setLastMonthReds(getCurrMonthReds());
			}
			resetCurrMonthReds();//是新的一年,本月红包数清零
		}

		resetCurrDayReds();
		resetPnt();

		// Recording today's date makes later `isNewDay` calls return false, so the reset runs at
		// most once per network day.
		MatchData.str_last_date = getDateByMilliseonds();
	}
	/**
	 * 比较上次保存的日期与当前网络日期.
	 * @return True: is a new day.
	 */
	public static boolean isNewDay(){
		return !str_last_date.equals(getDateByMilliseonds());
	}

	private static boolean isSameYear(){
		boolean result;
		if(isNewInstall()){
			result = true;
		}else{
			// The substring (0,5) covers "yyyy-", dash included, so the comparison is still of the
			// year alone.
			String lastYear = str_last_date.substring(0,5);
			String currYear = getDateByMilliseonds().substring(0,5);
			result = lastYear.equals(currYear);
		}
		return result;
	}
	private static boolean isSameMonth(){
		boolean result;
		if(isNewInstall()){
			result = true;
		}else{
			String lastMonth = str_last_date.substring(5,7);
			String currMonth = getDateByMilliseonds().substring(5,7);
			result = lastMonth.equals(currMonth);
		}
		return result;
	}

	private static boolean isCloseDay(){
		boolean result = false;
		if(!isNewInstall()){
			// The substring (8) is the day part. Saved day 14 and current day 15 give 1, so the
			// result is true. This is only called once the months are known to match.
			int lastDay = Integer.parseInt(str_last_date.substring(8));
			int currDay = Integer.parseInt(getDateByMilliseonds().substring(8));
			if((currDay - lastDay) == 1){
				result = true;
			}
		}
		return result;
	}

	private static boolean isCloseMonth(){
		boolean result = false;
		if(!isNewInstall()){
			int lastMonth = Integer.parseInt(str_last_date.substring(5,7));
			int currMonth = Integer.parseInt(getDateByMilliseonds().substring(5,7));
			if((currMonth - lastMonth) == 1){
				result = true;
			}
		}
		return result;
	}
	/**
	 * Every successful call starts a new Timer that advances the clock by one second per tick and
	 * reformats `str_time` as "yyyy-MM-dd HH:mm:ss". If the string is null, only a toast is shown
	 * and no Timer starts.
	 */
	public static void tryToGetNetworkTime(){
		 str_time = Tools.getNetworkTime();
		 milliseconds_net_time = Tools.getNetworkMilliseconds();

		if(str_time == null){
			Tools.showToast("对不起，无法获取网络时间！");
		}else{
			initSdf();
			timer = new Timer();
			timer.schedule(new TimerTask() {//让时间走起来
				@Override
				public void run() {
					milliseconds_net_time += 1000;
					str_time = sdf.format(new Date(milliseconds_net_time));
				}
			}, 1000, 1000);
		}
	}
	private static void initSdf(){
		sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * 保存当前数据
	 */
	public static void saveData(){
		MyPreferences.putInt("dayEnvelope", curr_day_reds);
		MyPreferences.putInt("monthEnvelope", curr_month_reds);
		MyPreferences.putInt("mm_times_day", mm_times_day);
		MyPreferences.putInt("mm_times_month", getMtm());
		MyPreferences.putInt("mid", mid);
		MyPreferences.putInt("playNormalTimes", pnt);
		MyPreferences.putInt("rewardOfDayBefore", getYesterdayReds());
		MyPreferences.putInt("rewardOfMonthBefore", getLastMonthReds());
		MyPreferences.putBoolean("isShareToGetTimes", isShared());
		// The date is written only when network time exists, so a run without network keeps the
		// previously saved date.
		if(str_time != null){
			MyPreferences.putStr("str_last_date", getDateByMilliseonds());
		}
	}

	/**
	 * @return 返回当前日期,格式:"yyyy-MM-dd"
	 */
	public static  String getDateByMilliseonds(){
		// Needs `milliseconds_net_time` to be set, because the Long is unboxed when the Date is
		// built.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(milliseconds_net_time));
	}

	/**
	 * 根据年月获得总天数.平年闰年已区分.
	 * @param year
	 * @param month 1-12
	 * @return
	 */
	public static int getDaysByYearAndMonth(int year, int month){
		// Months from 8 upward give 31 if even and 30 if odd; months below 8 give 30 if even and
		// 31 if odd, except February. So month 9 gives 30, month 7 gives 31, and month 2 gives 29
		// when the year divides by 4, otherwise 28.
		int res = 31;
		if(month >= 8){
			if(month % 2 == 0){
				res = 31;
			}else{
				res = 30;
			}
		}else{
			if(month == 2){
				if(year % 4 == 0){
					res = 29;
				}else{
					res = 28;
				}
			}else if(month % 2 == 0){
				res = 30;
			}else{
				res = 31;
			}
		}
		return res;
	}
	public static void updateMid(){
		// Cycles through the three levels: a `mid` of 2 becomes 3 % 3 = 0, so the sequence is 0,
		// 1, 2, 0.
		MatchData.mid = ++MatchData.mid % 3;
	}
}
