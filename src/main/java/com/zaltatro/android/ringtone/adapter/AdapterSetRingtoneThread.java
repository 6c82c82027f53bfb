/*
 * Worker thread started by RingtoneAdapter2.startSetRingtone that decides whether a chosen
 * ringtone can be applied from a local file or must be downloaded. It reads the stored status by
 * id from the database, falling back to the cache. Status 1 with an existing file saves it as the
 * last ringtone and starts the state thread at once. Any other case queues a download through the
 * adapter when the network is available, or only posts the no_intent toast when it is not. Toasts
 * go through the adapter's handler instead of being shown on this thread.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;
import com.zaltatro.android.ringtone.setting.StorageUtils;

import java.io.File;

class AdapterSetRingtoneThread extends Thread {
    /**
     * Package-visible so the posted toasts can reach the adapter's context5 and handler.
     */
    final RingtoneAdapter2 adapter;
    private final Context context;
    private final Ringtone ringtone;

    AdapterSetRingtoneThread(RingtoneAdapter2 adapter,
            Context context, Ringtone ringtone) {
        this.adapter = adapter;
        this.context = context;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
    	
        int status = 0;
        // The database record wins; the cache is consulted only when the database has none, and
        // only its status is used.
        Ringtone r = RingtoneDatabase.getSongBySongId(this.context,
                this.ringtone.getId());
        if (r == null) {
            r = RingtoneDatabase.getCachedSong(this.context,
                    this.ringtone.getId());
            if (r != null)
                status = r.getStatus();
        } else {
            status = r.getStatus();
        }
        File info = null;
        // Only status 1 checks for an existing local file at the ringtone's path.
        if (status == 1) {
            try {
                // A null path makes the File constructor throw. The catch then creates a file in
                // the ringtone directory and writes its absolute path back onto the ringtone.
                info = new File(this.ringtone.getPath());
            } catch (Exception localException) {
                File localFile = new File(AppPaths.ringtoneDir);
                if ((!localFile.exists()) || (!localFile.isDirectory()))
                    localFile.mkdir();
                info = StorageUtils.createRingtoneFile(localFile,
                        this.ringtone);
                this.ringtone.setPath(info.getAbsolutePath());
            }
            if (info.exists()) {
                RingtonePrefs.saveLastRingtone(this.context, this.ringtone);
                RingtoneStateManager.startStateThread(
                        this.adapter.handler, this.context, this.ringtone);
            } else {
                if (!NetworkUtil
                        .isNetworkAvailable(this.adapter.context5)) {
                    this.adapter.handler.post(new AdapterNoIntentToast(this));
                } else {
                    // Saved before the download is queued, so the last-ringtone record exists
                    // before the file does.
                    RingtonePrefs.saveLastRingtone(this.context, this.ringtone);
                    this.adapter.handler
                            .post(new AdapterPutIntoListToast(this));
                    this.adapter.downloadRingtone(this.ringtone);
                }
            }
        } else {
            // A status other than 1 always needs a download, so only network availability decides
            // the outcome.
            if (!NetworkUtil.isNetworkAvailable(this.adapter.context5)) {
                this.adapter.handler.post(new NoIntentToastTask(this));
            } else {
                RingtonePrefs.saveLastRingtone(this.context, this.ringtone);
                this.adapter.handler.post(new PutIntoListToastTask(this));
                this.adapter.downloadRingtone(this.ringtone);
            }
        }
    }
}
