/*
 * Reads the Wi-Fi interface's MAC address from the current connection info of the application
 * context's WifiManager.
 */
package com.sdk.device.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 网卡信息
 */
public class NetworkHelper {
   public static String getMacAddress(Context context) {
      WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      return wifi.getConnectionInfo().getMacAddress();
   }
}
