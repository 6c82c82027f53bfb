/*
 * Runnable posted through a RingtoneAdapter2 that shows a toast when the SD card is not mounted,
 * or when it is mounted but StorageUtils reports too little space, using that adapter's context5.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;

class SdcardStatusTask implements Runnable {
	final RingtoneAdapter2 adapter;

	SdcardStatusTask(RingtoneAdapter2 ringtoneAdapter) {
		super();
		adapter = ringtoneAdapter;
	}

	public void run() {
		// The space check runs only when the card is mounted, so one run shows at most one toast.
		if (!StorageUtils.isSdcardMounted())
			NetworkUtil.showToast(adapter.context5, adapter.context5
					.getString(R.string.no_sdcard), 1);
		else if (!StorageUtils.hasEnoughSpace())
			NetworkUtil.showToast(adapter.context5, adapter.context5.getResources()
					.getString(R.string.no_size));
	}
}
