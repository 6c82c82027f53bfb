/*
 * Carries a save failure from AudioSaveThread to the handler's thread and reports it through
 * handleError under the WriteError tag; in the out-of-space case the exception is null and the
 * message is the no_size text.
 */
package com.zaltatro.android.ringtone.activity;

class WriteErrorRunnable implements Runnable {
    private final CharSequence message;

    private final Exception error;

    final AudioSaveThread saveThread;

    WriteErrorRunnable(AudioSaveThread saveThread, CharSequence message, Exception error) {
        super();
        this.saveThread = saveThread;
        this.message = message;
        this.error = error;
    }

    public void run() {
        MakeActivity activity = this.saveThread.musicMakeActivity;
        activity.handleError("WriteError", this.message, this.error);
    }
}
