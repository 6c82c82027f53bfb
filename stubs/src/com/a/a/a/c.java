// Stands in for the operator colour-ringtone SDK (obfuscated class com.a.a.a.c) that gives the
// request headers of the colour-ringtone server: values are computed from the device and the app.
package com.a.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class c {
    /** Version of this stand-in. */
    public static String a() {
        return "1.0";
    }

    /** App id: MD5 of the package name. */
    public static String a(Context context) {
        return md5(context.getPackageName());
    }

    public static String b(Context context) {
        return context.getPackageName();
    }

    /** Network mode: "wifi", "mobile", ... or "none". */
    public static String c(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || info.getTypeName() == null ? "none" : info.getTypeName().toLowerCase();
    }

    /** MD5 of the IMSI, "" when there is no SIM. */
    public static String d(Context context) {
        String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        return imsi == null ? "" : md5(imsi);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
