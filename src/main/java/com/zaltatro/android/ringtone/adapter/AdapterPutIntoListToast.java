/*
 * Runnable posted by AdapterSetRingtoneThread to the adapter's handler right before a download is
 * queued; it shows the download_put_into_list string as a toast through context5.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class AdapterPutIntoListToast implements Runnable {
    final AdapterSetRingtoneThread task;

    AdapterPutIntoListToast(AdapterSetRingtoneThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(this.task.adapter.context5, this.task.adapter.context5
                .getResources().getString(R.string.download_put_into_list));
    }
}
