/*
 * Opens ManageDetailActivity for the call, message or alarm row that was clicked. Each case reads
 * the Ringtone stored as a tag on that row's view and puts it in the bundle under "Ringtone". It
 * also sets the type extra the detail screen compares against and logs an analytics event naming
 * the row.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.umeng.analytics.MobclickAgent;

class ManageCallClickListener implements android.view.View.OnClickListener {

	final ManageActivity manageActivity;

	ManageCallClickListener(ManageActivity manageActivity) {
		this.manageActivity = manageActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.call_view: // 进入电话铃声设置界面
			// Each row keeps its Ringtone under its own tag key (select_music1, 2 and 3), so the
			// key must match the view being read.
			bundle.putSerializable("Ringtone", (Ringtone) manageActivity.callView.getTag(R.id.select_music1)); // 把包含电话铃声信息的Ringtone传入
			intent.putExtras(bundle);
			intent.setClass(manageActivity, ManageDetailActivity.class);
			intent.putExtra("type", "type_call");
			MobclickAgent.onEvent(manageActivity, "Manage_onClick", "call");
			break;
		case R.id.message_view:
			bundle.putSerializable("Ringtone", (Ringtone) manageActivity.messageView.getTag(R.id.select_music2));
			intent.putExtras(bundle);
			intent.setClass(manageActivity, ManageDetailActivity.class);
			intent.putExtra("type", "type_message");
			MobclickAgent.onEvent(manageActivity, "Manage_onClick", "message");
			break;
		case R.id.alarm_view:
			bundle.putSerializable("Ringtone", (Ringtone) manageActivity.alarmView.getTag(R.id.select_music3));
			intent.putExtras(bundle);
			intent.setClass(manageActivity, ManageDetailActivity.class);
			// Spelled "type_Alarm" with a capital A; ManageDetailItemClickListener compares
			// against this exact string.
			intent.putExtra("type", "type_Alarm");
			MobclickAgent.onEvent(manageActivity, "Manage_onClick", "alarm");
			break;
		}
		manageActivity.startActivity(intent);
	}

}
