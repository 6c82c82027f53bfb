/*
 * On boot, it schedules PollingService to run every two hours. On a connectivity change, it
 * broadcasts a network-state check and sets action 1 on PlaySongTask's download task when a
 * network is available. It then schedules the same two-hour polling alarm again.
 */
package com.zaltatro.android.ringtone.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaltatro.android.ringtone.playback.PlaySongTask;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

/**
 * 开机启动广播接收器
 */
public class PollingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// 2 * 3600 * 1000 ms is two hours; scheduling again with the same class and action
			// replaces the earlier alarm.
			AlarmScheduler.scheduleRepeating(context, 2 * 3600 * 1000, PollingService.class,
					"com.zaltatro.android.ringtone.polling.PollingService");
		}
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 发广播
			Intent checkStateIntent = new Intent();
			checkStateIntent
					.setAction("com.zaltatro.android.check_network_state");
			context.sendBroadcast(checkStateIntent);
			if (NetworkUtil.isNetworkAvailable(context)) {
				PlaySongTask.setAction(1);
			}
			AlarmScheduler.scheduleRepeating(context, 2 * 3600 * 1000,
					PollingService.class,
					"com.zaltatro.android.ringtone.polling.PollingService");
		}
	}
}
