/*
 * Downloader whose execute step downloads nothing. It logs the task's ringtone, sets its playing
 * flag, and passes the ringtone's URL and the ringtone straight to the playback listener's
 * onDownloadFinished. The static setAction lets other components, such as the connectivity
 * receiver, push a state onto the shared download task whenever one is set.
 */
package com.zaltatro.android.ringtone.playback;

import android.content.Context;

import com.zaltatro.android.ringtone.down.AbstractDownloader;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;

public class PlaySongTask extends AbstractDownloader {
	static private DownloadTask downloadTask = null;
	static private int bufferSize = 4096;
	static private int timeout = 8000;
	private boolean playing;
	private MediaPlaybackService.PlaybackDownloadListener playbackService;

	/**
	 * Sets the action as the shared task's state; does nothing while no task is set.
	 */
	public static void setAction(int action) {
		if (downloadTask != null) {
			Logger.d("downloadTask", "mTask.setAction(action);");
			downloadTask.setState(action);
		}
	}

	@Override
	public void execute(DownloadTask task) {
		playSongByUrl(context, task);
	}

	// 播放歌曲
	private void playSongByUrl(Context context, DownloadTask task) {
		Ringtone ringtone = task.getRingtone();
		Logger.d("mMediaPlayer", "playSongByUrl ringtone.getSong()="
				+ ringtone.getSong());
		playing = true;
		// Hands the URL and ringtone to the playback listener instead of downloading.
		playbackService.onDownloadFinished(ringtone.getUrl(), ringtone);
	}

	protected PlaySongTask(MediaPlaybackService.PlaybackDownloadListener playbackService) {
		super(null, playbackService);
		this.playbackService = playbackService;
	}
}
