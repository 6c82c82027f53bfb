/*
 * Background thread started by RingtoneAdapter.startDownload that decides whether one Ringtone can
 * use a local file or must be downloaded. It takes the status from the first database record
 * found. Status 1 with an existing file starts the state thread on the adapter's handler. Every
 * other case posts a toast task and calls adapter.enqueueDownload. Each branch first saves the
 * model as the last ringtone through RingtonePrefs.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;
import com.zaltatro.android.ringtone.setting.StorageUtils;

import java.io.File;

class DownloadThread extends Thread {
	private final Context context;
	private final Ringtone model;
	final RingtoneAdapter adapter;

	DownloadThread(RingtoneAdapter adapter, Context context,
			Ringtone model) {
		super();
		this.adapter = adapter;
		this.context = context;
		this.model = model;
	}

	@Override
	public void run() {
		// Lookup order is main database, then cache, then backup, and the first record found gives
		// the status. With no record, check stays 0 and the song is queued for download.
		int check = 0;
		Ringtone dbRingtone = RingtoneDatabase.getSongBySongId(context,
				model.getId());

		if (dbRingtone != null && !TextUtils.isEmpty(dbRingtone.getId())) {
			check = dbRingtone.getStatus();
		} else {
			dbRingtone = RingtoneDatabase.getCachedSong(context,
					model.getId());
			if (dbRingtone != null) {
				check = dbRingtone.getStatus();
			} else {
				dbRingtone = RingtoneDatabase.getMadeRingtone(context,
						model.getId());
				if (dbRingtone != null) {
					check = dbRingtone.getStatus();
				}
			}
		}
		if (check == 1) {// fileStatus
			File file;
			// new File throws NullPointerException on a null path. In that case the ringtone
			// directory is made if absent, StorageUtils creates a file inside it, and that file's
			// absolute path is stored on the model.
			try {
				file = new File(model.getPath());
			} catch (Exception e) {
				file = new File(AppPaths.ringtoneDir);
				if (!file.exists() || !file.isDirectory()) {
					file.mkdir();
				}
				file = StorageUtils.createRingtoneFile(file, model);
				model.setPath(file.getAbsolutePath());
			}
			// A status-1 record does not prove the file is still on disk. When it is gone, the
			// song is queued again as if no record existed.
			if (file.exists()) {
				RingtonePrefs.saveLastRingtone(context, model);
				RingtoneStateManager.startStateThread(adapter.handler, context, model);
			} else {
				RingtonePrefs.saveLastRingtone(context, model);
				adapter.handler.post(new DownloadExistsToastTask(this));
				adapter.enqueueDownload(model);
			}
		} else{
			RingtonePrefs.saveLastRingtone(context, model);
			adapter.handler.post(new DownloadQueuedToastTask(this));
			adapter.enqueueDownload(model);
		}
	}
}
