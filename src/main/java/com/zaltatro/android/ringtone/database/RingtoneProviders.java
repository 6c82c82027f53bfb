/*
 * Serves the ringtoneRecord and ringtoneMake tables of ringtones.db under one content provider
 * authority. Each of query, insert, update and delete maps the URI to a table through URI_MATCHER
 * and runs the matching SQLite call on it; unmatched URIs touch no table. The open helper is
 * created in onCreate and kept in a static field, so every call relies on onCreate having run
 * first.
 */
package com.zaltatro.android.ringtone.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.android.ringtone.database.RingtoneContracts.RingtoneMake;
import com.zaltatro.android.ringtone.database.RingtoneContracts.RingtoneRecord;
import com.zaltatro.android.ringtone.setting.Logger;

public class RingtoneProviders extends ContentProvider {

	private static RingtoneDbHelper dbHelper;

	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Code 2 selects ringtoneRecord and 3 selects ringtoneMake in every method below; a path
		// with a row id appended matches neither.
		URI_MATCHER.addURI("com.zaltatro.android.ringtone.ringtoneProviders",
				"ringtoneRecord", 2);
		URI_MATCHER.addURI("com.zaltatro.android.ringtone.ringtoneProviders",
				"ringtoneMake", 3);
	}

	private static class RingtoneDbHelper extends SQLiteOpenHelper {

		public RingtoneDbHelper(Context context) {
			// Database file ringtones.db at version 1; onUpgrade runs only when this number rises.
			super(context, "ringtones.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.info("RingtoneProvider", "createDB");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "ringtoneRecord"
					+ " (_id INTEGER PRIMARY KEY,singer TEXT,song TEXT,"
					+ "song_download_size INTEGER,song_ext TEXT,song_id TEXT,song_total_size INTEGER,song_url TEXT,status INTEGER,"
					+ "duration INTEGER,download_data TEXT,path TEXT,ext1 TEXT,ext2 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "ringtoneMake"
					+ " (_id INTEGER PRIMARY KEY,singer TEXT,song TEXT,"
					+ "song_download_size INTEGER,song_ext TEXT,song_id TEXT,song_total_size INTEGER,song_url TEXT,status INTEGER,"
					+ "duration INTEGER,download_data TEXT,path TEXT,ext1 TEXT,ext2 TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.info("RingtoneProvider", "old : " + oldVersion + " new : "
					+ newVersion);
		}

	}

	@Override
	public boolean onCreate() {
		dbHelper = new RingtoneDbHelper(getContext());
		// Always true, since a constructor never returns null.
		return dbHelper == null ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// An unmatched URI returns a null cursor.
		switch (URI_MATCHER.match(uri)) {
		case 2:
			cursor = db.query("ringtoneRecord", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 3:
			cursor = db.query("ringtoneMake", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		if (cursor != null) {
			// Registers the request URI so later notifyChange calls on it reach the cursor's
			// observers.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Reports no MIME type for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = 0;
		Uri result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case 2:
			id = db.insert("ringtoneRecord", null, values);
			// SQLiteDatabase.insert returns -1 on failure, in which case null is returned and
			// nothing is notified.
			if (id > 0) {
				result = ContentUris.withAppendedId(
						RingtoneRecord.CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(result, null);
			}
			break;
		case 3:
			id = db.insert("ringtoneMake", null, values);
			if (id > 0) {
				result = ContentUris
						.withAppendedId(RingtoneMake.CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(result, null);
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (URI_MATCHER.match(uri)) {
		case 2:
			result = db.delete("ringtoneRecord", selection,
					selectionArgs);
			break;
		case 3:
			result = db.delete("ringtoneMake", selection,
					selectionArgs);
			break;
		default:
			break;
		}
		// The notification is sent even when the URI did not match or no row changed; update below
		// does the same.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (URI_MATCHER.match(uri)) {
		case 2:
			result = db.update("ringtoneRecord", values,
					selection, selectionArgs);
			break;
		case 3:
			result = db.update("ringtoneMake", values,
					selection, selectionArgs);
			break;
		default:
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
}
