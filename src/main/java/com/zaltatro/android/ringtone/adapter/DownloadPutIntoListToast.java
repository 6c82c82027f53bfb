package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

/**
 * Posted when status is not 1 and a download is queued; it shows the same download_put_into_list
 * string.
 */
class DownloadPutIntoListToast implements Runnable {

    DownloadPutIntoListToast(SetRingtoneThread thread) {
        task = thread;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(task.owner.context, task.owner.context
                .getResources().getString(R.string.download_put_into_list));
    }

    final SetRingtoneThread task;
}
