/*
 * Receives MP3Player events and CachingMediaPlayer cache results for the service, pushing UI work
 * onto its uiHandler. Stream starts are gated by comparing the ringtone being played with the
 * static currentRingtone, so a stale stream is stopped instead of started. Cache outcomes become
 * ServiceHandler messages carrying the byte count and the ringtone.
 */
package com.zaltatro.android.ringtone.playback;

import android.media.AudioTrack;
import android.os.Message;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.spoledge.aacdecoder.PlayerCallback;

class StreamCallback implements PlayerCallback {
	final MediaPlaybackService service;

	StreamCallback(MediaPlaybackService service) {
		this.service = service;
	}

	@Override
	public void playerStarted(Ringtone ringtone) {

	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs,
			int audioBufferCapacityMs, Ringtone ringtone) {

	}

	/**
	 * Broadcasts state 6 right away on the calling thread, then shows the failure toast from the
	 * UI handler.
	 */
	@Override
	public void playerException(final Throwable t, Ringtone ringtone) {

		service.onProgress(ringtone, 6);
		service.playState = 6;
		service.uiHandler
				.post(new DownloadFailedToast(this));

	}

	@Override
	public void playerStopped(int perf, Ringtone ringtone) {
		service.uiHandler
				.post(new ResetStateRunnable(this, ringtone));
	}

	/**
	 * If another ringtone was requested after this stream began, playback is stopped rather than
	 * started.
	 */
	@Override
	public void playerMetadata(Ringtone ringtone) {
		if (service.aacPlayingRingtone != MediaPlaybackService.currentRingtone) {
			service.stopPlayback();
			service.uiHandler
					.post(new EmptyRunnable(this));
			return;
		}

		service.uiHandler.post(new StartPlayRunnable(this,
				ringtone));
	}

	@Override
	public void playerAudioTrackCreated(AudioTrack audioTrack,
			Ringtone ringtone) {

	}

	/**
	 * Returns false and stops playback when no ringtone is current or the current one has a
	 * different id; e.g. current "a" against finished "b" gives false.
	 */
	@Override
	public boolean playerSuccess(Ringtone ringtone) {

		boolean result = true;
		if (MediaPlaybackService.currentRingtone == null) {
			service.stopPlayback();
			result = false;
		} else {
			if (MediaPlaybackService.currentRingtone != null
					&& !MediaPlaybackService.currentRingtone.getId().equals(
							ringtone.getId())) {
				result = false;
				service.stopPlayback();
			}
		}
		return result;
	}

	@Override
	public void playerCacheSuccess(String path, Ringtone ringtone,
			long fileLength) {
		Message msg = service.uiHandler.obtainMessage();
		msg.what = MediaPlaybackService.cacheSuccessCode;
		// arg1 is an int, so the long length is narrowed by this cast.
		msg.arg1 = (int) fileLength;
		msg.obj = ringtone;
		// The cache path is set to the local cache file before the record is written.
		ringtone.setCachePath(path);
		service.uiHandler.sendMessage(msg);
	}

	@Override
	public void playerCacheError(long completeSize, long fileSize,
			Ringtone ringtone, String cachePath) {
		Message msg = service.uiHandler.obtainMessage();
		msg.what = MediaPlaybackService.cacheFailCode;
		msg.arg1 = (int) completeSize;
		msg.obj = ringtone;
		service.uiHandler.sendMessage(msg);

		Logger.log("mMediaPlayer", completeSize + "：缓存失败：" + fileSize + "路径：" + cachePath);

	}

	@Override
	public void playerPause(Ringtone ringtone) {

	}

	
}
