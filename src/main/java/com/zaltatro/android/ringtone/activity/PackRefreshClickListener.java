/*
 * The retry click for the ringtone pack screen. It shows the list, starts the pull-to-refresh
 * indicator and posts work message 257 to the worker thread.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class PackRefreshClickListener implements View.OnClickListener
{
    final KGPackRingtoneActivity activity;

    PackRefreshClickListener(KGPackRingtoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.showListView();
        activity.pullListView.setRefreshing(true);
        activity.postWorkMessage(257);
    }
}
