/*
 * Posted by DownloadCheckThread when the stored status is 1 but the file is missing and no network
 * is available; shows the no_intent toast.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class ShowNoIntentToast implements Runnable {
	final DownloadCheckThread thread;

	ShowNoIntentToast(DownloadCheckThread thread) {
		this.thread = thread;
	}

	public void run() {
		NetworkUtil.showToast(
				thread.outer.context3,
				thread.outer.context3.getResources().getString(R.string.no_intent));
	}
}
