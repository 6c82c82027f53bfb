/*
 * Posted by DownloadCheckThread to the adapter's handler when the stored status is not 1 and no
 * network is available; shows the no_intent string as a toast.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class ShowFallbackNoIntentToast implements Runnable {
	final DownloadCheckThread thread;

	ShowFallbackNoIntentToast(DownloadCheckThread thread) {
		this.thread = thread;
	}

	public void run() {
		NetworkUtil
				.showToast(
					thread.outer.context3,
							thread.outer.context3.getResources()
								.getString(R.string.no_intent));
	}
}
