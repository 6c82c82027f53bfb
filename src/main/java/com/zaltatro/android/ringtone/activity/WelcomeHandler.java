/*
 * Handler tied to the welcome activity whose handleMessage does nothing, so posted runnables still
 * run but messages are discarded.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
    final WecomeActivity welcomeActivity;

    WelcomeHandler(WecomeActivity activity) {
        super();
        this.welcomeActivity = activity;
    }

    public void handleMessage(Message message) {
    }
}
