/*
 * Posted by DownloadCheckThread when the stored status is 1, the file is missing and a download is
 * about to be enqueued; shows the queued-message toast.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class ShowQueuedToast implements Runnable {
	final DownloadCheckThread thread;

	ShowQueuedToast(DownloadCheckThread thread) {
		this.thread = thread;
	}

	public void run() {
		NetworkUtil
				.showToast(thread.outer.context3, thread.outer.context3.getResources()
								.getString(R.string.download_put_into_list));
	}
}
