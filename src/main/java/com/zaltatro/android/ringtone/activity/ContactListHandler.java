/*
 * A main-thread Handler for the contact list screen. Its switch has only a default branch, so
 * every message it receives is consumed with no effect.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;

class ContactListHandler extends Handler
{
    final ContactListActivity activity;

    ContactListHandler(ContactListActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        
    }
}
