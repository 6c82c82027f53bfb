/*
 * Reacts to list, network and color-ringtone broadcasts for the my-ringtones screen, mostly by
 * redrawing the adapter.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 我的铃声界面广播接收者
 */
class ManageReceiver extends BroadcastReceiver {

	final ManageActivity manageActivity;

	ManageReceiver(ManageActivity manageActivity) {
		this.manageActivity = manageActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both the manage_notify and color_manage_state actions only need the list redrawn.
		if (intent.getAction().equals("com.zaltatro.android.ring.manage_notify")
				|| intent.getAction().equals("com.zaltatro.android.color_manage_state")) {
			manageActivity.adapter.notifyDataSetChanged();
		}
		if (intent.getAction().equals("com.zaltatro.android.ring.manage_notifys")){
			// manage_notifys queues work messages 4, 2 and 1 on workHandler in that order, and the
			// handler takes them first in, first out.
			manageActivity.workHandler.sendEmptyMessage(4);
			manageActivity.workHandler.sendEmptyMessage(2);
			manageActivity.workHandler.sendEmptyMessage(1);
		}
		
		String action = intent.getAction();
		if(action != null && intent.getAction().equals("com.zaltatro.android.check_network_state")){
			manageActivity.checkNetwork(context);
		}
		
		if(action != null && intent.getAction().equals("com.zaltatro.android.manager_default_color_message")){
			manageActivity.adapter.notifyDataSetChanged();
		}
	}

}
