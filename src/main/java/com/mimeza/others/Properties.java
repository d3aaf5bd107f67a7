/*
 * Holds the player's currencies, item, achievement, mission and level progress as public static
 * fields shared across the game, and moves them to and from MyPreferences. saveData writes each
 * field under its own key, and readData reads the same keys back, using defaults that match the
 * field initializers; it also loads MatchData and RedsData. Level state lives in myGk: the code
 * treats 0 as the current open level, 1 as won and -1 as locked, and keeps each level's best time
 * and stars at the same index. readData ends with patch, so that at most one level stays at 0.
 */
package com.mimeza.others;

import com.mimeza.screen.reden.RedsData;
import com.mimeza.single.MyMissionGroup;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class Properties {
	public static final boolean debug_switch = false;

	public static boolean timeLimit,privilege;
	public static int gid,mid;
	/**
	 * These start values are also the readData defaults, so a first launch sees the same amounts.
	 */
	public static int myMoney = 5000,myZhuan = 1000,myScore = 0,myKey = 0,myHolyWaterBottle = 0,myMushroom = 0;
	/**
	 * Equals the 120 entries of myGk, everyGkTime and everyGkStar.
	 */
	public static int hightestLevel = 120;
	
	/**
	 * Zero until readData runs, which loads each slot or sets it to 2 when no value is stored.
	 */
	public static int[] props_use_times = new int[6];//默认2次
	
	public static List<Integer> guide_pass = new ArrayList<Integer>();

	/**
	 * String.format turns index 3 into the key prop3_use_times.
	 */
	public static final String PROPS_USE_TIMES_FORMAT = "prop%d_use_times";
	//道具
	public static int[] myProp = new int[] { -1, -1, -1, -1, -1, -1 }
	; 
	public static int[] propNum = { 1, 1, 1, 1, 1, 1 };
	//成就与任务
	public static int[] myCJ = new int[] {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	public static int[] myMission = new int[] {-1,-1,-1,-1,-1,-1,-1};

	public static int[] myGoal = new int[] { -1, -1, -1 };

	//关卡
	public static int[] myGk = new int[] { 0, -1, -1, -1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1,
			                               -1,-1,-1,-1, -1, -1,-1,-1,-1,-1};
	public static int[] myRewardGroup = new int[7];
	
	public static int[] everyGkTime = new int[120];
	
	public static int[] everyGkStar = new int[120]; 
	
	public static int[] hiddenLevel = new int[6];
	
	/**
	 * 60 values: 180 for indices 0 to 29 and 240 for indices 30 to 59.
	 */
	public static int[] times = new int[] {180,180,180,180,180,180,180,180,180,180,
		180,180,180,180,180,180,180,180,180,180,
		180,180,180,180,180,180,180,180,180,180,
		240,240,240,240,240,240,240,240,240,240,
		240,240,240,240,240,240,240,240,240,240,
		240,240,240,240,240,240,240,240,240,240};
	private static int uid;
	private static void setGQ()
	{
	}

	public static int getUid() {
		return uid;
	}


	public static void setUid(int user_id) {
		Properties.uid = user_id;
	}

	/**
	 * Every key and array range written here must match those read back in readData, including
	 * MySuccess.CJ[0] and MyMissionGroup.completed_mission_num.
	 */
	public static void saveData() {
		MatchData.saveData();
		RedsData.saveData();
		MyPreferences.putBoolean("限时礼包", timeLimit);
		MyPreferences.putBoolean("特权礼包", privilege);
		MyPreferences.putInt("uid", uid);
		MyPreferences.putInt("金钱", myMoney);
		MyPreferences.putInt("砖头", myZhuan);
		MyPreferences.putInt("分数", myScore);
		MyPreferences.putInt("金钥匙", myKey);
		MyPreferences.putInt("圣水瓶", myHolyWaterBottle);
		MyPreferences.putInt("小蘑菇", myMushroom);
		for (int i = 0; i < myProp.length; i++) {
			MyPreferences.putInt("道具" + i, myProp[i]);
		}
		for (int i = 0; i < propNum.length; i++) {
			MyPreferences.putInt("道具数量" + i, propNum[i]);
		}
		for (int i = 0; i < myCJ.length; i++) {
			MyPreferences.putInt("成就是否完成" + i, myCJ[i]);
		}
		for (int i = 0; i < MySuccess.CJ[0].length; i++) {
			MyPreferences.putInt("成就进度" + i, MySuccess.CJ[0][i]);
		}
		for (int i = 0; i < myMission.length; i++) {
			MyPreferences.putInt("任务是否完成" + i, myMission[i]);
		}
		for (int i = 0; i < MyMissionGroup.completed_mission_num.length; i++) {
			MyPreferences.putInt("任务进度" + i, MyMissionGroup.completed_mission_num[i]);
		}
		for (int i = 0; i < myGoal.length; i++) {
			MyPreferences.putInt("奖牌" + i, myGoal[i]);
		}
		for (int i = 0; i < myRewardGroup.length; i++) {
			MyPreferences.putInt("奖励弹框" + i, myRewardGroup[i]);
		}
		for (int i = 0; i < hiddenLevel.length; i++) {
			MyPreferences.putInt("隐藏关卡" + i, hiddenLevel[i]);
		}
		for (int i = 0; i < myGk.length; i++) {
			MyPreferences.putInt("关卡进度" + i, myGk[i]);
		}
		for (int i = 0; i < everyGkTime.length; i++) {
			MyPreferences.putInt("关卡时间" + i, everyGkTime[i]);
		}
		for (int i = 0; i < everyGkStar.length; i++) {
			MyPreferences.putInt("关卡星级" + i, everyGkStar[i]);
		}
		for(int i = 0; i < props_use_times.length;i++)
		{
			MyPreferences.putInt(String.format(PROPS_USE_TIMES_FORMAT, i), props_use_times[i]);
		}
	}

	public static void readData() {
		uid = MyPreferences.getInt("uid", 0);
		MatchData.readData();
		RedsData.readData();
		// Adds 0 to 8, then 11, 12, 13, 40 and 42 on every call without clearing the list, so
		// calling readData again appends duplicates.
		for (int i = 0; i <9; i++) {
			guide_pass.add(i);
		}
		guide_pass.add(11);guide_pass.add(12);
		guide_pass.add(13);guide_pass.add(40);
		guide_pass.add(42);
		timeLimit = MyPreferences.getBoolean("限时礼包", false);
		privilege = MyPreferences.getBoolean("特权礼包", false);
		myMoney = MyPreferences.getInt("金钱", 5000);
		myZhuan = MyPreferences.getInt("砖头", 1000);
		myScore = MyPreferences.getInt("分数", 0);
		myKey = MyPreferences.getInt("金钥匙", 0);
		myHolyWaterBottle = MyPreferences.getInt("圣水瓶", 0);
		myMushroom = MyPreferences.getInt("小蘑菇", 0);
		for (int i = 0; i < myProp.length; i++) {
			myProp[i] = MyPreferences.getInt("道具" + i, -1);
		}
		for (int i = 0; i < propNum.length; i++) {
			propNum[i] = MyPreferences.getInt("道具数量" + i, 1);
		}
		for (int i = 0; i < myCJ.length; i++) {
			myCJ[i] = MyPreferences.getInt("成就是否完成" + i, -1);
		}
		for (int i = 0; i < MySuccess.CJ[0].length; i++) {
			MySuccess.CJ[0][i] = MyPreferences.getInt("成就进度" + i, 0);
		}
		for (int i = 0; i < myMission.length; i++) {
			myMission[i] = MyPreferences.getInt("任务是否完成" + i, -1);
		}
		for (int i = 0; i < MyMissionGroup.completed_mission_num.length; i++) {
			MyMissionGroup.completed_mission_num[i] = MyPreferences.getInt("任务进度" + i, 0);
		}

		for (int i = 0; i < myGoal.length; i++) {
			myGoal[i] = MyPreferences.getInt("奖牌" + i, -1);
		}
		for (int i = 0; i < myRewardGroup.length; i++) {
			myRewardGroup[i] = MyPreferences.getInt("奖励弹框" + i, 0);
		}
		for (int i = 0; i < hiddenLevel.length; i++) {
			hiddenLevel[i] = MyPreferences.getInt("隐藏关卡" + i, 0);
		}
		for (int i = 0; i < myGk.length; i++) {
			if(i == 0)
			{
				// Level 0 defaults to 0 and all other levels to -1, mirroring the initial myGk.
				myGk[i] = MyPreferences.getInt("关卡进度" + i, 0);
			}
			else
			{
				myGk[i] = MyPreferences.getInt("关卡进度" + i, -1);
			}
			
		}
		for (int i = 0; i < everyGkTime.length; i++) {
			everyGkTime[i] = MyPreferences.getInt("关卡时间" + i, 0);
		}
		for (int i = 0; i < everyGkStar.length; i++) {
			everyGkStar[i] = MyPreferences.getInt("关卡星级" + i, 0);
		}
		for(int i = 0; i < props_use_times.length;i++)
		{
			
			props_use_times[i] = MyPreferences.getInt(String.format(PROPS_USE_TIMES_FORMAT, i), -1);
			
			// -1 is the missing-value default, so a stored -1 also turns into 2.
			if(props_use_times[i] == -1) props_use_times[i] = 2;//默认值
		}

		setGQ(); 
		// Runs after all of myGk is loaded, so it works on the final stored states.
		patch();
	}
	
	public static void patch()
	{
		// Walks from the last level down: the first 0 met, which has the highest index, stays, and
		// each earlier 0 becomes 1. Example: states 1, 0, 0, -1 become 1, 1, 0, -1.
		boolean flag = false;
		for(int i = myGk.length-1; i >= 0;i--)
		{

			if(myGk[i] == 0)
			{
				if(!flag)
					flag = true;
				else
					myGk[i] = 1;
			}
			
		}
	}

	public static int getAllStars() { 
		// Non-positive entries, such as the 0 default for unplayed levels, add nothing.
		int amount = 0;
		for(int star:everyGkStar){
			if(star > 0)
				amount += star;
		}
		return amount;
	}

	// 获得当前关卡
	public static int getCurrentGQ() {
		for (int i = 0; i < myGk.length; i++) {
			if (myGk[i] == 0) {
				return i;
			}
		}
		// With no 0 entry, for example after every level is won, the last index 119 is returned.
		return myGk.length-1;
	}

	public static void GameWinForGK(int id, int num) {// 赢了得到open
		// Replaying a level already at 1 only keeps the smaller time as its record. Otherwise the
		// level is set to 1, its time is stored as given, and the next level, if there is one, is
		// set to 0. Winning the last index opens nothing.
		if (myGk[id] == 1) {
			if (num < everyGkTime[id]) {
				everyGkTime[id] = num;
			}
		} else {
			myGk[id] = 1;
			everyGkTime[id] = num;
			if((id+1) <= myGk.length-1)
			myGk[id + 1] = 0;
		}
	}

	public static void GameStarForGK(int id, int num) {// 赢了有星级得到open
		// Same as GameWinForGK but keeps the larger star count. Since both methods mark the level
		// 1, whichever runs second takes the replay branch.
		if (myGk[id] == 1) {
			if (num > everyGkStar[id]) {
				everyGkStar[id] = num;
			}
		} else {
			myGk[id] = 1;
			everyGkStar[id] = num;
			if((id+1) <= myGk.length-1)
			myGk[id + 1] = 0;
		}
	}

	public static void NextGame() {
		// Only increments gid; no bound is checked here.
		gid++;
	}

	public static void setMoney(int money) {
		// money is a signed change, and the result is clamped at 0, so 100 plus -300 leaves 0.
		myMoney += money;
		if (myMoney <= 0) {
			myMoney = 0;
		}
		if(money > 0)
		{
			// Only gains are passed to MySuccess.setCJ, with slot 9 and the amount gained.
			MySuccess.setCJ(9, money);
		}
	}

	public static void setScore(int score) {
		// Same add-and-clamp rule as setMoney but without the MySuccess call; setMushroom, setKey
		// and setHolyWaterBottle below follow it too.
		myScore += score;
		if (myScore <= 0) {
			myScore = 0;
		}
	}

	public static void setMushroom(int mushroom) {
		myMushroom += mushroom;
		if (myMushroom <= 0) {
			myMushroom = 0;
		}
	}

	public static void setKey(int key) {
		myKey += key;
		if (myKey <= 0) {
			myKey = 0;
		}
	}

	public static void setHolyWaterBottle(int holyWaterBottle) {
		myHolyWaterBottle += holyWaterBottle;
		if (myHolyWaterBottle <= 0) {
			myHolyWaterBottle = 0;
		}
	}


}
