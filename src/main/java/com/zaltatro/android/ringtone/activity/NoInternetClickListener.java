/*
 * Handles clicks for the select-music screen's no-internet view: a click on no_internet_id flips
 * the view flipper back to its first child, and any other view is ignored.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

import com.zaltatro.android.ringtone.R;

class NoInternetClickListener implements View.OnClickListener {

    final SelectMusicxActivity selectMusicActivity;


    NoInternetClickListener(SelectMusicxActivity activity) {
        this.selectMusicActivity = activity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_internet_id:
                this.selectMusicActivity.viewFlipper.setDisplayedChild(0);
            default:

        }
    }
}
