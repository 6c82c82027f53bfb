/*
 * Logs the song's name, then, through the callback's service, reports that song rather than the
 * current ringtone at state 1 and records the state.
 */
package com.zaltatro.android.ringtone.playback;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;

class StartPlayRunnable implements Runnable {
    final StreamCallback holder;
    private final Ringtone song;

    StartPlayRunnable(StreamCallback callback, Ringtone song) {
        this.holder = callback;
        this.song = song;
    }

    public void run() {
        Logger.d("mMediaPlayer", "开始播放：" + song.getSong());
        holder.service.onProgress(song, 1);
        holder.service.playState = 1;
    }
}
