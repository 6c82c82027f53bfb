/*
 * Handler that first lets the base Handler process each message, then passes it to handleUiMessage
 * of the BaseFragmentActivity given at construction.
 */
package com.zaltatro.framework.component.base;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 */
class ActivityHandler2 extends Handler {
    final BaseFragmentActivity activity;

    ActivityHandler2(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        activity.handleUiMessage(msg);
    }
}
