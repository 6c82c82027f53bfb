/*
 * The start button on the pack screen. If the is_start preference is true, which is also its
 * default when unset, the screen just finishes. Otherwise it sets the flag, opens KGMainActivity
 * and finishes.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.view.View;

import com.zaltatro.framework.component.prefs.AppPrefs;

class PackStartClickListener implements View.OnClickListener
{
    final KGPackRingtoneActivity activity;

    PackStartClickListener(KGPackRingtoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppPrefs.getPrefs().getBoolean("is_start", true)) {
            activity.finish();
        } else {
            AppPrefs.getPrefs().putBoolean("is_start", true);
            Intent intent = new Intent(activity, KGMainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
