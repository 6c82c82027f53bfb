/*
 * Handler bound to the select-music activity; every message falls to an empty default branch, so
 * messages sent to it have no effect.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;

class SelectMusicHandler extends Handler {


    final SelectMusicxActivity selectMusicActivity;


    SelectMusicHandler(SelectMusicxActivity activity) {
        super();
        this.selectMusicActivity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
        }
    }
}
