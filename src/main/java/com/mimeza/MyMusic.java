/*
 * Holds a single lazily created MyMusic. It owns one looping background track, a separate looping
 * track for the reden mode, and a table of short sounds indexed by their position in st_SoundName.
 * playSound limits each slot's replays: it arms a per-slot counter, and actSound, called every
 * frame by MyGame.render after setLoaded, counts it down until the slot may play again. isOpen
 * gates background music and sounds. The last requested track id is kept, so switching music back
 * on reloads that track.
 */
package com.mimeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MyMusic {

	private Sound[] sound;
	private int[] soundint;

	// 如果要增加背景音乐应形如： public static final int MUSIC_2 = xx++[MUSIC_2下标] + 1;
	public static final int MUSIC_0 = 0;
	/**
	 * Music ids index st_MusicName: 0 is mune.mp3, 1 is rest.mp3 and 2 is map.mp3.
	 */
	public static final int MUSIC_1 = MUSIC_0 + 1;
	public static final int MUSIC_2 = MUSIC_1 + 1;

	private static MyMusic mMusic;
	// 进入摩登等模式或者游戏中的时候，背景音乐自动暂停，增加一个背景音乐重新加载，时候请应用重载loadMusic(int)
	private String[] st_MusicName = { "mune.mp3", "rest.mp3", "map.mp3" };
	/**
	 * The array index is the id passed to playSound; for example, 3 plays fanhui.mp3. Empty names
	 * mark ids that load no sound.
	 */
	private String[] st_SoundName = { "ks.mp3", "", "", "fanhui.mp3", "", "",
			"", "", "", "", "", "jiaohuan.mp3", "kouqian.mp3", "", "",
			"queren.mp3", "", "", "xiaochu.mp3", "", "", "fail.mp3", "", "",
			"", "", "", "", "great.mp3", "excellent.mp3", "perfect.mp3", "",
			"", "", "", "exchange.mp3", "", "", "", "", "timeGkTimeEnd.mp3",
			"", "", "", "to_game_ok.mp3", "to_game_no.mp3", "killIce.mp3",
			"killVine.mp3", "killWood.mp3", "createSpeEle.mp3",
			"eli_four.mp3", "eli_lt.mp3", "eli_five.mp3", "", "", "win.mp3",
			"prop_mallet.mp3", "prop_exchange.mp3", "prop_undo.mp3",
			"prop_refresh.mp3", "prop_magic.mp3", "prop_add5.mp3", "", "", "",
			"", "", "happyTime.mp3", "resurrection.mp3" };

	public boolean isOpen = true;

	/**
	 * The constructor's loadMusic(MUSIC_0) sets this to 0, so setPlayMusic(true) has a valid id to
	 * reload.
	 */
	private int saveMusicID = -1;

	private MyMusic() {
		initSound();
		loadMusic(MUSIC_0);
	}

	public void disposeMusic() {
		if (music_scr_bg != null) {
			music_scr_bg.dispose();
		}
	}

	public static MyMusic getMusic() {
		// Built on the first call. The constructor loads every sound and track 0, and the methods
		// below rely on that track existing.
		if (mMusic == null)
			mMusic = new MyMusic();

		return mMusic;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	private Music music_scr_bg;
	private Music music_reden;

	private void loadMusic(int id) {
		saveMusicID = id;
		// The old track is always stopped, but it is replaced only while isOpen. When music is
		// off, the new id is just remembered.
		if (music_scr_bg != null) {
			music_scr_bg.stop();
		}
		if (isOpen) {
			if (music_scr_bg != null)
				music_scr_bg.dispose();
			music_scr_bg = Gdx.audio.newMusic(Gdx.files.internal("music/"
					+ st_MusicName[id]));
			music_scr_bg.setLooping(true);
			music_scr_bg.setVolume(1);
		}
	}

	public void playRedenMusic() {
		if (music_reden == null)
			initMusicReden();

		music_reden.play();
	}

	public void stopRedenMusic() {
		if (music_reden != null)
			music_reden.stop();
	}

	public void pauseRedenMusic() {
		if (music_reden != null)
			music_reden.pause();
	}

	/*
	 * 加载reden的音乐
	 */
	private void initMusicReden() {
		// This uses the last entry, map.mp3 (the same file as MUSIC_2), as a second, independent
		// Music object.
		music_reden = Gdx.audio.newMusic(Gdx.files.internal("music/"
				+ st_MusicName[st_MusicName.length - 1]));
		music_reden.setLooping(true);
		music_reden.setVolume(1);
	}

	public void PlayMusicForID(int id) {
		loadMusic(id);
		playMusic();
	}

	public void playMusic() {
		if (isOpen) {
			music_scr_bg.play();
		}
	}

	public void setPlayMusic(boolean isPlay) {
		this.isOpen = isPlay;

		if (isPlay) // 开启
		{
			// Turning music on reloads the remembered id and starts it; turning it off only stops
			// the current track.
			loadMusic(saveMusicID);
			playMusic();
		} else
			// 关闭播放
			music_scr_bg.stop();
	}

	private void initSound() {
		sound = new Sound[st_SoundName.length];
		soundint = new int[st_SoundName.length];
		for (int i = 0; i < sound.length; i++) {
			if (!"".equals(st_SoundName[i]))
				sound[i] = Gdx.audio.newSound(Gdx.files.internal("music/"
						+ st_SoundName[i]));
			// Counters start at 0, not below 0, so no slot can play until actSound has run at
			// least once.
			soundint[i] = 0;
		}
	}

	public void playSound(int ID) {
		if (isOpen && sound[ID] != null && soundint[ID] < 0) { // an empty slot ("") has no sound
			sound[ID].stop();
			sound[ID].play();
			// After a play the counter is 20. It takes 21 actSound calls to reach -1, after which
			// the slot may play again.
			soundint[ID] = 20;
		}
	}

	public void actSound() {
		for (int i = 0; i < soundint.length; i++) {
			soundint[i]--;
			// Idle counters would keep falling, so they are reset to -1 at -1000. This keeps them
			// in range and still below 0, so the slot stays playable.
			if (soundint[i] <= -1000)
				soundint[i] = -1;
		}
	}

	public void removeMusic() {
		if (music_scr_bg != null)
			music_scr_bg.dispose();
		if (sound != null) {
			for (int i = 0; i < sound.length; i++) {
				// slots with an empty file name were never loaded
				if (sound[i] != null)
					sound[i].dispose();
			}
		}
	}

	public void pauseMusic() {
		// This assumes music_scr_bg exists, which holds after the constructor because isOpen
		// starts true.
		music_scr_bg.pause();
	}

	public void continueMusic() {
		music_scr_bg.play();
	}

	public float getVolume() {
		return music_scr_bg.getVolume();
	}

	public void setVolume(float volume) {
		music_scr_bg.setVolume(volume);
	}

}
