/*
 * Each list click toggles that row's flag in the activity's checkedState array and pushes the new
 * value to the adapter under the third field name.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    final ContactListActivity activity;

    ContactItemClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes checkedState directly, so the array must be at least as long as the
        // list. For example, a click on row 3 flips checkedState[3].
        if (activity.checkedState[position]) {
            activity.checkedState[position] = false;
        } else {
            activity.checkedState[position] = true;
        }
        activity.contactAdapter.setItemChecked(position, activity.fieldNames[2], activity.checkedState[position]);
    }
}
