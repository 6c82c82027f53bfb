/*
 * A feedback sync callback that redraws the conversation list adapter once the user's replies are
 * sent. Replies received from the developer side trigger nothing here.
 */
package com.zaltatro.android.ringtone.activity;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

class ConversationSyncListener implements Conversation.SyncListener {
    final ConversationActivity activity;

    ConversationSyncListener(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveDevReply(List<Reply> list) {
    }
}
