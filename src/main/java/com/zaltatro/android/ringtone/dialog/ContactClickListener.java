package com.zaltatro.android.ringtone.dialog;

import android.content.Intent;
import android.view.View;

import com.zaltatro.android.ringtone.activity.ContactListActivity;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.umeng.analytics.MobclickAgent;

class ContactClickListener implements View.OnClickListener {
    final MoreDialog owner;
    ContactClickListener(MoreDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "more_onClick_contact");
        Intent intent = new Intent(owner.context,ContactListActivity.class);
        intent.putExtra("ring", owner.ringtone);
        // Playback in states 1 or 2 is stopped before the contact list opens. The ringtone's
        // play state is set to 6 only when that stop happens.
        if (PlaybackController2.getState() == 1 || PlaybackController2.getState() == 2){
	        PlaybackController2.stop();
	        owner.ringtone.setPlayState(6);
        }
        owner.context.startActivity(intent);
        owner.dismiss();
	}
}
