/*
 * Prepares a MediaPlayer for the activity's source file off the main thread, after loading the
 * saved play mode from the activity's private preferences. The player is assigned to the activity
 * only after prepare() succeeds, so a failed load leaves the previous value in place and posts a
 * ReadErrorRunnable to the handler.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zaltatro.android.ringtone.audio.PreferenceHelper;

import java.io.IOException;

class PlayerLoadThread extends Thread {

    final MakeActivity musicMakeActivity;

    PlayerLoadThread(MakeActivity activity) {
        super();
        this.musicMakeActivity = activity;
    }

    public void run() {
        SharedPreferences mPrefs = this.musicMakeActivity.getPreferences(Context.MODE_PRIVATE);
        this.musicMakeActivity.playMode = PreferenceHelper.getPlayMode(mPrefs);
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(this.musicMakeActivity.sourceFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() blocks until the data is ready, which is why this runs on its own thread.
            player.prepare();
            this.musicMakeActivity.player = player;
        } catch (IOException e) {
            ReadErrorRunnable errorRunnable = new ReadErrorRunnable(this, e);
            this.musicMakeActivity.handler.post(errorRunnable);
        }
    }
}
