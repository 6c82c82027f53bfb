/*
 * A base for activities that split their work between two Handlers. One Handler is bound to the
 * main thread and delivers to handleUiMessage; the other runs on a private HandlerThread and
 * delivers to handleWorkMessage. onCreate builds both handlers and starts the thread, and
 * onDestroy quits the worker looper, so messages posted to it after that are not handled.
 * Subclasses post ids with postEmptyMessage or postWorkMessage and implement the two abstract
 * hooks. The class also turns the volume keys into single steps of the music stream volume.
 */
package com.zaltatro.android.ringtone.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.zaltatro.android.ringtone.setting.Logger;

/**
 * @Description: 应用到异步消息处理的上下文
 */
abstract class BaseHandlerActivity extends BaseActivity
{
    protected Handler handler;

    // 工作线程
    protected HandlerThread workThread;
    protected WorkerHandler workHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs in onCreate on the main thread, so the Handler delivers handleUiMessage calls
        // on the UI thread.
        handler = new ActivityHandler(this);
        workThread = new HandlerThread("base thread");
        // The thread has to be started before getLooper is called, because getLooper waits until
        // the thread's looper exists.
        workThread.start();
        workHandler = new WorkerHandler(workThread.getLooper());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.debug("devtag", getClass().getName());
        if (workHandler != null) {
            workHandler.getLooper().quit();
        }
    }

    /**
     * 处理app内按键控制音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        AudioManager localAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int  mAudioVolume   = localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Each volume key moves STREAM_MUSIC one step from its current level and shows the system
        // volume UI. For example, level 5 becomes 6 on volume-up. Both volume cases leave handled
        // true, so the key is consumed, while any other key goes to the superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioVolume = mAudioVolume + 1;
                localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioVolume, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioVolume = mAudioVolume - 1;
                localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioVolume, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void sendMessage(Message message)
    {
        handler.sendMessage(message);
    }

    protected void postEmptyMessage(int msgId)
    {
        handler.sendEmptyMessage(msgId);
    }

    protected void postWorkMessage(int msgId)
    {
        // The null check covers calls made before onCreate has built the worker handler.
        if (workHandler != null) {
            workHandler.sendEmptyMessage(msgId);
        }
    }

    protected abstract void handleUiMessage(Message msg);

    protected abstract void handleWorkMessage(Message msg);

    public class WorkerHandler extends Handler
    {

        public WorkerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // This runs on the worker thread, so subclass handleWorkMessage code is off the UI
            // thread and must post back through handler to touch views.
            handleWorkMessage(msg);
        }
    }

}
