/*
 * Exposes device identifiers, the model and the channel as static calls, each forwarded unchanged
 * to DeviceHelper, or to NetworkHelper for the MAC address; the class keeps no state.
 */
package com.sdk.device.util;

import android.content.Context;

public class DeviceInfo {
   public static String getImei(Context context) {
      return DeviceHelper.getImei(context);
   }

   public static String getAndroidId(Context context) {
      return DeviceHelper.getAndroidId(context);
   }

   public static String getModel() {
      return DeviceHelper.getModel();
   }

   public static String getMacAddress(Context context) {
      return NetworkHelper.getMacAddress(context);
   }

   public static String getChannel(Context context) {
      return DeviceHelper.getChannel(context);
   }
}
