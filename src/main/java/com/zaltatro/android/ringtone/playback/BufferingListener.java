/*
 * Clears the service's preparing flag on every buffering update and, if the current ringtone
 * changed since preparation, resets the player and plays the current one.
 */
package com.zaltatro.android.ringtone.playback;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final MediaPlaybackService service;

	BufferingListener(MediaPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		service.preparing = false;
		if (service.preparedRingtone != MediaPlaybackService.currentRingtone) {
			service.mediaPlayer.reset();
			service.playImmediately(MediaPlaybackService.currentRingtone);
		}
	}
}
