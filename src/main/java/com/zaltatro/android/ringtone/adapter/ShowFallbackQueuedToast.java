/*
 * Posted by DownloadCheckThread when the stored status is not 1 and a network is available, just
 * before the download is enqueued; shows the queued-message toast.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class ShowFallbackQueuedToast implements Runnable {
	final DownloadCheckThread thread;

	ShowFallbackQueuedToast(DownloadCheckThread thread) {
		this.thread = thread;
	}

	public void run() {
		 NetworkUtil
				.showToast(
					thread.outer.context3,
							thread.outer.context3.getResources()
										.getString(R.string.download_put_into_list));
	}
}
