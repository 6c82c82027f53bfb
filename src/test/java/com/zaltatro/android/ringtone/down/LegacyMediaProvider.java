package com.zaltatro.android.ringtone.down;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's media provider as the app (targetSdk 17) sees it: audio rows keyed by their _data
 * path, any audio MIME type, item uris content://media/<volume>/audio/media/<id>. Robolectric's own
 * fake follows the scoped-storage rules of API 29+ instead (no _data writes, no "audio/*").
 */
public class LegacyMediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
				+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER,"
				+ " artist TEXT, album TEXT, _size INTEGER, duration INTEGER, album_id INTEGER,"
				+ " artist_id INTEGER, _display_name TEXT, track INTEGER)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		return last.matches("\\d+") ? "_id=" + last : selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query("audio", projection, where(uri, selection), where(uri, selection) == selection ? args : null,
				null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		Cursor c = query(uri, new String[] { "mime_type" }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("audio", values, where(uri, selection), where(uri, selection) == selection ? args : null);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("audio", where(uri, selection), where(uri, selection) == selection ? args : null);
	}

	@Override
	public void shutdown() {
		db.close();
	}
}
