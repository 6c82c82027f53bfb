/*
 * Worker thread for PackRingtoneAdapter that decides whether a ringtone can be applied from a
 * local file or must be downloaded. It reads the stored status by id from the database, then from
 * the cache. Status 1 with an existing file saves it as the last ringtone, counts a banner set
 * when the owner's fromBanner flag is on, and starts the state thread. Otherwise it queues a
 * download through the owner when the network is available, or posts only a no_intent toast when
 * it is not. All toasts go through the owner's handler.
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;

class SetRingtoneThread extends Thread {
    private final Context context;
    private final Ringtone ringtone;
    /**
     * Package-visible so the posted toasts can reach the owner's context.
     */
    final PackRingtoneAdapter owner;

    SetRingtoneThread(PackRingtoneAdapter ringtoneAdapter,
            Context context, Ringtone ringtone) {
        this.owner = ringtoneAdapter;
        this.context = context;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        // Status stays 0 when neither the database nor the cache has a record for the id key.
        // That sends the ringtone down the download branch.
        int status = 0;
        // This local shadows the field. It holds only the stored record that supplies the status,
        // while this.ringtone, the caller's object, supplies the path and is what gets saved and
        // downloaded.
        Ringtone ringtone = RingtoneDatabase.getSongBySongId(this.context,
                this.ringtone.getId());
        if (ringtone == null) {
            ringtone = RingtoneDatabase.getCachedSong(this.context, this.ringtone.getId());
            if (ringtone != null)
                status = ringtone.getStatus();
        } else {
            status = ringtone.getStatus();
        }
        File file = null;
        // Only a status of 1 leads to a check for a local file, whose path is read from the
        // path field.
        if (status == 1) {
            try {
                // A null path makes the File constructor throw. The catch then makes a file in the
                // ringtone directory and writes its absolute path back onto this.ringtone.
                file = new File(this.ringtone.getPath());
            } catch (Exception localException1) {
                File localFile = new File(AppPaths.ringtoneDir);
                if ((!localFile.exists()) || (!localFile.isDirectory()))
                    localFile.mkdir();
                file = StorageUtils.createRingtoneFile(localFile,
                        this.ringtone);
                this.ringtone.setPath(file.getAbsolutePath());
            }
            if (file.exists()) {
                RingtonePrefs.saveLastRingtone(this.context, this.ringtone);
                if (this.owner.fromBanner)
                    MobclickAgent.onEvent(this.owner.context, "banner_set_count",
                            this.owner.source);
                RingtoneStateManager.startStateThread(this.owner.handler,
                        this.context, this.ringtone);
            } else if (!NetworkUtil.isNetworkAvailable(this.owner.context)) {
                this.owner.handler.post(new SetNoIntentToast(this));
            } else {
                RingtonePrefs.saveLastRingtone(this.context, this.ringtone);
                this.owner.handler.post(new SetPutIntoListToast(this));
                this.owner.downloadRingtone(this.ringtone);
            }
        } else if (!NetworkUtil.isNetworkAvailable(this.owner.context)) {
            this.owner.handler.post(new DownloadNoIntentToast(this));
        } else {
            RingtonePrefs.saveLastRingtone(this.context, this.ringtone);
            this.owner.handler.post(new DownloadPutIntoListToast(this));
            this.owner.downloadRingtone(this.ringtone);
        }
    }
}
