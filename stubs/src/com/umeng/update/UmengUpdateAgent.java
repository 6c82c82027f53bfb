// Stands in for com.umeng.update.UmengUpdateAgent of Umeng's update SDK: asks the replacement
// content server for the newest version and downloads the package file it names.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	static final String BASE_URL = "http://localhost:18080/";

	private static UmengUpdateListener listener;
	private static boolean onlyWifi = true;

	/**
	 * Asks the server on a background thread and answers, on the main thread, the listener set at
	 * that time (the app sets it after calling update).
	 */
	public static void update(Context context) {
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("UmengUpdateAgent") {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
					InputStream in = open(BASE_URL + "update?version_code=" + versionCode);
					JSONObject o = new JSONObject(new String(readAll(in), "UTF-8"));
					response = new UpdateResponse();
					response.version = o.optString("version");
					response.updateLog = o.optString("update_log");
					response.path = o.optString("path");
					status = "Yes".equals(o.optString("update")) ? 0 : 1;
				} catch (Exception e) {
					response = null;
				}
				final int result = status;
				final UpdateResponse answer = response;
				main.post(new Runnable() {
					public void run() {
						int s = result;
						if (s != 3 && onlyWifi && !onWifi(app)) {
							s = 2;
						}
						if (listener != null) {
							listener.onUpdateReturned(s, answer);
						}
					}
				});
			}
		}.start();
	}

	/** This replacement shows no dialog of its own: results reach the app through the listener. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean wifiOnly) {
		onlyWifi = wifiOnly;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Fetches response.path into the app's external files folder (its cache folder without one). */
	public static void startDownload(Context context, final UpdateResponse response) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		final File file = new File(dir, Uri.parse(response.path).getLastPathSegment());
		new Thread("UmengUpdateDownload") {
			@Override
			public void run() {
				try {
					InputStream in = open(response.path);
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
						out.close();
					}
				} catch (IOException e) {
					file.delete();
				}
			}
		}.start();
	}

	private static boolean onWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		return con.getInputStream();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
