/*
 * Gathers device, subscriber, app and network details into string-keyed maps, plus helpers for a
 * version code, manifest meta-data and a coarse network type. getCommonParams and getPhoneParams
 * each build a fresh map per call from Build fields, the telephony service, getVersionCode and
 * getNetworkType. getCommonParams also draws values from class c and ChannelUtil. Keys such as
 * "PhoneNmbers" are the literal strings written, so readers of the maps must use them as spelled.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * @ClassName: DeviceInfo
 */

public class DeviceInfo {

	/**
	 * 获取通信参数
	 */
	public static HashMap getCommonParams(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		HashMap map = new HashMap();

		map.put("imsimd5", com.a.a.a.c.d(context));
		map.put("appId", com.a.a.a.c.a(context));
		// "pubKey" carries the manifest meta-data value named COLOR_RINGTONE_APP_KEY, read through
		// getMetaData.
		map.put("pubKey",
				getMetaData(context, "COLOR_RINGTONE_APP_KEY"));
		map.put("NetMode", com.a.a.a.c.c(context));
		map.put("packageName", com.a.a.a.c.b(context));
		map.put("sdkVersion", com.a.a.a.c.a());
		map.put("privphoneno", ChannelUtil.getPhoneNumber(context));
		// getSubscriberId can return null when no subscriber id is available, and the HashMap then
		// stores null under this key.
		map.put("privimsi", tm.getSubscriberId());
		map.put("PhoneModel", android.os.Build.MODEL);
		map.put("SdkBuilder", android.os.Build.VERSION.SDK);
		map.put("ReleaseBuilder", android.os.Build.VERSION.RELEASE);
		// The int is turned into text by concatenation, so a failed lookup appears as "-1".
		map.put("SdkVersionRingtone", getVersionCode(context) + "");
		map.put("NetworkType", getNetworkType(context));
		return map;
	}

	/**
	 * This smaller set is what HttpUtil's postRequest and getText attach as request headers.
	 */
	public static HashMap getPhoneParams(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		HashMap map = new HashMap();
		map.put("PhoneModel", android.os.Build.MODEL);
		map.put("Imsi", tm.getSubscriberId());
		map.put("PhoneNmbers", tm.getLine1Number());
		map.put("SdkBuilder", android.os.Build.VERSION.SDK);
		map.put("ReleaseBuilder", android.os.Build.VERSION.RELEASE);
		map.put("SdkVersion", getVersionCode(context) + "");
		map.put("NetworkType", getNetworkType(context));
		return map;
	}

	/**
	 * 获取应用版本号，获取失败时返回-1
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		PackageInfo pi;
		try {
			// A fixed package name is looked up rather than context.getPackageName(), so the
			// result is that package's installed version code, or -1 when it is not installed.
			pi = context.getPackageManager().getPackageInfo(
					"com.zaltatro.android.ringtone",
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获得 < meta-data>中指定名称的值
	 */
	public static String getMetaData(Context context, String name) {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return info.metaData.getString(name);
	}

	/**
	 * No active network gives "unknown" and Wi-Fi gives "wifi"; any other connection type is
	 * judged by the telephony network type, where IDEN, GPRS, EDGE, CDMA and 1xRTT give "2G" and
	 * every other value, LTE and unknown codes included, gives "3G".
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String networkType = null;
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		if (localNetworkInfo == null) {
			networkType = "unknown";
		} else if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else {
			int mobileType = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
			if ((mobileType != TelephonyManager.NETWORK_TYPE_IDEN) && (mobileType != TelephonyManager.NETWORK_TYPE_GPRS)
					&& (mobileType != TelephonyManager.NETWORK_TYPE_EDGE) && (mobileType != TelephonyManager.NETWORK_TYPE_CDMA)
					&& (mobileType != TelephonyManager.NETWORK_TYPE_1xRTT)) {
				networkType = "3G";
			} else {
				return "2G";
			}
		}
		return networkType;
	}
}
