/*
 * Gathers static helpers used across the app: connectivity checks, SharedPreferences access,
 * Java-serialised objects in app-private files, whole-file UTF-8 text, toasts posted to the main
 * thread, a pinyin-ordered contact list, screen metrics and angles, and building a Ringtone record
 * from a saved file. The only shared state is the static makeHandler, which setMakeHandler must
 * fill before getMakeHandler returns anything but null. File and object I/O failures are caught
 * and turned into null or a printed stack trace, not thrown.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.zaltatro.android.ringtone.audio.AudioFileFactory;
import com.zaltatro.android.ringtone.model.Ringtone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.zaltatro.android.ringtone.model.SongInfo;

/**
 * 网络状态、偏好设置、对象缓存、Toast 与屏幕尺寸工具。
 * Preferences live in the SharedPreferences file named by the first argument, cached objects in
 * app-private files named by the second; every alias reads and writes the same store.
 */
public class NetworkUtil {
	/**
	 * Action string for the network-state broadcast; isNetworkStateAction compares an intent's
	 * action with it.
	 */
	public static final String NETWORK_STATE_ACTION = "com.zaltatro.android.check_network_state";

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// getActiveNetworkInfo is null with no network at all, for example in airplane mode, which
		// gives false here.
		return info != null && info.isConnected();
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only the type is checked, not isConnected, so a mobile network that is still connecting
		// already counts.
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
		// MODE_PRIVATE keeps the file to this app; a missing key gives defValue, while a key
		// stored as another type throws ClassCastException.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static String getPreference(String file, Context context, String key, String defValue) {
		return getPref(file, context, key, defValue);
	}

	public static String getString(String file, Context context, String key, String defValue) {
		return getPref(file, context, key, defValue);
	}

	public static void putPref(String file, Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when the call returns.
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
		// Stored as an int, so getInt with the same file and key reads it back.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, status).commit();
	}

	// ------------------------------ 对象缓存 ------------------------------

	/**
	 * 读取序列化的对象，没有或读取失败时返回null
	 */
	public static Object readObject(Context context, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			// A corrupt file or a changed class fails here and falls to the general catch, which
			// returns null just like a missing file.
			return in.readObject();
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// close(null) is harmless, which covers the case where opening the file threw before
			// in was assigned.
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
		// Deleting on null makes a later readObject of the same name return null, so save(null)
		// followed by read round-trips to null.
		if (obj == null) {
			context.deleteFile(name);
			return;
		}
		ObjectOutputStream out = null;
		try {
			// openFileOutput truncates any earlier file; if writeObject then fails, a partial file
			// remains and readObject returns null for it.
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
			// Reads in 4096-byte chunks until read gives -1, then decodes all the bytes at once,
			// so a multi-byte character split across chunks still decodes correctly.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, a missing file included, gives null instead of an exception.
			return null;
		} finally {
			close(in);
		}
	}

	public static void writeFile(String path, String content) {
		FileOutputStream out = null;
		try {
			// FileOutputStream replaces the file's contents; the parent folder must already exist,
			// or the open fails and is only printed.
			out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static void ensureDir(Context context, String dir) {
		// mkdirs also creates missing parents; its result is ignored, so a failure shows up only
		// at the first write.
		new File(dir).mkdirs();
	}

	private static void close(java.io.Closeable c) {
		try {
			// Errors on close are swallowed so that a failed close cannot hide the result or
			// exception of the caller's try block.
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
		// Posting even from the main thread delays the toast until the current message has
		// finished.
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

	// ------------------------------ 联系人 ------------------------------

	/**
	 * The phone's contacts sorted by the pinyin of their names, those whose initial is not a letter
	 * last. indexLetter is the initial ("-1" for all when the names cannot be sorted), ringtoneLabel
	 * the title of the contact's own ringtone or "默认铃声".
	 */
	public static List getContacts(Context context) {
		List<SongInfo> contacts = new ArrayList<SongInfo>();
		List<SongInfo> others = new ArrayList<SongInfo>();
		// The projection order fixes the indexes used below: 0 is _id, 1 display_name, 2
		// custom_ringtone.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] {"_id", "display_name", "custom_ringtone"}, null, null, null);
		if (cursor == null) {
			// No cursor means an empty list, never null.
			return contacts;
		}
		boolean sorted = true;
		try {
			cursor = new PinyinSortedCursor(cursor, "display_name");
		} catch (Exception e) {
			// On failure cursor still refers to the unsorted query, so the loop runs in provider
			// order and every contact is marked "-1".
			sorted = false;
		}
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			SongInfo info = new SongInfo();
			info.setContactId(cursor.getLong(0));
			info.setUri(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, info.getContactId()));
			info.setTitle(cursor.getString(1));
			info.setRingtoneUri(cursor.getString(2));
			info.setRingtoneLabel("默认铃声");
			if (info.getRingtoneUri() != null) {
				// A second query per contact that has its own ringtone; if that uri returns no
				// row, the label stays "默认铃声".
				Cursor ringtone = context.getContentResolver().query(Uri.parse(info.getRingtoneUri()),
						new String[] {"title"}, null, null, null);
				if (ringtone != null && ringtone.moveToFirst()) {
					info.setRingtoneLabel(ringtone.getString(0));
				}
				if (ringtone != null) {
					ringtone.close();
				}
			}
			String initial = sorted ? PinyinUtil.toPinyinInitials(PinyinUtil.toPinyin(info.getTitle())) : "-1";
			// Keeps the first character of the initials: for example "Li Ming" with initials "LM"
			// gives "L"; empty initials give "", and unsorted rows keep "-1".
			info.setIndexLetter(sorted && initial.length() > 0 ? initial.substring(0, 1) : initial);
			// Lower-case letters also match, while "-1", "" or a digit go to others, so an
			// unsorted run puts everyone in others.
			if (info.getIndexLetter().matches("[A-Za-z]")) {
				contacts.add(info);
			} else {
				others.add(info);
			}
		}
		cursor.close();
		// Both lists keep cursor order, so letter contacts come first in pinyin order, followed by
		// the rest.
		contacts.addAll(others);
		return contacts;
	}

	// ------------------------------ 屏幕 ------------------------------

	public static int dip2px(Context context, float dp) {
		// Rounds half up: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		// Uses the current orientation's metrics, so width and height swap after a rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Clockwise angle in degrees 0..359 from 12 o'clock of a point relative to the centre, y up:
	 * the ring cutter compares it with its marker angles.
	 */
	public static int getDistance(Point point) {
		// atan2(x, y) measures from the positive y axis toward positive x: (1,0) gives 90, (0,-1)
		// gives 180, (-1,0) gives -90.
		int angle = (int) Math.toDegrees(Math.atan2(point.x, point.y));
		// Negative angles are shifted into range, so -90 becomes 270; the int cast truncates
		// toward zero first, so -0.4 gives 0.
		return angle < 0 ? angle + 360 : angle;
	}

	// ------------------------------ 自制铃声 ------------------------------

	private static Handler makeHandler;

	/** The cutter's handler, for the naming screen to send the save (message 3) to. */
	public static void setMakeHandler(Handler handler) {
		// One static slot: the last handler set replaces any earlier one, and it stays referenced
		// until replaced.
		makeHandler = handler;
	}

	public static Handler getMakeHandler() {
		return makeHandler;
	}

	/**
	 * A made ringtone: the saved file at path, named title. Its file name, unique in the ringtone
	 * folder thanks to the time tail, is its id.
	 */
	public static Ringtone createRingtone(String path, String title, String tail) {
		File file = new File(path);
		Ringtone ringtone = new Ringtone();
		ringtone.setId(file.getName());
		ringtone.setSong(title);
		ringtone.setPath(path);
		// Takes the text after the last dot: "/sd/bell/a_1.mp3" gives "mp3", while a path without
		// a dot yields the whole path.
		ringtone.setExt(path.substring(path.lastIndexOf('.') + 1));
		// length() is 0 when the file does not exist.
		ringtone.setSize(file.length());
		ringtone.setStatus(1);
		try {
			// Any failure to open or read the audio leaves the duration unset and still returns
			// the ringtone.
			ringtone.setDuration(AudioFileFactory.create(path, null).getDuration() / 1000);
		} catch (Exception e) {
		}
		return ringtone;
	}
}
