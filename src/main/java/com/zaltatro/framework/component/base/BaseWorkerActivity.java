/*
 * Activity base that runs one HandlerThread per instance beside the UI thread. onCreate starts the
 * thread and wraps its looper in WorkerHandler, which passes each message to the subclass's
 * handleWorkerMessage on that thread. onDestroy quits the looper, which ends the thread.
 */
package com.zaltatro.framework.component.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 工作线程的Activity
 *
 */
public abstract class BaseWorkerActivity extends BaseActivity {
	protected HandlerThread workerThread;
	protected WorkerHandler workerHandler;
	
	@Override
	protected void onCreate(Bundle bundle) {
	    super.onCreate(bundle);
		workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
		workerThread.start();
		// getLooper() waits until the started thread has prepared its looper, so start() must come
		// before this line.
		workerHandler = new WorkerHandler(workerThread.getLooper());
	}

	public class WorkerHandler extends Handler {
		WorkerHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			handleWorkerMessage(message);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (workerHandler != null && workerHandler.getLooper() != null) {
			workerHandler.getLooper().quit();
		}
	}
	
	protected abstract void handleWorkerMessage(Message message);
	
}
