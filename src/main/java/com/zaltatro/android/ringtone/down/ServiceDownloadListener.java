/*
 * Turns downloader callbacks into service state: status and percent go into the owner's progress
 * cache, records into RingtoneDatabase, and changes out as list-changed and load_down broadcasts.
 * Finish, pause and fail clear the owner's currentTask under the queue lock. On a finish the file
 * is also added to the media store and the most recently parked task is enqueued again.
 */
package com.zaltatro.android.ringtone.down;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 下载监听
 */
class ServiceDownloadListener implements DownloadListener {
    final DownloadServiceImpl owner;

    ServiceDownloadListener(DownloadServiceImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(Ringtone ringtone, int progress) {
        // Entries here are keyed by ringtone id, while enqueue and cancel key by task name, so the
        // two must be equal for one entry to track a download.
        owner.updateProgress(ringtone.getId(), 1, progress);
        Intent intent = new Intent("com.zaltatro.android.music.listchanged");
        owner.sendBroadcast(intent);
    }

    @Override
    public void onFinished(Ringtone ringtone, int total) {
        // Cleared under the queue lock, the same lock the worker loop holds when it sets
        // currentTask.
        synchronized (owner.queue) {
            owner.currentTask = null;
        }

        /*
         * 下载完成
         */
        owner.updateProgress(ringtone.getId(), 3, 100);
        RingtonePrefs.incrementMineNum(owner, 1);
        // The download record is updated, or inserted when none exists yet.
        if (RingtoneDatabase.updateSong(owner, ringtone, total, 1) == 0) {
            RingtoneDatabase.insertSong(owner, ringtone, total, 1);
            Logger.log("test","DBOperation.STATUS_FINISHED = 1");
        }
        insertIntoMediaStore(owner, ringtone.getPath(), ringtone.getSong());
        Logger.log("lc", ringtone.getSong());
        Intent intent = new Intent("com.zaltatro.android.music.listchanged");
        owner.sendBroadcast(intent);
        // Order 1 hands the ringtone to RingtoneStateManager with the main handler; any other
        // order sends a load_down broadcast with state 11.
        if (ringtone.getOrder() == 1) { //如果是设置状态
            RingtoneStateManager.startStateThread(owner.mainHandler, owner, ringtone);

        } else {
            if (ringtone != null) {
				ringtone.setDownloadState(11);
				Intent intent1 = new Intent("com.zaltatro.android.ringtone.load_down");
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
				intent1.putExtras(bundle);
				owner.sendBroadcast(intent1);
			}
        }

        // Resumes the last task parked by enqueue: it is reset to state 0 and queued again, which
        // wakes the worker; currentTask is already null, so this enqueue parks nothing.
        if (owner.pausedTasks.size() > 0) {
            DownloadTask task = (DownloadTask) owner.pausedTasks.remove(owner.pausedTasks.size() - 1);
            task.setState(0);
            owner.enqueue(task);
        }

    }

    /**
     * Adds the file to the media store unless a media id is already found for its path; an empty
     * path does nothing. getContentUriForPath picks the internal or external audio table from the
     * path.
     */
    private void insertIntoMediaStore(Context context, String filePath1, String ringtoneName) {
        if (!TextUtils.isEmpty(filePath1)) {
            File file = new File(filePath1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
            values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            Uri parentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            if (RingtoneDatabase.getMediaIdByPath(context, file.getAbsolutePath()) <= 0) {
                context.getContentResolver().insert(parentUri, values);
            }
        }
    }

    /**
     * Records status 2 at the percent reached and a database row with status 0, then broadcasts
     * state 11 just as a finish does.
     */
    @Override
    public void onPaused(Ringtone ringtone, int progress, int total) { //cancel
        synchronized (owner.queue) {
            owner.currentTask = null;
        }
        owner.updateProgress(ringtone.getId(), 2, progress);
        if (RingtoneDatabase.updateSong(owner, ringtone, total, 0) == 0) {//特殊情况就添加
            RingtoneDatabase.insertSong(owner, ringtone, total, 0);
        }
        Intent intent = new Intent("com.zaltatro.android.music.listchanged");
        owner.sendBroadcast(intent);

        if (ringtone != null) {
            ringtone.setDownloadState(11);
            Intent intent1 = new Intent("com.zaltatro.android.ringtone.load_down");
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
            intent1.putExtras(bundle);
            owner.sendBroadcast(intent1);

        }

    }

    @Override
    public void onProgressSaved(Ringtone ringtone, int progress, int total) {
        // Records the partial download, then reports progress like onProgress.
        if (RingtoneDatabase.updateSong(owner, ringtone, total, 0) == 0) {
            RingtoneDatabase.insertSong(owner, ringtone, total, 0);

        }
        onProgress(ringtone, progress);
    }

    @Override
    public void onFailed(Ringtone ringtone, int progress, Exception e) {
        // Clears the slot like finish and pause, but resumes no parked task.
        synchronized (owner.queue) {
            owner.currentTask = null;
        }

        // Logs an analytics event carrying the exception message.
        MobclickAgent.onEvent(owner, "Download_failed_detail", e.getMessage());
        // Status 4 keeps the percent reached so far.
        owner.updateProgress(ringtone.getId(), 4, progress);

        // Posted to mainHandler so the toast is built on the main looper.
        owner.mainHandler.post(new FailureToastRunnable(this, ringtone));

        if (ringtone != null) {
            ringtone.setDownloadState(12);
            Intent intent = new Intent("com.zaltatro.android.ringtone.load_down");
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.zaltatro.android.ringtone.down_state", ringtone);
            intent.putExtras(bundle);
            owner.sendBroadcast(intent);
        }
    }

}
