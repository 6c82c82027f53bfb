/*
 * Restores the header view's background to full opacity (alpha 255) and records that in
 * backgroundRestored and backgroundAlpha, so the activity's state matches what is drawn.
 */
package com.zaltatro.android.ringtone.activity;

class BackgroundAlphaRunnable implements Runnable {

    final MakeActivity musicMakeActivity;

    BackgroundAlphaRunnable(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public void run() {
        this.musicMakeActivity.backgroundRestored = true;
        this.musicMakeActivity.backgroundAlpha = 255;
        this.musicMakeActivity.headerView.getBackground().setAlpha(this.musicMakeActivity.backgroundAlpha);
    }
}
