/*
 * Decides, off the UI thread, what follows once a ringtone is chosen as call, message or alarm
 * sound. The stored status comes from the saved song with that id, else from the cached song, else
 * it stays 0. Status 1 with an existing file saves the ringtone as the last one, logs analytics
 * and starts the state thread. Every other outcome either posts a no-network toast, or saves the
 * ringtone, posts a queued toast and asks the adapter to download it. Toasts go through the
 * adapter's handler rather than being shown from this thread.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

class DownloadCheckThread extends Thread {
	final RingtoneListAdapter2 outer;

	private final Context context;
	private final Ringtone ringtone;

	DownloadCheckThread(RingtoneListAdapter2 outer, final Context context, final Ringtone ringtone) {
	    this.outer=outer;
		this.context = context;
		this.ringtone = ringtone;
	}

	public void run() {
		int remoteType = 0;
		Ringtone local = RingtoneDatabase.getSongBySongId(context, ringtone.getId());
		if (local != null) {
			remoteType = local.getStatus();
		} else {
			Ringtone cache = RingtoneDatabase.getCachedSong(context, ringtone.getId());
			if (cache != null)
				remoteType = cache.getStatus();
		}

		// Only status 1 relies on the local file; 0 or any other value goes to the branch that
		// downloads when a network is available.
		if (remoteType == 1) {
			File file;
			// new File throws on a null path. In that case a file under RINGTONE_DIR is derived
			// and its path is stored through setPath.
			try {
				file = new File(ringtone.getPath());
			} catch (Exception ex) {
				file = new File(AppPaths.RINGTONE_DIR);
				if (!file.exists() || !file.isDirectory()) {
					file.mkdir();
				}
				file = StorageUtils.getRingtoneFile(file, ringtone);
				ringtone.setPath(file.getAbsolutePath());
			}

			if (file.exists()) {
				RingtonePrefs.saveLastRingtone(context, ringtone);
				// A push origin takes precedence; the banner event is logged only when the
				// ringtone did not come from a push.
				if (outer.fromPush){
					MobclickAgent.onEvent(context, "msg_set_from_push");
				}else if (outer.fromBanner)
				    MobclickAgent.onEvent(context, "banner_set_count", outer.bannerTag);
				
				RingtoneStateManager.startStateThread(outer.handler, context, ringtone);
			} else {
				if (!NetworkUtil.isNetworkAvailable(outer.context3)) {
				    outer.handler.post(new ShowNoIntentToast(this));
				} else {
					RingtonePrefs.saveLastRingtone(context, ringtone);
					outer.handler.post(new ShowQueuedToast(this));
					outer.downloadRingtone(ringtone);
				}
			}

		} else {
			if (!NetworkUtil.isNetworkAvailable(outer.context3)) {
			    outer.handler.post(new ShowFallbackNoIntentToast(this));
			} else {
				RingtonePrefs.saveLastRingtone(context, ringtone);
				outer.handler.post(new ShowFallbackQueuedToast(this));
				outer.downloadRingtone(ringtone);
			}
		}
	}
}
