/*
 * Calls the make activity's onPlaybackComplete when the attached MediaPlayer reaches the end;
 * synchronization is on this listener object only.
 */
package com.zaltatro.android.ringtone.activity;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final MakeActivity musicMakeActivity;


    PlayerCompletionListener(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public synchronized void onCompletion(MediaPlayer player) {
        this.musicMakeActivity.onPlaybackComplete();
    }
}
