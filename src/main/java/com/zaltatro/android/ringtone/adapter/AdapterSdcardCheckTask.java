/*
 * Runnable posted to the adapter's handler that shows a toast when the SD card is not mounted, or
 * when it is mounted but StorageUtils reports too little space.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;

class AdapterSdcardCheckTask implements Runnable {
	final RingtoneAdapter adapter;

	AdapterSdcardCheckTask(RingtoneAdapter ringtoneadapter) {
		super();
		adapter = ringtoneadapter;
	}

	public void run() {
		// The space check runs only when the card is mounted, so one run shows at most one toast.
		if (!StorageUtils.isSdcardMounted())
			NetworkUtil.showToast(adapter.context2, adapter.context2
					.getString(R.string.no_sdcard), 1);
		else if (!StorageUtils.hasEnoughSpace())
			NetworkUtil.showToast(adapter.context2, adapter.context2.getResources()
					.getString(R.string.no_size));
	}
}
