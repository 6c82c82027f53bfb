/*
 * Main-thread handler for BaseFragment that delivers each posted message to onHandleMessage.
 */
package com.zaltatro.framework.component.base;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that drops messages whenever fragment.isAdded() is false.
 */
class GuardedHandler extends Handler {
	final BaseFragment fragment;
	
	GuardedHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment has been removed are consumed without any
		// effect.
		if (fragment.isAdded()) {
			super.handleMessage(msg);
			fragment.onHandleMessage(msg);
		}
	}
}
