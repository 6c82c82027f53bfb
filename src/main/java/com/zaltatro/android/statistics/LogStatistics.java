/*
 * Builds one log report sent as a POST form. It carries fixed command fields, the app version code
 * and name, a decimal form of the IMEI's MD5 rather than the raw value, the given package and app
 * names, and the last known location when there is one. Sending is always allowed, and both the
 * reply body and errors are dropped.
 */
package com.zaltatro.android.statistics;

import android.content.Context;

import com.zaltatro.android.ringtone.model.GeoPoint;
import com.zaltatro.android.ringtone.setting.LocationHelper;

public class LogStatistics extends BaseStatistics {
   private String packageName = null;
   private String appName = null;


   public LogStatistics(Context context, String packageName, String appName) {
      super(context);
      this.packageName = packageName;
      this.appName = appName;
   }

   @Override
   public String getUrl() {
      return "http://log.example/app/i/log.php";
   }

   @Override
   public String getMethod() {
      return "POST";
   }

   @Override
   public void buildParams() {
      this.params.put("cmd", "101");
      this.params.put("plat", "0");
      this.params.put("chl", "999");
      this.params.put("version", (new StringBuilder(String.valueOf(com.zaltatro.android.ringtone.setting.DeviceInfo.getVersionCode(this.context)))).toString());
      this.params.put("imei", Md5Decimal.digestToDecimal(com.sdk.device.util.DeviceInfo.getImei(this.context)).toString());
      // params is a Hashtable, which rejects null values, so a null packageName or appName throws
      // NullPointerException here; because buildParams runs outside execute's try, that exception
      // escapes execute.
      this.params.put("package", this.packageName);
      this.params.put("app", this.appName);
      this.params.put("versionName", AppUtils.getVersionName(this.context, this.packageName));
      GeoPoint geopoint = LocationHelper.getLastLocation(this.context);
      if(geopoint != null) {
         this.params.put("latitude", (new StringBuilder(String.valueOf(geopoint.getLatitude()))).toString());
         this.params.put("longitude", (new StringBuilder(String.valueOf(geopoint.getLongitude()))).toString());
      }

   }

   @Override
   public boolean canSend() {
      return true;
   }

   @Override
   public void onSuccess(byte[] data) {
      if(data != null) {
         new String(data);
      }

   }

   @Override
   public void onError(String message) {}
}
