/*
 * Fragment-activity base with a private HandlerThread: onCreate starts it and wraps its looper in
 * FragmentWorkerHandler, which sends each message to handleWorkerMessage on that thread. onDestroy
 * quits the looper.
 */
package com.zaltatro.framework.component.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {
	private HandlerThread workerThread;
	
	protected FragmentWorkerHandler workerHandler;
	
	@Override
	protected void onCreate(Bundle bundle) {
	    super.onCreate(bundle);
		workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
		workerThread.start();
		workerHandler = new FragmentWorkerHandler(workerThread.getLooper());
	}

	public class FragmentWorkerHandler extends Handler {
		FragmentWorkerHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			handleWorkerMessage(message);
		}
	}
	
	protected abstract void handleWorkerMessage(Message message);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerHandler != null && workerHandler.getLooper() != null) {
			// quit() drops every message still queued, so work that is pending at destroy time
			// never runs.
			workerHandler.getLooper().quit();
		}
	}
}
