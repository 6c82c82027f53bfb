/*
 * A click listener that hands every click to the activity's handleBack, whichever view was
 * pressed.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class DBRefreshClickListener implements View.OnClickListener
{
    final KGRingtoneDBActivity activity;

    DBRefreshClickListener(KGRingtoneDBActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.handleBack();
    }
}
