/*
 * Formats the current moment as yyyy-MM-dd HH:mm:ss text in the default locale and time zone,
 * building a fresh formatter on each call.
 */
package com.zaltatro.android.ringtone.setting;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: DailyDateUtil
 * 
 */
public class DailyDateUtil {

	private static SimpleDateFormat dateFormat = null;
	private static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

	public static String getCurrentTimeString() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

}
