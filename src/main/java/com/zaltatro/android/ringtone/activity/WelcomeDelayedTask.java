/*
 * Leaves the welcome screen for the main activity: it starts KGMainActivity and then finishes the
 * welcome activity, so back does not return to it.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;

class WelcomeDelayedTask implements Runnable {

    final WecomeActivity welcomeActivity;

    WelcomeDelayedTask(WecomeActivity activity) {
        this.welcomeActivity = activity;
    }

    public void run() {
        Intent intent = new Intent(this.welcomeActivity, KGMainActivity.class);
        this.welcomeActivity.startActivity(intent);
        this.welcomeActivity.finish();
    }
}
