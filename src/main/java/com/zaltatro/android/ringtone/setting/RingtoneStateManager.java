/*
 * Applies a ringtone to the system call, message and alarm slots it is flagged for, but only where
 * its id equals that slot's last saved ringtone, so RingtonePrefs.saveLastRingtone must run first.
 * startStateThread does the check on a StateThread and reports through the given Handler.
 * updateRingtoneState does the same check on the calling thread and reports only by broadcasts and
 * its return value.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.model.Ringtone;

public class RingtoneStateManager {

	/**
	 * Returns at once; the outcome arrives later as a SetResultNotifier posted to handler.
	 */
	public static void startStateThread(Handler handler, Context context,
			Ringtone ringtone) {
		StateThread stateThread = new StateThread(ringtone, context, handler);
		stateThread.start();
	}

	/**
	 * 根据铃声Id更新铃声状态
	 */
	public static boolean updateRingtoneState(Context context, Ringtone ringtone) {
		boolean result = false;
		boolean hasCall = ringtone.isCall();
		boolean hasMessage = ringtone.isMessage();
		boolean hasAlarm = ringtone.isAlarm();
		Ringtone lastRingtone = null;

		// The three checks are independent, so one call can apply a ringtone to several slots;
		// lastRingtone is reused for each slot's lookup.
		if (hasCall) {
			lastRingtone = RingtonePrefs.getLastCallRingtone(context);
			if (lastRingtone != null) {
				if (TextUtils.equals(ringtone.getId(),
						lastRingtone.getId())) {
					SystemRingtoneSetter.setRingtone(context, ringtone);
					RingtonePrefs.setCurrentCallId(context,
							ringtone.getId());
					RingtonePrefs.setCallRingtone(context, ringtone);
					result = true;
				}
			}
		}
		if (hasMessage) {
			lastRingtone = RingtonePrefs.getLastMessageRingtone(context);
			if (lastRingtone != null) {
				if (TextUtils.equals(ringtone.getId(),
						lastRingtone.getId())) {
					SystemRingtoneSetter.setNotification(context, ringtone);
					RingtonePrefs.setCurrentMessageId(context,
							ringtone.getId());
					RingtonePrefs.setMessageRingtone(context, ringtone);

					result = true;
				}
			}
		}
		if (hasAlarm) {
			lastRingtone = RingtonePrefs.getLastAlarmRingtone(context);
			if (lastRingtone != null) {
				if (TextUtils.equals(ringtone.getId(),
						lastRingtone.getId())) {
					SystemRingtoneSetter.setAlarm(context, ringtone);
					RingtonePrefs.setCurrentAlarmId(context,
							ringtone.getId());
					RingtonePrefs.setAlarmRingtone(context, ringtone);
					result = true;
				}
			}
		}
		// The result is true if at least one slot matched; no toast is shown here, unlike the
		// StateThread path.
		if (result) {
			// 发广播, 更新seting状态
			context.sendBroadcast(new Intent(
					"com.zaltatro.android.ring.manage_notifys"));
			context.sendBroadcast(new Intent(
					"com.zaltatro.android.ring.manage_notify"));
		}
		return result;
	}
}
