/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss text with one formatter created when the class
 * loads and shared by all calls.
 */
package com.zaltatro.android.ringtone.setting;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: DateUtil
 * 
 */
public class DateUtil {

	private static SimpleDateFormat dateFormat;
	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentTime() {
		Date currentTime = new Date();
		return dateFormat.format(currentTime);
	}
}
