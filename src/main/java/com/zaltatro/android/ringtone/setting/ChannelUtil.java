/*
 * Reads the build's channel name from the manifest and the SIM's own number from the telephony
 * service.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 渠道号与本机号码
 */
public class ChannelUtil {
	/**
	 * 渠道号：manifest 中 meta-data UMENG_CHANNEL 的值，没有时为null
	 */
	public static String getChannel(Context context) {
		return DeviceInfo.getMetaData(context, "UMENG_CHANNEL");
	}

	public static String getPhoneNumber(Context context) {
		// getLine1Number can be null or empty when the SIM does not store it, and it needs
		// phone-state permission.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}
}
