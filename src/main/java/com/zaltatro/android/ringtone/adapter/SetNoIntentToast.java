/*
 * Runnable posted by SetRingtoneThread when status is 1, the file is missing and no network is
 * available; it toasts no_intent through the owner's context.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class SetNoIntentToast implements Runnable {

    SetNoIntentToast(SetRingtoneThread thread) {
        task = thread;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(task.owner.context, task.owner.context
                .getResources().getString(R.string.no_intent));
    }

    final SetRingtoneThread task;
}
