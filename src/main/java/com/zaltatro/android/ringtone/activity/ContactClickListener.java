/*
 * Closes the contact screen on any click by calling the activity's hideKeyboard helper and then
 * hideKeyboardAndFinish.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class ContactClickListener implements View.OnClickListener
{
    final ContactActivity activity;

    ContactClickListener(ContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hideKeyboard(activity);
        activity.hideKeyboardAndFinish();
    }
}
