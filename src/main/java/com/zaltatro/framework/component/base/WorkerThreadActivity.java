package com.zaltatro.framework.component.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 带有工作线程的基类，消息在工作线程中处理
 */
public abstract class WorkerThreadActivity extends BaseFragment {

    protected HandlerThread workerThread;
    public WorkerHandler workerHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 工作线程
        workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
        workerThread.start();
        // getLooper waits until the started thread has its looper, so the handler is ready once onCreate
        // returns.
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止线程
        if (workerHandler != null && workerHandler.getLooper() != null) {
            workerHandler.getLooper().quit();
        }
    }

    protected abstract void handleWorkerMessage(Message msg);

    public void sendWorkerMessage(int what) {
        // Before onCreate has run there is no handler, so the message is dropped.
        if (workerHandler == null) {
            return;
        }
        workerHandler.sendEmptyMessage(what);
    }

    public class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleWorkerMessage(msg);
        }
    }
}
