/*
 * Gives each subclass a handler, created in onCreate, whose messages are meant for
 * handleUiMessage.
 */
package com.zaltatro.framework.component.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 带主线程消息处理器的Activity：handler 上的消息交给 handleUiMessage
 */
public abstract class BaseActivity extends Activity {
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handler is null until this line runs, so subclasses must call super.onCreate before
		// posting to it.
		handler = new ActivityHandler(this);
	}

	protected abstract void handleUiMessage(Message msg);
}
