/*
 * Starts and cancels a repeating alarm that launches a service with a given action.
 */
package com.zaltatro.android.ringtone.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zaltatro.android.ringtone.setting.Logger;

public class AlarmScheduler {
    public static void scheduleRepeating(Context context, int repeatTimeMs, Class clss, String action) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, clss);
        myIntent.setAction(action);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with the same class and
        // action yields an equal PendingIntent, so the new alarm replaces the old one instead of
        // adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long startTime = SystemClock.elapsedRealtime();
        Logger.d("time", "" + startTime);
        // ELAPSED_REALTIME fires the first run immediately and does not wake a sleeping device;
        // repeatTimeMs is the interval in milliseconds.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime,
        		repeatTimeMs, pendingIntent);
    }

    public static void cancelAlarm(Context context, Class clss, String action) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, clss);
        intent.setAction(action);
        // The PendingIntent must match the scheduled one (same class, action and request code) for
        // cancel to find the alarm.
        PendingIntent sender = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(sender);
        context.stopService(new Intent(context, clss));
    }
}
