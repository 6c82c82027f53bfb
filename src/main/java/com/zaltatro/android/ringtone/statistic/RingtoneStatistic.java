package com.zaltatro.android.ringtone.statistic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the outcome of setting a ringtone to the statistics backend as a Umeng event, labelled
 * with the ringtone's name.
 */
public class RingtoneStatistic {

	public static void recordSetResult(Context context, String ringtoneName, boolean success) {
		// These event ids must match the events defined for Umeng; the ringtone name goes as the
		// event label.
		MobclickAgent.onEvent(context, success ? "set_ring_success" : "set_ring_failed",
				ringtoneName);
	}
}
