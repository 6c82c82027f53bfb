package com.zaltatro.android.ringtone.setting;

import android.util.Log;

/**
 * 日志工具。Logging (and the crash log) is on when the tag "ringtone" is loggable at DEBUG, e.g.
 * after "adb shell setprop log.tag.ringtone DEBUG".
 */
public class Logger {
	private static final String TAG = "ringtone";

	/**
	 * Selects the *_test server URLs in UrlPrefs (off in a release); kept apart from isEnabled so
	 * turning on logs does not switch servers.
	 */
	public static boolean isDebug() {
		return false;
	}

	public static boolean isEnabled() {
		// Only the fixed tag ringtone is checked, whatever tag a message is written under.
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void log(String tag, String msg) {
		if (isEnabled()) Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	public static void debug(String msg) {
		log(TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (isEnabled()) Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (isEnabled()) Log.e(tag, msg);
	}

	public static void trace(String tag, String msg) {
		if (isEnabled()) Log.v(tag, msg);
	}

	/**
	 * 打印调用者位置
	 */
	public static void trace() {
		// Index 0 is this method, so index 1 is the code that called trace().
		if (isEnabled()) Log.v(TAG, new Throwable().getStackTrace()[1].toString());
	}
}
