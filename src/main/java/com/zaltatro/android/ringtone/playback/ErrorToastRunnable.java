/*
 * Posted by the error listener to the UI handler, it reports the current ringtone at state 6,
 * records that state and shows the download-failed toast.
 */
package com.zaltatro.android.ringtone.playback;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class ErrorToastRunnable implements Runnable {
	final PlaybackErrorListener listener;
	ErrorToastRunnable(PlaybackErrorListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.service.onProgress(listener.service.currentRingtone, 6);
		listener.service.playState = 6;
		NetworkUtil.showToast(listener.service, listener.service.getResources()
				.getString(R.string.ringtone_download_failed));
	}
}
