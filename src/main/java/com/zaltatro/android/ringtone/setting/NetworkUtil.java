package com.zaltatro.android.ringtone.setting;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.widget.Toast;

import com.zaltatro.android.ringtone.model.SongInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 网络状态、偏好设置、对象缓存、Toast 与屏幕尺寸工具。
 * Preferences live in the SharedPreferences file named by the first argument, cached objects in
 * app-private files named by the second; every alias reads and writes the same store.
 */
public class NetworkUtil {
	public static final String NETWORK_STATE_ACTION = "com.zaltatro.android.check_network_state";

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkStateAction(Intent intent) {
		return NETWORK_STATE_ACTION.equals(intent.getAction());
	}

	// ------------------------------ 偏好设置 ------------------------------

	public static String getPref(String file, Context context, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static String getPreference(String file, Context context, String key, String defValue) {
		return getPref(file, context, key, defValue);
	}

	public static String getString(String file, Context context, String key, String defValue) {
		return getPref(file, context, key, defValue);
	}

	public static void putPref(String file, Context context, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void savePreference(String file, Context context, String key, String value) {
		putPref(file, context, key, value);
	}

	public static void putString(String file, Context context, String key, String value) {
		putPref(file, context, key, value);
	}

	public static boolean getBoolean(String file, Context context, String key, boolean defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(String file, Context context, String key, boolean value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static int getInt(String file, Context context, String key, int defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	/**
	 * 保存升级检查结果
	 */
	public static void handleUpdateStatus(String file, Context context, String key, int status) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, status).commit();
	}

	public static void logUpdateResult(String file, Context context, String key, int status) {
		handleUpdateStatus(file, context, key, status);
	}

	// ------------------------------ 对象缓存 ------------------------------

	/**
	 * 读取序列化的对象，没有或读取失败时返回null
	 */
	public static Object readObject(Context context, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			return in.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static Object readCache(Context context, String name) {
		return readObject(context, name);
	}

	public static Object getCachedObject(Context context, String name) {
		return readObject(context, name);
	}

	/**
	 * 序列化保存对象；obj为null时删除缓存
	 */
	public static void saveObject(Context context, String name, Object obj) {
		if (obj == null) {
			context.deleteFile(name);
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static void writeObject(Context context, String name, Object obj) {
		saveObject(context, name, obj);
	}

	// ------------------------------ 文件 ------------------------------

	/**
	 * 读取文本文件(UTF-8)，失败时返回null
	 */
	public static String readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static void writeFile(String path, String content) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static void ensureDir(Context context, String dir) {
		new File(dir).mkdirs();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (Exception e) {
		}
	}

	// ------------------------------ Toast ------------------------------

	public static void showToast(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Shown on the main thread, so worker threads may call it too.
	 */
	public static void showToast(final Context context, final CharSequence text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static void showToastWithDuration(Context context, CharSequence text, int duration) {
		showToast(context, text, duration);
	}

	// ------------------------------ 屏幕 ------------------------------

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// ------------------------------ 联系人 ------------------------------

	/**
	 * The phone's contacts (SongInfo: index text = pinyin of the name) with their own ringtones,
	 * sorted by that pinyin; names that do not start with a letter come last.
	 */
	public static List getContacts(Context context) {
		ArrayList<SongInfo> contacts = new ArrayList<SongInfo>();
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
				Contacts._ID, Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE }, null, null, null);
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(1) == null ? "" : cursor.getString(1);
			String path = cursor.getString(2);
			android.media.Ringtone sound = path == null ? null
					: RingtoneManager.getRingtone(context, android.net.Uri.parse(path));
			contacts.add(new SongInfo(cursor.getLong(0), ContentUris.withAppendedId(Contacts.CONTENT_URI,
					cursor.getLong(0)), PinyinUtil.toPinyin(name), name, path,
					sound == null ? "默认铃声" : sound.getTitle(context)));
		}
		cursor.close();
		Collections.sort(contacts, new Comparator<SongInfo>() {
			public int compare(SongInfo a, SongInfo b) {
				boolean letterA = a.getArtist().matches("^[A-Za-z].*");
				boolean letterB = b.getArtist().matches("^[A-Za-z].*");
				if (letterA != letterB) {
					return letterA ? -1 : 1;
				}
				return a.getArtist().compareToIgnoreCase(b.getArtist());
			}
		});
		return contacts;
	}
}
