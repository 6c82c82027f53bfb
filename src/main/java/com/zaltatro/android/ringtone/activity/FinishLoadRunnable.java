/*
 * Runs on the activity's handler after a successful load and tells the activity through
 * onSoundFileLoaded that its sound file is ready.
 */
package com.zaltatro.android.ringtone.activity;

class FinishLoadRunnable implements Runnable {
    final FileLoadThread loadThread;

    FinishLoadRunnable(FileLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    public void run() {
        this.loadThread.musicMakeActivity.onSoundFileLoaded();
    }
}
