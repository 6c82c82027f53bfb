/*
 * Callbacks a downloader fires for one ringtone as its download moves on, saves partial data,
 * pauses, fails or finishes; ServiceDownloadListener turns them into cached progress, database
 * records and broadcasts.
 */
package com.zaltatro.android.ringtone.down;

import com.zaltatro.android.ringtone.model.Ringtone;

/**
 * 各种下载状态下的回调
 * 
 */
public interface DownloadListener {
	/**
     * 进度
     * @param progress
     */
    public void onProgress(Ringtone ringtone, int progress);

    public void onProgressSaved(Ringtone ringtone, int progress, int total);

    public void onFailed(Ringtone ringtone, int progress, Exception e);

    public void onFinished(Ringtone ringtone, int progress);

    public void onPaused(Ringtone ringtone, int progress, int total);
}
