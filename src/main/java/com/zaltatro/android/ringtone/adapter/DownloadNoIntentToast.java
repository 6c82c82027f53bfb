package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

/**
 * Posted when status is not 1 and no network is available; it shows the same no_intent string.
 */
class DownloadNoIntentToast implements Runnable {

    DownloadNoIntentToast(SetRingtoneThread thread) {
        task = thread;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(task.owner.context, task.owner.context
                .getResources().getString(R.string.no_intent));
    }

    final SetRingtoneThread task;
}
