/*
 * Runnable that DownloadThread posts to the adapter's handler when no record gives status 1,
 * showing the download_put_into_list toast with the adapter's context2.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class DownloadQueuedToastTask implements Runnable {
	final DownloadThread downloadThread;

	DownloadQueuedToastTask(DownloadThread downloadthread) {
		super();
		downloadThread = downloadthread;
	}

	public void run() {
		NetworkUtil.showToast(downloadThread.adapter.context2, downloadThread.adapter.context2.getResources()
				.getString(R.string.download_put_into_list));
	}
}
