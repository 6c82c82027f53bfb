/*
 * Opens the screen for a tapped row of the my-ringtones list. Position 0 does nothing. For other
 * rows, an offset shifts the position so one set of case numbers serves lists with and without the
 * color-ringtone row.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的铃声界面，列表项的点击监听器
 */
class ManageItemClickListener implements AdapterView.OnItemClickListener {

	final ManageActivity manageActivity;

	ManageItemClickListener(ManageActivity manageActivity) {
		this.manageActivity = manageActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if (position > 0) {
			// Outside the cmm channel, each row moves up one case: position 1 gives case 2 (make),
			// 2 gives download and 3 gives setting. With cmm, position 1 opens the color-ringtone
			// detail and 4 opens setting.
			int offset = 1;
			if (null != manageActivity.channel && manageActivity.channel.equals("cmm") && manageActivity.channel.length() > 0) {
				offset = 0;
			}

			// Each case fills the intent and logs an analytics event, and the single startActivity
			// call below launches it.
			switch (position + offset) {
			case 1: // 彩铃或设置
				if (null != manageActivity.channel && manageActivity.channel.equals("cmm") && manageActivity.channel.length() > 0) {
					intent.setClass(manageActivity, ManageDetailActivity.class);
					intent.putExtra("type", "type_color_ringtone");
					intent.putExtra("defaultRingtoneData", manageActivity.currentRingtone);
					MobclickAgent.onEvent(manageActivity, "Manage_onClick", "colorRingtone");
				} else {
					intent.setClass(manageActivity, SettingActivity.class);
					MobclickAgent.onEvent(manageActivity, "Manage_onClick", "setting");
				}
				break;
			case 2: // 制作铃声
				intent.setClass(manageActivity, SelectMusicxActivity.class);
				MobclickAgent.onEvent(manageActivity, "Manage_onClick", "make");
				break;
			case 3: // 下载
				bundle.putSerializable("Ringtone", null); // 传入一个空的Ringtone
				intent.putExtras(bundle);
				intent.setClass(manageActivity, ManageDetailActivity.class);
				intent.putExtra("type", "type_down");
				MobclickAgent.onEvent(manageActivity, "Manage_onClick", "down");
				break;
			case 4:
				intent.setClass(manageActivity, SettingActivity.class);
				MobclickAgent.onEvent(manageActivity, "Manage_onClick", "setting");
				break;
			}

			manageActivity.startActivity(intent);
		}
	}

}
