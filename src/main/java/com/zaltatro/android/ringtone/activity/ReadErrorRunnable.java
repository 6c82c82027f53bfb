/*
 * Brings an IOException from PlayerLoadThread onto the handler's thread and reports it through the
 * activity's handleError with the ReadError tag and the read_error text, the same reporting that
 * LoadErrorRunnable uses.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;

import java.io.IOException;

class ReadErrorRunnable implements Runnable {

    private final IOException error;
    final PlayerLoadThread playerThread;

    ReadErrorRunnable(PlayerLoadThread playerThread, IOException error) {
        this.playerThread = playerThread;
        this.error = error;
    }

    public void run() {
        MakeActivity activity = this.playerThread.musicMakeActivity;
        activity.handleError("ReadError", this.playerThread.musicMakeActivity.getResources().getText(
                R.string.read_error), this.error);
    }
}
