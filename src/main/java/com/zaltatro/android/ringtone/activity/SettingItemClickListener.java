/*
 * Dispatches taps on the settings list by the tapped view's id rather than its position: about,
 * feedback, update check and cache clearing, plus a toast for id -1. Ids outside -1 to 3 do
 * nothing. The feedback and update-check cases also change shared SettingActivity state: the
 * adapter's new-reply flag and the progress bar.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.DeleteCacheDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity settingActivity;

    SettingItemClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case -1:
                // Id -1 shows a long toast saying there is no preview cache file.
                Toast.makeText(this.settingActivity, "无试听缓存文件", Toast.LENGTH_LONG).show();
                break;
            case 0:
                intent.setClass(this.settingActivity, AboutActivity.class);
                //友盟：关于-点击
                MobclickAgent.onEvent(this.settingActivity, "Manage_onClick", "about");
                this.settingActivity.startActivity(intent);
                break;
            case 1:
                intent.setClass(this.settingActivity, ConversationActivity.class);
                this.settingActivity.startActivity(intent);
                //友盟：意见-点击
                MobclickAgent.onEvent(this.settingActivity, "Manage_onClick", "Opinion");
                // Opening feedback clears the new-reply flag that FeedbackSyncListener sets.
                this.settingActivity.adapter.setHasNewReply(false);
                break;
            case 2:
                // The progress bar is looked up on first use and cached on the activity;
                // UpdateResponseListener hides this same field when a result arrives.
                if (this.settingActivity.progressBar == null) {
                    this.settingActivity.progressBar = (ProgressBar) this.settingActivity.findViewById(R.id.ringtone_page_refreshing_img);
                }

                this.settingActivity.progressBar.setVisibility(View.VISIBLE);
                // The result is delivered to the activity's updateListener rather than through an
                // automatic popup.
                UmengUpdateAgent.update(this.settingActivity);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(this.settingActivity.updateListener);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                break;
            case 3:
            	//彈出清緩存
                SettingActivity.DialogButtonListener positiveListener = settingActivity.new DialogButtonListener();
				DeleteCacheDialog deleteCacheDialog = new DeleteCacheDialog(settingActivity, positiveListener);
				positiveListener.setDialog(deleteCacheDialog);
				deleteCacheDialog.show();
            break;
        }

    }
}
