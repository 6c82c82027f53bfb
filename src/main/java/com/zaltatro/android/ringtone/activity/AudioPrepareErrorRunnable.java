/*
 * Posted on the activity's handler when MediaPlayer preparation fails, it hands the IOException to
 * handleError with the ReadError tag and read_error text, so the report runs on the handler's
 * thread rather than the preparing thread.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;

import java.io.IOException;

class AudioPrepareErrorRunnable implements Runnable {
	private final IOException e;

	final AudioPrepareThread audioPrepareThread;

	AudioPrepareErrorRunnable(AudioPrepareThread audioPrepareThread, IOException e) {
		this.audioPrepareThread = audioPrepareThread;
		this.e = e;
	}

	@Override
	public void run() {
		audioPrepareThread.makeMusicActivity.handleError("ReadError", audioPrepareThread.makeMusicActivity.getResources().getText(
				R.string.read_error), e);
	}
}
