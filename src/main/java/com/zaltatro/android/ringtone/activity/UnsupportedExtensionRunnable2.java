/*
 * Reports an unsupported or missing file extension from FileLoadThread through the activity's
 * handleError under the UnsupportedExtension tag, passing a new Exception with no message because
 * no real exception exists.
 */
package com.zaltatro.android.ringtone.activity;

class UnsupportedExtensionRunnable2 implements Runnable {
    private final String message;
    final FileLoadThread loadThread;

    UnsupportedExtensionRunnable2(FileLoadThread loadThread, String message) {
        super();
        this.loadThread = loadThread;
        this.message = message;
    }

    public void run() {
        this.loadThread.musicMakeActivity.handleError("UnsupportedExtension", this.message, new Exception());
    }
}
