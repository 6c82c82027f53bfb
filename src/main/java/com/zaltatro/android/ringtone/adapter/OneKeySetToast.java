/*
 * Runnable that toasts the owner's resultMessage, read when it runs rather than when it is built,
 * so the value current then is shown.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.setting.NetworkUtil;

class OneKeySetToast implements Runnable {

    OneKeySetToast(PackRingtoneAdapter ringtoneAdapter) {
        owner = ringtoneAdapter;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(owner.context, owner.resultMessage);
    }

    final PackRingtoneAdapter owner;
}
