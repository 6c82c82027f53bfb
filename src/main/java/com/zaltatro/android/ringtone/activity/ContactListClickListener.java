/*
 * A click listener for the contact list screen. Only the view with id no_internet_id reacts,
 * switching the view flipper back to its first child. Clicks from any other id are ignored.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

import com.zaltatro.android.ringtone.R;

class ContactListClickListener implements View.OnClickListener
{
    final ContactListActivity activity;

    ContactListClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.no_internet_id:
                activity.viewFlipper.setDisplayedChild(0);
                break;
            default:
                break;
        }
    }
}
