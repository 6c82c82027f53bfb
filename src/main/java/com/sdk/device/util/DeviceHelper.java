/*
 * Static lookups of device identifiers and the install channel: the telephony device ID, the
 * secure Android ID, the build model name, and the channel ChannelUtil reports. No state is kept,
 * so each call reads afresh.
 */
package com.sdk.device.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zaltatro.android.ringtone.setting.ChannelUtil;

/**
 * 设备标识
 */
public class DeviceHelper {
   public static String getImei(Context context) {
      // The telephony service is cast and used directly, and the platform requires the phone-state
      // permission for getDeviceId.
      return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
   }

   public static String getAndroidId(Context context) {
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }

   public static String getModel() {
      return Build.MODEL;
   }

   public static String getChannel(Context context) {
      return ChannelUtil.getChannel(context);
   }
}
