/*
 * Retry click for the topic screen. It shows the list in its loading state and then sends message
 * 258 to the activity's handler.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class TopicRefreshClickListener implements android.view.View.OnClickListener{
    final KGTopicRingtoneActivity activity;
    TopicRefreshClickListener(KGTopicRingtoneActivity activity){
        this.activity = activity;
    }
    public void onClick(View view) {
        activity.showListView();
		activity.listView.setLoading(Boolean.valueOf(true));
		activity.handler.sendEmptyMessage(258);
    }
}
