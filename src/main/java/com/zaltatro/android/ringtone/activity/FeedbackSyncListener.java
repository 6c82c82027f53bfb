/*
 * Reacts to feedback conversation sync results: sending user replies needs no action, while
 * receiving one or more developer replies marks the settings adapter as having a new reply.
 */
package com.zaltatro.android.ringtone.activity;

import com.umeng.fb.model.Conversation;

import java.util.List;

class FeedbackSyncListener implements Conversation.SyncListener {

    final SettingActivity settingActivity;


    FeedbackSyncListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onSendUserReply(List replies) {
    }

    public void onReceiveDevReply(List replies) {
        if (replies != null && replies.size() > 0) {
            this.settingActivity.adapter.setHasNewReply(true);
        }

    }
}
