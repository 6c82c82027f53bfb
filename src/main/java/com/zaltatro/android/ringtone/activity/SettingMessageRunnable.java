/*
 * Builds a message with what code 2 and passes it straight to the settings activity's
 * handleUiMessage, without going through a Handler queue, on whichever thread runs this.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Message;

class SettingMessageRunnable implements Runnable {

    final SettingActivity settingActivity;

    SettingMessageRunnable(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void run() {
        Message message = new Message();
        message.what = 2;
        this.settingActivity.handleUiMessage(message);
    }
}
