/*
 * Handles media player errors in two ways. If the prepared ringtone is not the same object as the
 * current one (a reference comparison, not an id check), it resets the player, logs an analytics
 * event and starts the current ringtone again, returning true. Otherwise it resets the player and
 * returns false. In that case it posts the error toast unless the error is what 1 with extra 0
 * while still playing, or carries extra -107.
 */
package com.zaltatro.android.ringtone.playback;

import android.media.MediaPlayer;

import com.zaltatro.android.ringtone.setting.Logger;
import com.umeng.analytics.MobclickAgent;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlaybackService service;
    private final CachingMediaPlayer player;

	PlaybackErrorListener(MediaPlaybackService service, CachingMediaPlayer cachingPlayer) {
        this.service = service;
        this.player = cachingPlayer;
    }

    public boolean onError(MediaPlayer mediaPlayer,  int what, int extra) {
        boolean handled = false;
        service.preparing = false;
		if (service.preparedRingtone != service.currentRingtone){
			service.mediaPlayer.reset();
			if (service.preparedRingtone != null) {
				MobclickAgent.onEvent(service, "play_music_error", "歌曲ID:"+service.preparedRingtone.getId() + ";名字："+service.preparedRingtone.getSong());
			}
			handled = true;
			service.playImmediately(service.currentRingtone);
		} else {
			if (what != 1 || extra != 0 || !player.isPlaying()){
				Logger.d("lc", "what:="+what+"   extra:="+extra);
				Logger.d("lc", "what:="+what+"   extra:="+extra);
				if (extra != -107) {
					service.uiHandler.post(new ErrorToastRunnable(this));
				}
			}
			service.mediaPlayer.reset();
		}

        // Returning false makes the MediaPlayer also call its OnCompletionListener.
        return handled;
    }
}
