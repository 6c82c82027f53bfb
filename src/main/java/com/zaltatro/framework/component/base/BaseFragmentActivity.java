/*
 * Gives each subclass a handler, created in onCreate, whose messages reach handleUiMessage.
 */
package com.zaltatro.framework.component.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity 基类：handler 上的消息在主线程交给 handleUiMessage。不设置内容视图。
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate; earlier code in a subclass sees null.
		handler = new ActivityHandler2(this);
	}

	/**
	 * Does nothing by default, so messages sent to handler are dropped unless a subclass overrides
	 * this.
	 */
	protected void handleUiMessage(Message msg) {
	}
}
