/*
 * Makes an audio file the device's default ringtone, notification sound or alarm. Each public
 * setter is static synchronized and hands off to a retry method. That method writes the file into
 * MediaStore, updating the row RingtoneDatabase finds or inserting a new one, and sets the
 * resulting URI as the default through RingtoneManager. It then reports success to
 * RingtoneStatistic and MobclickAgent events. Failures are caught and retried rather than
 * rethrown. insertMediaUri separately registers a file as a ringtone and returns its URI without
 * setting any default.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.statistic.RingtoneStatistic;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SystemRingtoneSetter {

	/**
	 * Attempt budget shared by all three setters; it is passed by value, so each set call starts
	 * again from this number.
	 */
	private static int retryCount = 3;

	/**
	 * Synchronized on the class like setRingtone and setNotification, so calls from background
	 * threads such as StateThread run their MediaStore work one at a time.
	 */
	public synchronized static void setAlarm(Context context, Ringtone ringtone) {
		setAlarmWithRetry(context, ringtone, retryCount);
	}

	private static void setAlarmWithRetry(Context context, Ringtone ringtone,
			int retryCount) {
		// retryCount is the number of attempts left: from the default 3, a failure recurses with
		// 2, then 1, then 0, and the call with 0 only records a failed set, so at most three
		// writes are tried. The error event is sent after the recursive call returns, so the
		// events arrive innermost first with counts 0, 1, 2.
		if (retryCount > 0) {
			retryCount--;
			try {
				setAlarmToMediaStore(context, ringtone.getPath(),
						ringtone.getSong());
				if (ringtone.isFromPush()) {
					if (ringtone.isPack()) {
						MobclickAgent.onEvent(context,
								"pack_set_success_from_push");
					} else {
						MobclickAgent.onEvent(context,
								"msg_set_success_count_from_push");
					}
				} else {
					if (ringtone.getBanner() != null) {
						MobclickAgent.onEvent(
								context,
								"banner_set_success_count",
								ringtone.getBanner());
					}
				}
				RingtoneStatistic.recordSetResult(context, ringtone.getSong(),
						true);
				MobclickAgent.onEvent(context, "settingsuccess", "闹钟");
			} catch (Exception e) {
				setAlarmWithRetry(context, ringtone, retryCount);
				MobclickAgent.onEvent(context, "setRingMsgError_try_Detail",
						retryCount + "次:");
			} catch (Error e) {
				setAlarmWithRetry(context, ringtone, retryCount);
				MobclickAgent.onEvent(context, "setRingMsgError_try_Detail",
						retryCount + "次:");
			}
		} else {
			RingtoneStatistic.recordSetResult(context, ringtone.getSong(),
					false);
		}
	}

	/**
	 * The path is made absolute so the DATA column and the RingtoneDatabase lookup use the same
	 * form. A found row (id > 0) is updated in the external audio table and addressed by its id.
	 * Otherwise a new row is inserted into the table getContentUriForPath picks, and the URI
	 * insert returns becomes the alarm default.
	 */
	private static void setAlarmToMediaStore(Context context, String path,
			String name) {
		File k = new File(path);
		ContentValues values_base = new ContentValues();
		values_base.put(MediaColumns.DATA, k.getAbsolutePath());
		values_base.put(MediaColumns.TITLE, name);
		values_base.put(Media.MIME_TYPE, "audio/*");
		values_base.put(Media.IS_ALARM, true);
		Uri base_uri = Media.getContentUriForPath(k.getAbsolutePath());
		Logger.log("ringdevSetting",
				"setAlert Uri uri = MediaStore.Audio.Media.getContentUriForPath,uri="
						+ base_uri.toString());

		long id = RingtoneDatabase.getMediaIdByPath(context,
				k.getAbsolutePath());
		Logger.log("ringdevSetting",
				"setAlert long id = DBOperation.getSysIdAlbumIdByPath,id=" + id);
		Uri id_uri = null;
		Uri newUri = null;
		if (id > 0) {
			id_uri = ContentUris.withAppendedId(
					Media.EXTERNAL_CONTENT_URI, id);
			Logger.log("ringdevSetting",
					"setAlert newUri = ContentUris.withAppendedId,newUri="
							+ id_uri.toString());
			context.getContentResolver().update(
					Media.EXTERNAL_CONTENT_URI, values_base, Media._ID + "=?",
					new String[] { String.valueOf(id) });
			newUri = id_uri;
			Logger.log("ringdevSetting",
					"setAlert context.getContentResolver().update");
		} else {
			newUri = context.getContentResolver().insert(base_uri, values_base);
			Logger.log("ringdevSetting",
					"setAlert newUri = context.getContentResolver().insert,newUri="
							+ newUri);
		}
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_ALARM, newUri);
		Logger.log("ringdevSetting",
				"setAlert RingtoneManager.setActualDefaultRingtoneUri ok");
	}

	public synchronized static void setRingtone(Context context,
			Ringtone ringtone) {
		setRingtoneWithRetry(context, ringtone, retryCount);
	}

	private static void setRingtoneWithRetry(Context context,
			Ringtone ringtone, int retryCount) {
		if (retryCount > 0) {
			retryCount--;
			try {
				setRingtoneToMediaStore(context, ringtone.getPath(),
						ringtone.getSong());
				if (ringtone.isFromPush()) {
					if (ringtone.isPack()) {
						MobclickAgent.onEvent(context,
								"pack_set_success_from_push");
					} else {
						MobclickAgent.onEvent(context,
								"msg_set_success_count_from_push");
					}
				} else {
					if (ringtone.getBanner() != null) {
						MobclickAgent.onEvent(
								context,
								"banner_set_success_count",
								ringtone.getBanner());
					}
				}
				RingtoneStatistic.recordSetResult(context, ringtone.getSong(),
						true);
				MobclickAgent.onEvent(context, "settingsuccess", "来电");
			} catch (Exception e) {
				setRingtoneWithRetry(context, ringtone, retryCount);
				MobclickAgent.onEvent(context, "setRingMsgError_try_Detail",
						retryCount + "次:");
			} catch (Error e) {
				setRingtoneWithRetry(context, ringtone, retryCount);
				MobclickAgent.onEvent(context, "setRingMsgError_try_Detail",
						retryCount + "次:");
			}
		} else {
			RingtoneStatistic.recordSetResult(context, ringtone.getSong(),
					false);
		}
	}

	/**
	 * Same flow as setAlarmToMediaStore, but the row is flagged IS_RINGTONE and IS_MUSIC and the
	 * URI becomes the TYPE_RINGTONE default.
	 */
	private static void setRingtoneToMediaStore(Context context, String path,
			String name) {
		File k = new File(path);
		ContentValues values_base = new ContentValues();
		values_base.put(MediaColumns.DATA, k.getAbsolutePath());
		values_base.put(MediaColumns.TITLE, name);
		values_base.put(MediaColumns.TITLE, name);
		values_base.put(Media.MIME_TYPE, "audio/*");
		values_base.put(Media.IS_RINGTONE, true);
		values_base.put(Media.IS_MUSIC, true);
		Uri base_uri = Media.getContentUriForPath(k.getAbsolutePath());
		Logger.log("ringdevSetting",
				"setCall Uri uri = MediaStore.Audio.Media.getContentUriForPath,uri="
						+ base_uri.toString());

		long id = RingtoneDatabase.getMediaIdByPath(context,
				k.getAbsolutePath());
		Logger.log("ringdevSetting",
				"setCall long id = DBOperation.getSysIdAlbumIdByPath,id=" + id);
		Uri id_uri = null;
		Uri newUri = null;
		if (id > 0) {
			id_uri = ContentUris.withAppendedId(
					Media.EXTERNAL_CONTENT_URI, id);
			Logger.log("ringdevSetting",
					"setCall newUri = ContentUris.withAppendedId,newUri="
							+ id_uri.toString());
			context.getContentResolver().update(
					Media.EXTERNAL_CONTENT_URI, values_base, Media._ID + "=?",
					new String[] { String.valueOf(id) });
			newUri = id_uri;
			Logger.log("ringdevSetting",
					"setCall context.getContentResolver().update");
		} else {
			newUri = context.getContentResolver().insert(base_uri, values_base);
			Logger.log("ringdevSetting",
					"setCall newUri = context.getContentResolver().insert,newUri="
							+ newUri);
		}
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, newUri);
		Logger.log("ringdevSetting",
				"setCall RingtoneManager.setActualDefaultRingtoneUri ok");
	}

	/**
	 * Looks the path up in the audio table getContentUriForPath picks. With no row it inserts one
	 * flagged as ringtone only, and with rows it reuses an existing id. In both cases it then
	 * rewrites the flags on every row with that path. It returns null when the query cursor is
	 * null or insert returns null.
	 */
	public static Uri insertMediaUri(Context context, Ringtone r) {
		Uri uri = null;
		ContentValues values = new ContentValues();
		values.put(MediaColumns.DATA, r.getPath());
		values.put(MediaColumns.TITLE, r.getSong());
		// Set the MIME type
		values.put(Media.MIME_TYPE, "audio/*");

		values.put(Media.IS_RINGTONE, true);
		values.put(Media.IS_NOTIFICATION, false);
		values.put(Media.IS_ALARM, false);
		values.put(Media.IS_MUSIC, false);

		Uri base_uri = Media.getContentUriForPath(r.getPath());

		Cursor c = context.getContentResolver().query(base_uri, null,
				MediaColumns.DATA + "=?", new String[] { r.getPath() }, null);

		if (c != null) {
			// A failed moveToFirst already means no rows; a successful one places the cursor on
			// row 0 for the loop below.
			if (!c.moveToFirst() || c.getCount() <= 0) {
				uri = context.getContentResolver().insert(base_uri, values);
			} else {
				// 取最后一条记录的首列作为媒体Id
				String newId = "";
				// The loop ends when getPosition reaches getCount, past the last row; with two
				// rows it reads positions 0 and 1, so newId comes from row 1. Long.valueOf needs
				// that column to hold numeric text.
				while (c.getPosition() != c.getCount()) {
					newId = c.getString(0);
					c.moveToNext();
				}
				uri = ContentUris.withAppendedId(base_uri,
						Long.valueOf(newId));
			}
		}
		// The update runs after either branch, so an existing row also gets the ringtone-only
		// flags; it runs even when the cursor was null.
		context.getContentResolver().update(base_uri, values,
				MediaColumns.DATA + "=?", new String[] { r.getPath() });
		return uri;

	}

	public synchronized static void setNotification(Context context,
			Ringtone ringtone) {
		setNotificationWithRetry(context, ringtone, retryCount);
	}

	private static void setNotificationWithRetry(Context context,
			Ringtone ringtone, int retryCount) {
		if (retryCount > 0) {
			retryCount--;
			try {
				setNotificationToMediaStore(context, ringtone.getPath(),
						ringtone.getSong());
				// Unlike the other two setters, the success event is sent before the push and
				// banner events and the statistics record.
				MobclickAgent.onEvent(context, "settingsuccess", "短信");
				if (ringtone.isFromPush()) {
					if (ringtone.isPack()) {
						MobclickAgent.onEvent(context,
								"pack_set_success_from_push");
					} else {
						MobclickAgent.onEvent(context,
								"msg_set_success_count_from_push");
					}
				} else {
					if (ringtone.getBanner() != null) {
						MobclickAgent.onEvent(
								context,
								"banner_set_success_count",
								ringtone.getBanner());
					}
				}
				RingtoneStatistic.recordSetResult(context, ringtone.getSong(),
						true);
			} catch (Exception e) {
				setNotificationWithRetry(context, ringtone, retryCount);
				MobclickAgent.onEvent(context, "setRingMsgError_try_Detail",
						retryCount + "次:");
			} catch (Error e) {
				setNotificationWithRetry(context, ringtone, retryCount);
				MobclickAgent.onEvent(context, "setRingMsgError_try_Detail",
						retryCount + "次:");
			}
		} else {
			RingtoneStatistic.recordSetResult(context, ringtone.getSong(),
					false);
		}

	}

	/**
	 * Same flow as the other two MediaStore writers, with IS_NOTIFICATION and TYPE_NOTIFICATION,
	 * but without log lines.
	 */
	private static void setNotificationToMediaStore(Context context,
			String path, String name) {
		File k = new File(path);
		ContentValues values_base = new ContentValues();
		values_base.put(MediaColumns.DATA, k.getAbsolutePath());
		values_base.put(MediaColumns.TITLE, name);
		values_base.put(Media.MIME_TYPE, "audio/*");
		values_base.put(Media.IS_NOTIFICATION, true);
		Uri base_uri = Media.getContentUriForPath(k.getAbsolutePath());
		long id = RingtoneDatabase.getMediaIdByPath(context,
				k.getAbsolutePath());
		Uri id_uri = null;
		Uri newUri = null;
		if (id > 0) {
			id_uri = ContentUris.withAppendedId(
					Media.EXTERNAL_CONTENT_URI, id);
			context.getContentResolver().update(
					Media.EXTERNAL_CONTENT_URI, values_base, Media._ID + "=?",
					new String[] { String.valueOf(id) });
			newUri = id_uri;
		} else {
			newUri = context.getContentResolver().insert(base_uri, values_base);
		}
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION, newUri);
	}

}
