/*
 * Click handler for the restore button on an alphabetical contact row. It clears the contact's
 * custom ringtone through the content resolver, then relabels the row both in memory and in the
 * bound view. The row position is fixed when the listener is created at bind time.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.ContentValues;
import android.view.View;

import com.zaltatro.android.ringtone.model.SongInfo;
import com.umeng.analytics.MobclickAgent;

class RecoverDefaultClickListener implements View.OnClickListener {
	final RingtoneAlphaAdapter adapter;
	private final int position;

	RecoverDefaultClickListener(RingtoneAlphaAdapter ringtoneAlphaAdapter, int position2) {
		this.adapter=ringtoneAlphaAdapter;
		this.position=position2;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.context, "recover_default_ring");		
		 ContentValues values=new ContentValues();
		 SongInfo info=(SongInfo)adapter.items.get(position);
		 values.put("custom_ringtone", (String)null);
		 values.put("_id", info.getContactId());
		 // Clearing the ringtone uri makes bindButton hide this button on the next bind.
		 info.setRingtoneUri(null);
		 adapter.context.getContentResolver().update(info.getUri(), values, null, null);
		 info.setRingtoneLabel("默认铃声");
		 adapter.setItemValue(position, adapter.fromColumns[4], "默认铃声");	
	}
}
