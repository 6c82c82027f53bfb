/*
 * Runnable that toasts no_sdcard when the SD card is not mounted, and otherwise toasts no_size
 * when StorageUtils reports too little space; when both checks pass it shows nothing.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;

class CheckSdcardRunnable2 implements Runnable {

    CheckSdcardRunnable2(PackRingtoneAdapter ringtoneAdapter) {
        owner = ringtoneAdapter;
    }

    @Override
    public void run() {
        if (!StorageUtils.isSdcardMounted()) {
            NetworkUtil.showToast(owner.context,
                    owner.context.getString(R.string.no_sdcard), 1);
        } else if (!StorageUtils.hasEnoughSpace()) {
            NetworkUtil.showToast(owner.context, owner.context
                    .getResources().getString(R.string.no_size));
        }
    }

    final PackRingtoneAdapter owner;
}
