/*
 * Forwards a click on any view it is attached to to the activity's OnDown method, passing the
 * clicked view along.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class DownClickListener implements View.OnClickListener {

    final MakeActivity musicMakeActivity;


    DownClickListener(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public void onClick(View view) {
        this.musicMakeActivity.OnDown(view);
    }
}
