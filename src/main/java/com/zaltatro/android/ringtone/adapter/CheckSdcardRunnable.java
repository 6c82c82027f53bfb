/*
 * Checks storage before a download. RingtoneListAdapter2.downloadRingtone posts it to the
 * adapter's handler. It shows a long toast when no SD card is present, otherwise a default-length
 * toast when there is no free space, and nothing when both checks pass.
 */
package com.zaltatro.android.ringtone.adapter;

import android.widget.Toast;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;

class CheckSdcardRunnable implements Runnable {
	final RingtoneListAdapter2 adapter;

	CheckSdcardRunnable(RingtoneListAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void run() {
		if (!StorageUtils.hasSdcard()) {
			NetworkUtil.showToastWithDuration(adapter.context3, adapter.context3
					.getString(R.string.no_sdcard), Toast.LENGTH_LONG);
		} else if (!StorageUtils.hasFreeSpace()) {
			NetworkUtil
					.showToast(
							adapter.context3,
							adapter.context3.getResources().getString(
									R.string.no_size));
		}
	}
}
