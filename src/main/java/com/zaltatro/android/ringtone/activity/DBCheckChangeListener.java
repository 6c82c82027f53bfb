/*
 * The select-all checkbox for the ringtone store screen. Checking it marks every item of dataList
 * as selected in the adapter, keyed by index, and unchecking it clears the selection. In both
 * cases the list redraws and the activity refreshes its selection state.
 */
package com.zaltatro.android.ringtone.activity;

import android.widget.CompoundButton;

import com.zaltatro.android.ringtone.model.Ringtone;

class DBCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final KGRingtoneDBActivity activity;

    DBCheckChangeListener(KGRingtoneDBActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean b) {
        if (b) {
            // 全选
            for (int i = 0; i < activity.dataList.size(); i++) {
                // Each element is cast to Ringtone, so dataList must hold only Ringtone objects.
                activity.adapter.putSelected(i, (Ringtone) activity.dataList.get(i));
            }
        } else {
            activity.adapter.clearSelected();
        }
        activity.adapter.notifyDataSetChanged();
        activity.updateSelectState();
    }
}
