/*
 * Posted to the UI handler when the MP3Player stops; broadcasts state 6 for the given ringtone and
 * sets the service's playState to 6.
 */
package com.zaltatro.android.ringtone.playback;

import com.zaltatro.android.ringtone.model.Ringtone;

class ResetStateRunnable implements Runnable {
	final StreamCallback owner;
	private final Ringtone ringtone;

	ResetStateRunnable(StreamCallback owner, Ringtone ringtone) {
		this.owner = owner;
		this.ringtone = ringtone;
	}

	@Override
	public void run() {
		this.owner.service.onProgress(this.ringtone, 6);
		this.owner.service.playState = 6;
	}

}
