/*
 * Keeps rows with search_name and modify_time columns in the ringtoneSearch table of
 * ringtoneSearch.db behind a single matched URI. query, insert, update and delete act only when
 * URI_MATCHER returns 1; otherwise they return null or 0 without touching the database. The open
 * helper is built in onCreate and kept in a static field shared by all calls.
 */
package com.zaltatro.android.ringtone.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.android.ringtone.database.RingtoneContracts.RingtoneCache;
import com.zaltatro.android.ringtone.setting.Logger;

public class RingtoneSearchProvider extends ContentProvider {

	private static SearchDbHelper dbHelper;
	private static final UriMatcher URI_MATCHER;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// Matches only the bare ringtoneSearch path as code 1; a URI with a row id appended
		// matches nothing.
		URI_MATCHER.addURI("com.zaltatro.android.ringtone.RingtoneSearchProvider",
				"ringtoneSearch",
				1);
	}

	/**
	 * A non-static inner class, so each helper keeps a reference to the provider instance that
	 * created it.
	 */
	private class SearchDbHelper extends SQLiteOpenHelper {

		public SearchDbHelper(Context context) {
			super(context, "ringtoneSearch.db",
					null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Logs the statement text under a fixed tag before running it.
			Logger.debug(
					"test111",
					"CREATE TABLE IF NOT EXISTS "
							+ "ringtoneSearch"
							+ " (_id INTEGER PRIMARY KEY,search_name TEXT,modify_time INTEGER);"
							+ "  RingtoneSearchProvider");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "ringtoneSearch"
					+ " (_id INTEGER PRIMARY KEY,search_name TEXT,modify_time INTEGER);");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new SearchDbHelper(getContext());
		// Always true, since a constructor never returns null.
		return dbHelper == null ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		String str = null;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			// Gives
			// "vnd.android.cursor.dir/com.zaltatro.android.ringtone.RingtoneSearchProvider.ringtoneSearch".
			// Unmatched URIs get null.
			str = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"
					+ "com.zaltatro.android.ringtone.RingtoneSearchProvider" + "."
					+ "ringtoneSearch";
			break;
		}
		return str;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// An unmatched URI leaves the cursor null, and null is returned.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case 1:
			cursor = db.query("ringtoneSearch", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = 0;
		Uri result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {
		case 1:
			id = db.insert("ringtoneSearch", null, values);
			// id is -1 when SQLite rejects the row, in which case null is returned and nothing is
			// notified.
			if (id > 0) {
				result = ContentUris.withAppendedId(
						RingtoneCache.CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(result, null);
			}
			break;
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			result = db.delete("ringtoneSearch", selection,
					selectionArgs);
			break;
		}
		// Observers of the request URI are notified even when the URI did not match or no row was
		// deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			result = db.update("ringtoneSearch", values,
					selection, selectionArgs);
			break;
		}
		// Same notification rule as delete.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;

	}
}
