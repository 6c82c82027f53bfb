/*
 * Handles taps on rows of the KGRingtoneDBActivity list. A tap acts only while the select-all view
 * is visible: it toggles that row's selection and then refreshes the activity's select state.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.AdapterView;

class KGRingtoneDBItemClickListener implements AdapterView.OnItemClickListener{
    final KGRingtoneDBActivity activity;
    KGRingtoneDBItemClickListener(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if(activity.selectAllView.getVisibility() == View.VISIBLE){
			com.zaltatro.android.ringtone.adapter.RingtoneAdapter.ViewHolder viewHolder = (com.zaltatro.android.ringtone.adapter.RingtoneAdapter.ViewHolder)view.getTag();
			// Rows whose view carries no ViewHolder tag are ignored.
			if(viewHolder != null){
				// The tapped model becomes playingRingtone before the toggle, so this happens
				// whether the toggle selects or deselects the row.
				activity.playingRingtone = viewHolder.model;
				activity.adapter.toggleSelected(Integer.valueOf(i), viewHolder.model);
				activity.updateSelectState();
			}
		}
    }
}
