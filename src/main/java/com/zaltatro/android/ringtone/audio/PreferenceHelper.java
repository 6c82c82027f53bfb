package com.zaltatro.android.ringtone.audio;

import android.content.SharedPreferences;

/**
 * Playback preference of the waveform editor, kept in the editor's own preferences.
 */
public class PreferenceHelper {

    /**
     * true: the player seeks within the whole file to play a range; false: it plays the range's
     * bytes (see AudioFileFactory.toByteOffset). Nothing writes the key yet, so it is true.
     */
    public static boolean getPlayMode(SharedPreferences prefs) {
        // A value of another type stored under this key makes getBoolean throw.
        return prefs.getBoolean("play_mode", true);
    }
}
