/*
 * Runnable posted by SetRingtoneThread when status is 1, the file is missing and a download is
 * queued; it toasts download_put_into_list through the owner's context.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class SetPutIntoListToast implements Runnable {

    SetPutIntoListToast(SetRingtoneThread thread) {
        task = thread;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(task.owner.context, task.owner.context
                .getResources().getString(R.string.download_put_into_list));
    }

    final SetRingtoneThread task;
}
