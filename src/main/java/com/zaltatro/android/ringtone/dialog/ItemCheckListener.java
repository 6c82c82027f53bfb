/*
 * Toggles the "checked" flag of the tapped row in the ring-setting dialog's adapter and refreshes
 * the list. ConfirmClickListener later reads that flag.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ItemCheckListener implements AdapterView.OnItemClickListener {
    final RingSettingDialog owner;
    ItemCheckListener(RingSettingDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onItemClick(AdapterView arg0, View view, int arg2, long arg3) {
	      Map<String, Object> item  = (Map<String,Object>) owner.adapter.getItem(arg2);
	      Boolean isCheck = (Boolean)item.get("checked");
	      // The row must already hold a Boolean here, since comparing it with true unboxes it.
	      item.put("checked", isCheck == true? false: true);
	      owner.adapter.notifyDataSetChanged();
       }

}
