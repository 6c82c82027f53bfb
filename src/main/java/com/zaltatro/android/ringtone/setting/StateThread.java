/*
 * Background thread that applies a ringtone to each slot it is flagged for, but only where its id
 * equals the last ringtone saved for that slot. For each match it sets the system default through
 * SystemRingtoneSetter, then stores the current id and object. If anything matched, it posts a
 * SetResultNotifier so the toast and broadcasts run on the handler's thread.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.model.Ringtone;

class StateThread extends Thread {
	private final Ringtone ringtone;
	private final Context context;
	private final Handler handler;

	StateThread(Ringtone ringtone, Context context,
			Handler handler) {
		super();
		this.ringtone = ringtone;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 最终的提示紧跟着耗时操作
		boolean result = false;
		boolean hasCall = ringtone.isCall();
		boolean hasMessage = ringtone.isMessage();
		boolean hasAlarm = ringtone.isAlarm();
		boolean callSet = false;
		boolean messageSet = false;
		boolean alarmSet = false;
		Ringtone lastRingtone = null;

		// TextUtils.equals treats two null ids as equal; with no saved last ringtone the slot is
		// skipped.
		if (hasCall) {
			lastRingtone = RingtonePrefs.getLastCallRingtone(context);
			if (lastRingtone != null) {
				if (TextUtils.equals(this.ringtone.getId(),
						lastRingtone.getId())) {
					SystemRingtoneSetter.setRingtone(context, this.ringtone);
					RingtonePrefs.setCurrentCallId(context,
							this.ringtone.getId());
					RingtonePrefs.setCallRingtone(context, this.ringtone);
					callSet = true;
					result = true;
				}
			}
		}
		if (hasMessage) {
			lastRingtone = RingtonePrefs.getLastMessageRingtone(context);
			if (lastRingtone != null) {
				if (TextUtils.equals(this.ringtone.getId(),
						lastRingtone.getId())) {
					SystemRingtoneSetter.setNotification(context, this.ringtone);
					RingtonePrefs.setCurrentMessageId(context,
							this.ringtone.getId());
					RingtonePrefs.setMessageRingtone(context, this.ringtone);
					messageSet = true;

					result = true;
				}
			}
		}
		if (hasAlarm) {
			lastRingtone = RingtonePrefs.getLastAlarmRingtone(context);
			if (lastRingtone != null) {
				if (TextUtils.equals(this.ringtone.getId(),
						lastRingtone.getId())) {
					SystemRingtoneSetter.setAlarm(context, this.ringtone);
					RingtonePrefs.setCurrentAlarmId(context,
							this.ringtone.getId());
					RingtonePrefs.setAlarmRingtone(context, this.ringtone);
					alarmSet = true;
					result = true;
				}
			}
		}
		// The setters catch Exception and Error from their attempts instead of rethrowing, so
		// these flags follow the id match, not the outcome of the MediaStore write.
		if (result) {
			// The flags passed are the ones that matched and were applied.
			this.handler.post(new SetResultNotifier(this, callSet, messageSet,
					alarmSet, context, this.handler, this.ringtone));
		}
	}
}
