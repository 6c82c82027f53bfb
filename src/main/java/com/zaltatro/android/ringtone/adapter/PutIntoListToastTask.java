/*
 * Runnable holding an AdapterSetRingtoneThread; its run shows the download_put_into_list string as
 * a toast, using context5 of that thread's adapter field for the toast and the lookup.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class PutIntoListToastTask implements Runnable {

	PutIntoListToastTask(AdapterSetRingtoneThread adaptersetringtonethread) {
		super();
		setRingtoneThread = adaptersetringtonethread;
	}

	public void run() {
		NetworkUtil.showToast(setRingtoneThread.adapter.context5,
				setRingtoneThread.adapter.context5.getResources().getString(
						R.string.download_put_into_list));
	}

	final AdapterSetRingtoneThread setRingtoneThread;
}
