/*
 * Handles the upgrade dialog's buttons. Cancel stores the offered version as declined in
 * RingtonePrefs, and OK starts the download through UmengUpdateAgent. Both then dismiss the
 * dialog.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.umeng.update.UmengUpdateAgent;

class UpgradeDialogClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;

    UpgradeDialogClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ringtone_common_dialog_btn_cancel:
                RingtonePrefs.setDeclinedVersion(dialog.getContext(), dialog.response.version);
                dialog.dismiss();
                break;
            case R.id.ringtone_common_dialog_btn_ok:
                UmengUpdateAgent.startDownload(dialog.getContext(), dialog.response);
                dialog.dismiss();
                break;
        }
    }
}
