/*
 * Once the media player is prepared, it clears the preparing flag, starts playback and calls
 * startCacheOverWifi. It then posts the state-1 update for the current ringtone to the UI handler.
 */
package com.zaltatro.android.ringtone.playback;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlaybackService service;
    private final CachingMediaPlayer player;

    PlaybackPreparedListener(MediaPlaybackService service, CachingMediaPlayer cachingPlayer) {
        this.service = service;
        this.player = cachingPlayer;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        service.preparing = false;
        player.start();
        player.startCacheOverWifi(this.service);
        service.uiHandler.post(new PreparedStateRunnable(this));
    }
}
