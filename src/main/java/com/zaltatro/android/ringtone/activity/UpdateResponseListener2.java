/*
 * The update-check callback for the main screen. Every status is first passed to
 * NetworkUtil.handleUpdateStatus with the application's keys. Status 0 then opens an upgrade
 * dialog unless the offered version equals the stored declined version.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.dialog.UpgradeDialog;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener2 implements UmengUpdateListener
{
    final KGMainActivity activity;

    UpdateResponseListener2(KGMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
    {
        // This runs before the switch, so the shared status handling happens for every status, not
        // just 0.
        NetworkUtil.handleUpdateStatus(MyApplication.playDownKey, activity, MyApplication.versionKey, updateStatus);
        switch (updateStatus) {
            // 有更新
            case 0:
                // Status 0 is an update; no dialog when it matches the skipped version.
                // getDeclinedVersion returns "" when nothing is stored.
                if (!RingtonePrefs.getDeclinedVersion(activity).equals(updateInfo.version)) {
                    // Example: a stored declined version equal to updateInfo.version shows no
                    // dialog. Once a different version is offered, the strings differ and the
                    // dialog appears.
                    new UpgradeDialog(activity, updateInfo).show();
                }
                break;
            default:
                break;
        }
    }
}
