package com.zaltatro.android.ringtone.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.ringtone.playback.PlaybackController2;

/**
 * Registered by KGMainActivity for ACTION_CLOSE_SYSTEM_DIALOGS: when the HOME key sent it, the
 * preview stops, as it does when the main screen switches pages or exits.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This broadcast also comes for other reasons, such as opening recent apps; only homekey
		// stops the preview. The constant comes first so a missing extra gives false.
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			PlaybackController2.stop();
		}
	}
}
