/*
 * Builds and synchronously prepares a MediaPlayer for the source file on a background thread,
 * which keeps the blocking prepare call off the UI thread.
 */
package com.zaltatro.android.ringtone.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

class AudioPrepareThread extends Thread {

	final MakeMusicActiviy makeMusicActivity;

	AudioPrepareThread(MakeMusicActiviy makeMusicActivity) {
		this.makeMusicActivity = makeMusicActivity;
	}

	@Override
	public void run() {
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(makeMusicActivity.sourceFile.getAbsolutePath());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
			// Assigned only after prepare returns, so when any step throws an IOException this
			// thread never sets player.
			makeMusicActivity.player = mediaPlayer;
		} catch (final IOException e) {
			e.printStackTrace();
			AudioPrepareErrorRunnable audioPrepareErrorRunnable = new AudioPrepareErrorRunnable(this, e);
			makeMusicActivity.handler.post(audioPrepareErrorRunnable);
		}
	}
}
