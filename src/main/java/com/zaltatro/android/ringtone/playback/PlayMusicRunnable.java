/*
 * Forwards a play request to the service's playback handler as a message with what 1 and the song
 * as its object, so the request is handled on that handler's thread.
 */
package com.zaltatro.android.ringtone.playback;

import android.os.Message;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;

class PlayMusicRunnable implements Runnable {
    final MediaPlaybackService service;
    private final Ringtone song;

    PlayMusicRunnable(MediaPlaybackService service, Ringtone song) {
        this.service = service;
        this.song = song;
    }

    public void run() {
        Message message = service.playbackHandler.obtainMessage();
        message.what = 1;
        message.obj = song;
        service.playbackHandler.sendMessage(message);
        Logger.d("mMediaPlayer", "playMusic44444444444");
    }
}
