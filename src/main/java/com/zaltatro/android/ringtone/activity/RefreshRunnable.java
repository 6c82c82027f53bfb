/*
 * When run, asks the make activity to redraw through updateDisplay; it holds no state of its own.
 */
package com.zaltatro.android.ringtone.activity;

class RefreshRunnable implements Runnable {
    final MakeActivity musicMakeActivity;

    RefreshRunnable(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public void run() {
        this.musicMakeActivity.updateDisplay();
    }
}
