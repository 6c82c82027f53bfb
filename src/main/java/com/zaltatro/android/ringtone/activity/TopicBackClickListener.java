/*
 * Back button handler for KGTopicRingtoneActivity. When the "is_start" preference is true or
 * absent, it simply finishes. Otherwise it sets the flag to true, opens KGMainActivity and then
 * finishes.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.view.View;

import com.zaltatro.framework.component.prefs.AppPrefs;

class TopicBackClickListener implements android.view.View.OnClickListener {
    final KGTopicRingtoneActivity activity;
    TopicBackClickListener(KGTopicRingtoneActivity activity){
        this.activity = activity;
    }

    public void onClick(View view) {
        if (AppPrefs.getPrefs().getBoolean("is_start", true)) {
			activity.finish();
		} else {
			AppPrefs.getPrefs().putBoolean("is_start", true);
			Intent mIntent = new Intent(activity, KGMainActivity.class);
			activity.startActivity(mIntent);
			activity.finish();
		}
    }
}
