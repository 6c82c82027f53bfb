/*
 * Runnable that DownloadThread posts to the adapter's handler, so the download_put_into_list toast
 * is shown on the handler's thread, using the adapter's context2 as Context.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class DownloadExistsToastTask implements Runnable {
	final DownloadThread downloadThread;

	DownloadExistsToastTask(DownloadThread downloadthread) {
		super();
		downloadThread = downloadthread;
	}

	public void run() {
		NetworkUtil.showToast(downloadThread.adapter.context2, downloadThread.adapter.context2.getResources()
				.getString(R.string.download_put_into_list));
	}
}
