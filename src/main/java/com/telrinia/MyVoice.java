/*
 * Static audio manager for libGDX music and sound effects. Ids from SI and MI index into the
 * file-name arrays; each file is loaded the first time it plays and then cached for reuse. A
 * global on/off flag controls whether anything plays, and a global volume between 0 and 1 is
 * applied when a track or sound starts.
 */
package com.telrinia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MyVoice {
    private static final String music_path = "audio/music/";
    private static final String sound_path = "audio/sound/";

    private static boolean voice_open = true;
    private static float volume = 1.0f;//声音音量

    /**
     * SI values index sound_array and MI values index music_array, so each constant must match its
     * array position.
     */
    public final static class SI {
        public final static int CLICK_START_ENTRY = 0;
        public final static int CLICK_ICON = 1;
    }

    public final static class MI {
        public final static int START = 0;
        public final static int REST = 1;
        public final static int GAME0 = 2;
        public final static int GAME1 = 3;
        public final static int GAME2 = 4;
    }

    public static float getVolume() {
        return volume;
    }

    /**
     * Values outside 0..1 are ignored and the old volume is kept; 1.5, for example, leaves it
     * unchanged.
     */
    public static void setVolume(float vol) {
        if (vol < 0 || vol > 1) {
            return;
        }
        volume = vol;
    }

    public static boolean isVoiceOpen() {
        return voice_open;
    }

    /**
     * Turning voice off only blocks later play calls; music that is already playing keeps going.
     */
    public static void setVoiceOpen(boolean bool) {
        voice_open = bool;
    }

    private static final String[] music_array = {
            "start.mp3",
            "rest.mp3",
            "game0.mp3",
            "game1.mp3",
            "game2.mp3"
    };

    private static final String[] sound_array = {
            "click_start_entry.mp3",
            "click_icon.mp3"
    };

    private static Music[] music = new Music[music_array.length];
    private static Sound[] sound = new Sound[sound_array.length];

    //-----------------------------------------------music

    public static void stopMusic() {
        // Only tracks that are loaded and playing are stopped; slots never loaded are null and are
        // skipped.
        for (int i = 0; i < music.length; i++) {
            Music m = music[i];
            if (m != null && m.isPlaying()) {
                m.stop();
            }
        }
    }

    public static void pauseMusic() {
        for (int i = 0; i < music.length; i++) {
            Music m = music[i];
            if (m != null && m.isPlaying()) {
                m.pause();
            }
        }
    }

    public static void playMusic(int id) {
        // With voice off, nothing is loaded or played; the volume is read once, when the track
        // starts.
        if (!isVoiceOpen()) return;

        if (music[id] == null) {
            MyVoice.loadMusic(id);
        }
        music[id].setLooping(true);
        music[id].setVolume(MyVoice.getVolume());
        music[id].play();
    }

    private static void loadMusic(int id) {
        // The path is the folder plus the file name, so MI.GAME0 (2) loads
        // "audio/music/game0.mp3".
        music[id] = Gdx.audio.newMusic(Gdx.files.internal(music_path + music_array[id]));
    }

    //---------------------------------------------sound

    private static void loadSound(int id) {
        sound[id] = Gdx.audio.newSound(Gdx.files.internal(sound_path + sound_array[id]));
    }

    public static void playSound(int id) {
        if (!isVoiceOpen()) return;
        if (sound[id] == null) {
            loadSound(id);
        }
        // Each call plays a new instance at the current volume; id 1 loads
        // "audio/sound/click_icon.mp3" on first use.
        sound[id].play(MyVoice.getVolume());
    }
}
