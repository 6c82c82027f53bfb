/*
 * Main-thread handler for BaseActivity: each message first gets the default Handler processing,
 * then goes to the activity's handleUiMessage.
 */
package com.zaltatro.framework.component.base;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final BaseActivity activity;
	
	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		activity.handleUiMessage(message);
	}
}
