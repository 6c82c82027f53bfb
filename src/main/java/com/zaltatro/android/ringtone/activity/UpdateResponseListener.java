/*
 * Handles the result of the update check started from settings. It first passes the status to
 * NetworkUtil.handleUpdateStatus along with two application keys. Then, if the activity is not
 * finishing, it hides the progress bar, stores the status on the adapter and reacts to it: status
 * 0 opens an UpgradeDialog for the response, 1 shows the upgrade_new toast, 3 shows the
 * music_cache_failed toast, and any other status shows nothing.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.Toast;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.UpgradeDialog;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {

    final SettingActivity settingActivity;

    UpdateResponseListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onUpdateReturned(int status, UpdateResponse response) {
    	NetworkUtil.handleUpdateStatus(MyApplication.playDownKey, settingActivity, MyApplication.versionKey, status);
        // UI work is skipped once the activity is finishing, though handleUpdateStatus above has
        // still run.
        if (!this.settingActivity.isFinishing()) {
            this.settingActivity.progressBar.setVisibility(View.GONE);
            this.settingActivity.adapter.setUpdateStatus(status);
            switch (status) {
                case 0:
                    if (!this.settingActivity.isFinishing()) {
                        UpgradeDialog dialog = new UpgradeDialog(this.settingActivity, response);

                        dialog.show();
                    }
                    break;
                case 1:
                    Toast.makeText(this.settingActivity, this.settingActivity.getString(R.string.upgrade_new), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(this.settingActivity, this.settingActivity.getString(R.string.music_cache_failed), Toast.LENGTH_SHORT)
                            .show();
            }
        }

    }
}
