package com.zaltatro.android.ringtone.activity;

class RefreshRunnable implements Runnable {
    final MusicMakeActivity musicMakeActivity;

    RefreshRunnable(MusicMakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    /**
     * Wraps updateDisplay so it can be posted or scheduled as a Runnable.
     */
    public void run() {
        this.musicMakeActivity.updateDisplay();
    }
}
