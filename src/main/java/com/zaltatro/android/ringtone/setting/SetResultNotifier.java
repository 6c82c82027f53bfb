/*
 * Runnable that StateThread posts to its Handler after at least one slot was applied. On the
 * handler's thread it shows a toast naming the applied slots and sends the two settings-refresh
 * broadcasts. It then messages the handler, marks the ringtone's download state and broadcasts the
 * ringtone as a serializable extra.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zaltatro.android.ringtone.model.Ringtone;

class SetResultNotifier implements Runnable {
	final StateThread owner;

	private final boolean ringing;
	private final boolean sms;
	private final boolean alarm;
	private final Context context;
	private final Handler handler;
	private final Ringtone ringtone;

	SetResultNotifier(StateThread stateThread, boolean ringing, boolean sms,
			boolean alarm, Context context, Handler handler, Ringtone ringtone) {
		this.owner = stateThread;
		this.ringing = ringing;
		this.sms = sms;
		this.alarm = alarm;
		this.context = context;
		this.handler = handler;
		this.ringtone = ringtone;
	}

	@Override
	public void run() {
		StringBuffer tips = new StringBuffer();
		tips.append("成功设置");

		if (ringing) {
			tips.append("来电");
		}

		// A separator is added only when an earlier slot was named; e.g. sms and alarm without
		// ringing gives 成功设置短信、闹钟铃声.
		if (sms) {
			if (ringing)
				tips.append("、");
			tips.append("短信");
		}

		if (alarm) {
			if (ringing || sms)
				tips.append("、");
			tips.append("闹钟");
		}

		tips.append("铃声");
		Logger.log("ringdev", "setRinging__setRinging------");
		Toast.makeText(context, tips.toString(), Toast.LENGTH_SHORT).show();
		context.sendBroadcast(new Intent(
				"com.zaltatro.android.ring.manage_notify"));
		context.sendBroadcast(new Intent(
				"com.zaltatro.android.ring.manage_notifys"));

		handler.sendEmptyMessage(22);
		// The state is changed on the shared Ringtone object before it is put into the broadcast,
		// so receivers get the new state.
		ringtone.setDownloadState(7);

		Intent downSuccess = new Intent("com.zaltatro.android.ringtone.load_down");
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.zaltatro.android.ringtone.down_state",
				ringtone);
		downSuccess.putExtras(bundle);
		context.sendBroadcast(downSuccess);
	}
}
