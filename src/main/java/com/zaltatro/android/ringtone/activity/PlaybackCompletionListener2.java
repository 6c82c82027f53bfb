/*
 * Notifies the make activity through onPlaybackComplete when a MediaPlayer finishes; the method
 * locks this listener instance, not the activity.
 */
package com.zaltatro.android.ringtone.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {

    final MakeActivity musicMakeActivity;


    PlaybackCompletionListener2(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public synchronized void onCompletion(MediaPlayer player) {
        this.musicMakeActivity.onPlaybackComplete();
    }
}
