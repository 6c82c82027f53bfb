/*
 * Each click puts the owning KGRingtoneDBActivity into select mode through setSelectMode(true). No
 * other state is kept.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class KGRingtoneDBClickListener implements View.OnClickListener {
    final KGRingtoneDBActivity activity;
    KGRingtoneDBClickListener(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
    public void onClick(View view) {
        activity.setSelectMode(true);
    }
}
