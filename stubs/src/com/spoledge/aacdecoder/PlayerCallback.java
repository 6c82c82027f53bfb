// Stands in for com.spoledge.aacdecoder.PlayerCallback of the aacdecoder-android streaming player,
// in the form this app's copy had (every callback carries the app's Ringtone).
package com.spoledge.aacdecoder;

import android.media.AudioTrack;

import com.zaltatro.android.ringtone.model.Ringtone;

public interface PlayerCallback {
	void playerStarted(Ringtone ringtone);

	void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs, Ringtone ringtone);

	void playerStopped(int perf, Ringtone ringtone);

	void playerException(Throwable t, Ringtone ringtone);

	void playerMetadata(Ringtone ringtone);

	void playerAudioTrackCreated(AudioTrack audioTrack, Ringtone ringtone);

	/** Called once the stream is connected and decodable; false aborts the stream. */
	boolean playerSuccess(Ringtone ringtone);

	void playerCacheSuccess(String path, Ringtone ringtone, long fileLength);

	void playerCacheError(long completeSize, long fileSize, Ringtone ringtone, String cachePath);

	void playerPause(Ringtone ringtone);
}
