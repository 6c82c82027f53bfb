/*
 * Each click turns on select mode in the owning KGRingtoneDBActivity and then dismisses its
 * menuDialog, so picking this entry also closes the menu.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class KGRingtoneDBDismissClickListener implements android.view.View.OnClickListener{
    final KGRingtoneDBActivity activity;
    KGRingtoneDBDismissClickListener(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
    public void onClick(View view) {
        activity.setSelectMode(true);
        activity.menuDialog.dismiss();
    }
}
