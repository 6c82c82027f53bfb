/*
 * Carries an exception from FileLoadThread to the activity's handler thread, where it is reported
 * through handleError under the ReadError tag with the read_error text.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;

class LoadErrorRunnable implements Runnable {

    private final Exception error;
    final FileLoadThread loadThread;

    LoadErrorRunnable(FileLoadThread loadThread, Exception error) {
        this.loadThread = loadThread;
        this.error = error;
    }

    public void run() {
        MakeActivity activity = this.loadThread.musicMakeActivity;
        activity.handleError("ReadError", this.loadThread.musicMakeActivity.getResources().getText(
                R.string.read_error), this.error);
    }
}
