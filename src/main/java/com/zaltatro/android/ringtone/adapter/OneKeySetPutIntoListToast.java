/*
 * Runnable that shows the download_onekeyset_put_into_list string as a toast through the owning
 * PackRingtoneAdapter's context when it runs.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class OneKeySetPutIntoListToast implements Runnable {

    OneKeySetPutIntoListToast(PackRingtoneAdapter ringtoneAdapter) {
        owner = ringtoneAdapter;
    }

    @Override
    public void run() {
        NetworkUtil.showToast(owner.context, owner.context
                .getString(R.string.download_onekeyset_put_into_list));
    }

    final PackRingtoneAdapter owner;
}
