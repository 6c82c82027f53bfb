package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the app's network-state broadcast, updates the no-network bar of the feedback screen and,
 * once connected, syncs the conversation.
 */
class NetworkStateReceiver extends BroadcastReceiver {
	final ConversationActivity activity;

	NetworkStateReceiver(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored. checkNetwork is called only for this action, and the sync
		// runs only when it reports a connection.
		if ("com.zaltatro.android.check_network_state".equals(intent.getAction())
				&& activity.checkNetwork(context)) {
			activity.syncConversation();
		}
	}
}
