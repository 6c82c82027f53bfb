/*
 * Handler that shows a message on the make activity: a message with what code 1 passes its
 * CharSequence obj to showMessage with true, and all other codes are ignored.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;

class MusicMakeHandler2 extends Handler {
    final MakeActivity musicMakeActivity;

    MusicMakeHandler2(MakeActivity activity) {
        super();
        this.musicMakeActivity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.musicMakeActivity.showMessage((CharSequence) message.obj, true);
            default:
        }
    }
}
