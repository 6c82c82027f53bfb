package com.zaltatro.android.statistics;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {
   /**
    * versionName of the given installed package, or null when it is not installed.
    */
   public static String getVersionName(Context context, String packageName) {
      try {
         // Flags 0 loads only the basic fields; versionName can still be null if the package
         // declares none.
         return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }
}
