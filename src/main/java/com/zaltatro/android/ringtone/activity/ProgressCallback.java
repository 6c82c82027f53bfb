/*
 * Throttles load progress into handler messages and tells the loader whether to keep going.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Message;

import com.zaltatro.android.ringtone.audio.AudioFileFactory;

class ProgressCallback implements AudioFileFactory.ProgressListener {

    final MakeActivity musicMakeActivity;


    ProgressCallback(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public boolean reportProgress(double fraction) {
        long now = System.currentTimeMillis();
        // Updates go out at most once per 100 ms; the message carries code 123456, the dialog in
        // obj and the scaled progress in arg1, e.g. fraction 0.25 with a dialog maximum of 100
        // gives arg1 25.
        if (now - this.musicMakeActivity.loadingLastUpdateTime > 100L) {
            Message message = this.musicMakeActivity.handler.obtainMessage();
            message.what = 123456;
            message.obj = this.musicMakeActivity.progressDialog;
            message.arg1 = (int) (fraction * (double) this.musicMakeActivity.progressDialog.getMax());
            this.musicMakeActivity.handler.sendMessage(message);
            this.musicMakeActivity.loadingLastUpdateTime = now;
        }

        // Returned on every call, including throttled ones, so the loader sees a cancel at its
        // next report.
        return this.musicMakeActivity.loadingKeepGoing;
    }
}
