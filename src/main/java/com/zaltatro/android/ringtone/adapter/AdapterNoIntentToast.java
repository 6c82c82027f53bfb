/*
 * Runnable posted by AdapterSetRingtoneThread to the adapter's handler when no network is
 * available; it shows the no_intent string as a toast through the adapter's context5.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class AdapterNoIntentToast implements Runnable {
    final AdapterSetRingtoneThread task;

    AdapterNoIntentToast(AdapterSetRingtoneThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(this.task.adapter.context5, this.task.adapter.context5
                .getResources().getString(R.string.no_intent));
    }
}
