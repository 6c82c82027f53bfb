/*
 * Carries a failure from the audio loading thread back to the UI: posted on the activity's
 * handler, it passes the caught exception to handleError under the ReadError tag with the
 * read_error text.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;

class AudioLoadErrorRunnable implements Runnable {
	private final Exception e;

	final AudioLoadThread audioLoadThread;

	AudioLoadErrorRunnable(AudioLoadThread audioLoadThread, Exception e) {
		this.audioLoadThread = audioLoadThread;
		this.e = e;
	}

	@Override
	public void run() {
		audioLoadThread.makeMusicActivity.handleError("ReadError", audioLoadThread.makeMusicActivity.getResources().getText(
				R.string.read_error), e);
	}
}
