/*
 * Clears the activity's loadingKeepGoing flag when the dialog it is attached to is cancelled;
 * ProgressCallback returns that flag to the loader, and FileLoadThread checks it to decide whether
 * to finish the activity.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final MakeActivity musicMakeActivity;


    CancelListener(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.musicMakeActivity.loadingKeepGoing = false;
    }
}
