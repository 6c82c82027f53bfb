/*
 * Handles long presses on rows of the KGRingtoneDBActivity list. Nothing happens unless the
 * adapter is in edit mode. In edit mode it toggles the row when the select-all view is visible,
 * then opens a DeleteRingtoneDialog for the row's model with type "type_down", the activity's
 * handler and the row position.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.AdapterView;

class KGRingtoneDBItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener{
    final KGRingtoneDBActivity activity;
    KGRingtoneDBItemLongClickListener(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // In edit mode holder.model is read with no null check, so every row view reaching this
        // path must carry a ViewHolder tag.
        com.zaltatro.android.ringtone.adapter.RingtoneAdapter.ViewHolder holder = (com.zaltatro.android.ringtone.adapter.RingtoneAdapter.ViewHolder) view.getTag();
        if(activity.adapter.isEditMode()){
            if(activity.selectAllView.getVisibility() == View.VISIBLE) {
                activity.adapter.toggleSelected(Integer.valueOf(i), holder.model);
                activity.updateSelectState();
            }
            com.zaltatro.android.ringtone.dialog.DeleteRingtoneDialog deleteRingtoneDialog = new com.zaltatro.android.ringtone.dialog.DeleteRingtoneDialog(activity, holder.model, "type_down", activity.handler, i);
            deleteRingtoneDialog.show();
        }
        // Returning false leaves the long press unconsumed, so the list may still deliver a normal
        // item click for the same row.
        return false;
    }
}
