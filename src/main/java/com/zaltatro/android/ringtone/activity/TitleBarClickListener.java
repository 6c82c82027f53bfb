/*
 * A title bar click handler that hides the keyboard and then dispatches the activity's stored back
 * key event, so a tap behaves like pressing back.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener
{
    final BaseCommonTitleActivity activity;

    TitleBarClickListener(BaseCommonTitleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hideKeyboard(activity);
        activity.dispatchKeyEvent(activity.backKeyEvent);
    }
}
