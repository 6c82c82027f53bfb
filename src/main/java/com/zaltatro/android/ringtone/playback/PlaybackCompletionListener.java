/*
 * When the media player finishes, it clears the service's preparing flag and posts the state-6
 * update to the UI handler. It then stops and resets the service's player so it can be prepared
 * again.
 */
package com.zaltatro.android.ringtone.playback;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaPlaybackService service;

    PlaybackCompletionListener(MediaPlaybackService service) {
        this.service = service;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        Runnable runnable;
        service.preparing = false;
        runnable = new CompletionStateRunnable(this);
        service.uiHandler.post(runnable);
        service.mediaPlayer.stop();
        service.mediaPlayer.reset();
    }
}
