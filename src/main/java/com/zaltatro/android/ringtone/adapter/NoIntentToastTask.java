/*
 * Runnable holding an AdapterSetRingtoneThread; its run shows the no_intent string as a toast,
 * using context5 of that thread's adapter field for both the toast and the string lookup.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class NoIntentToastTask implements Runnable {
	final AdapterSetRingtoneThread setRingtoneThread;

	NoIntentToastTask(AdapterSetRingtoneThread adaptersetringtonethread) {
		super();
		setRingtoneThread = adaptersetringtonethread;
	}

	public void run() {
		NetworkUtil.showToast(setRingtoneThread.adapter.context5,
				setRingtoneThread.adapter.context5.getResources().getString(
						R.string.no_intent));
	}
}
