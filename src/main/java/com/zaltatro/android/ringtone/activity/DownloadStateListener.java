/*
 * A download callback for the contact list screen that reports only the end of a download to the
 * activity's uiHandler. A finished task becomes message 1 carrying the ringtone, and a failure
 * becomes empty message 3. Progress, saved-progress and pause events are ignored. Posting through
 * the handler moves both results onto the handler's thread before the activity reacts.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Message;

import com.zaltatro.android.ringtone.down.DownloadListener;
import com.zaltatro.android.ringtone.model.Ringtone;

class DownloadStateListener implements DownloadListener
{
    final ContactListActivity activity;

    DownloadStateListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressSaved(Ringtone task, int totalLength, int downloadedByte)
    {

    }

    @Override
    public void onProgress(Ringtone task, int progress)
    {
    }

    @Override
    public void onPaused(Ringtone task, int totalLength, int downloadedByte)
    {
    }

    @Override
    public void onFinished(Ringtone task, int totalLength)
    {
        Message msg = activity.uiHandler.obtainMessage(1, task);
        activity.uiHandler.sendMessage(msg);
    }

    @Override
    public void onFailed(Ringtone task, int httpStatusCode, Exception e)
    {
        activity.uiHandler.sendEmptyMessage(3);
    }
}
