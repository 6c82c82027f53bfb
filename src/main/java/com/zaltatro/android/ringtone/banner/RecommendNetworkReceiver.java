/*
 * Reacts to the check_network_state broadcast that RecommendFragment registers it for: once
 * checkNetwork reports a connection it shows the pager, and it starts a fresh slot fetch through
 * worker message 257 when no slot result is held yet.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecommendNetworkReceiver extends BroadcastReceiver {
	final RecommendFragment owner;
	
	RecommendNetworkReceiver(RecommendFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals("com.zaltatro.android.check_network_state")) {
			boolean connected = owner.checkNetwork(context);
			// 如果加载不成功，网络由断开到连接上，加载数据
			if (connected && owner.searchResult == null) {
				owner.showSearchDialog();
				owner.workerHandler.sendEmptyMessage(257);

			}
			else if (connected && owner.searchResult != null) {
				owner.showSearchDialog();
			}
		}
	}
}
