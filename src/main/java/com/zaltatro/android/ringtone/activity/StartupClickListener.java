/*
 * On click, reads the is_start preference, which defaults to true. When it is set, the ringtone
 * list activity just finishes; otherwise the preference is stored as true, the main activity is
 * opened and this one finishes. After that first click the flag is true, so later clicks only
 * finish the activity.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.view.View;

import com.zaltatro.framework.component.prefs.AppPrefs;

class StartupClickListener implements View.OnClickListener {

    final RingtoneListActivity ringtoneListActivity;


    StartupClickListener(RingtoneListActivity activity) {
        this.ringtoneListActivity = activity;
    }

    public void onClick(View view) {
        if (AppPrefs.getPrefs().getBoolean("is_start", true)) {
            ringtoneListActivity.finish();
        } else {
            AppPrefs.getPrefs().putBoolean("is_start", true);
            Intent intent = new Intent(this.ringtoneListActivity, KGMainActivity.class);
            this.ringtoneListActivity.startActivity(intent);
            this.ringtoneListActivity.finish();
        }
    }
}
