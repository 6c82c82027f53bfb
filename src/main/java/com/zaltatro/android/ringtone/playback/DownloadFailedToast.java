/*
 * Runnable posted to the service's UI handler that shows the download-failed toast, reading the
 * string resource through the owning callback's service.
 */
package com.zaltatro.android.ringtone.playback;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class DownloadFailedToast implements Runnable {
	final StreamCallback owner;

	DownloadFailedToast(StreamCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		NetworkUtil.showToast(this.owner.service, this.owner.service.getResources().getString(R.string.ringtone_download_failed));
	}

}
