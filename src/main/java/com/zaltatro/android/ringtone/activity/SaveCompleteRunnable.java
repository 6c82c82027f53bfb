/*
 * Delivers a successful save from AudioSaveThread to the activity: when the handler runs it, the
 * message, path, file and flag given to the save thread are passed unchanged to onSaveComplete.
 */
package com.zaltatro.android.ringtone.activity;

import java.io.File;

class SaveCompleteRunnable implements Runnable {
    private final String filePath;

    private final File file;

    private final Boolean flag;

    private final CharSequence message;

    final AudioSaveThread saveThread;

    SaveCompleteRunnable(AudioSaveThread saveThread, CharSequence message, String filePath, File file, Boolean flag) {
        super();
        this.saveThread = saveThread;
        this.message = message;
        this.filePath = filePath;
        this.file = file;
        this.flag = flag;
    }

    public void run() {
        MakeActivity activity = this.saveThread.musicMakeActivity;
        activity.onSaveComplete(this.message, this.filePath, this.file, this.flag);
    }
}
