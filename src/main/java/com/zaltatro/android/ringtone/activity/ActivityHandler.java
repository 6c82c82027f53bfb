/*
 * A main-thread Handler that passes every message it receives to its activity's handleUiMessage.
 * It is built in onCreate, so the no-argument Handler binds to the main looper.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler
{
    final BaseHandlerActivity activity;

    ActivityHandler(BaseHandlerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        activity.handleUiMessage(msg);
    }
}
