/*
 * Exposes one SQLite table of color ringtone records through content URIs under the
 * colorringtonedb authority, with the database name, version and schema supplied to
 * BaseContentProvider through its override hooks. Each operation matches the URI, then reads or
 * writes cmm_color_ringtone through the database handle from the base class, and notifies
 * observers so cursors registered by query can refresh after inserts, updates and deletes. Only
 * the whole-table URI is served for data; the single-row pattern is recognised by getType alone.
 */
package com.zaltatro.android.ringtone.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.provider.RingtoneUris;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.framework.component.db.BaseContentProvider;

public class ColorRingtoneProvider extends BaseContentProvider {

	/**
	 * Maps the table URI to code 1 and a URI ending in a numeric row id to code 2; anything else
	 * yields NO_MATCH (-1), which every method below rejects with an IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("colorringtonedb", "cmmcolorringtone", 1);
		uriMatcher.addURI("colorringtonedb", "cmmcolorringtone/#", 2);
	}

	@Override
	protected String getDatabaseName() {
		return "colorringtone.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {
		// Schema for a fresh database; IF NOT EXISTS lets the statement run again without failing
		// when the table is already present.
		String sql = "CREATE TABLE IF NOT EXISTS cmm_color_ringtone "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "musicId TEXT,"
				+ "listenNums LONG,"
				+ "crbtValidity TEXT,"
				+ "price INTEGER,"
				+ "songName TEXT,"
				+ "singerName TEXT,"
				+ "singerId TEXT,"
				+ "crbtListenDir TEXT,"

				+ "listenState INTEGER,"
				+ "filelocalPath TEXT,"
				+ "fileSize LONG,"
				+ "haveRead LONG,"
				+ "downstate INTEGER,"
				+ "fileType TEXT,"
				+ "classid TEXT,"

				+ "ext1 TEXT,"
				+ "ext2 TEXT,"
				+ "ext3 TEXT,"

				+ "createAt INTEGER,"
				+ "modifiedAt INTEGER);";
		Logger.debug("test1232", sql);
		db.execSQL(sql);
	}

	/**
	 * Empty: no migration steps exist for this table.
	 */
	@Override
	protected void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/colorringtonedb.cmmcolorringtone";
		case 2:
			return "vnd.android.cursor.item/colorringtonedb.cmmcolorringtone";
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		SQLiteDatabase db = this.getReadableDb();
		Cursor c = null;
		int match = uriMatcher.match(uri);

		switch (match) {
		case 1: {
			// Rows come back in _id order unless the caller passes a non-empty sortOrder; null and
			// the empty string both fall back to _id.
			c = db.query("cmm_color_ringtone", projection, selection, selectionArgs, null, null,
					TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder);
			// Registers the cursor against the request URI, the same URI that delete and update
			// pass to notifyChange.
			c.setNotificationUri(this.getContext().getContentResolver(), uri);
			return c;
		}
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + match);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		int match = uriMatcher.match(uri);

		// A null argument becomes an empty ContentValues, so db.insert always receives a non-null
		// object.
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		long rowId = 0;
		SQLiteDatabase db = this.getWritableDb();
		switch (match) {
		case 1: {
			// SQLite returns -1 when the insert fails, so only a positive row id produces a result
			// URI.
			rowId = db.insert("cmm_color_ringtone", null, values);
			if (rowId > 0) {
				// The returned and notified URI is built from RingtoneUris.contentUri, not from
				// the request URI; for example, row 5 gives that URI with /5 appended.
				Uri resultUri = ContentUris.withAppendedId(RingtoneUris.contentUri, rowId);
				getContext().getContentResolver().notifyChange(resultUri, null);
				return resultUri;
			}
			break;
		}
		}
		// Reached both for a failed insert and for any URI other than the table URI, so callers
		// see IllegalArgumentException in either case.
		throw new IllegalArgumentException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int rowsDeleted = 0;

		int match = uriMatcher.match(uri);
		SQLiteDatabase db = this.getWritableDb();

		switch (match) {
		case 1: {
			// A null where removes every row; the count of removed rows is returned.
			rowsDeleted = db.delete("cmm_color_ringtone", where, whereArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri + " Matcher : " + match);
		}

		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.getWritableDb();

		ContentValues initValues = values == null ? new ContentValues() : new ContentValues(values);

		int rowsUpdated = 0;
		int match = uriMatcher.match(uri);

		switch (match) {
		case 1:
			// Returns the number of rows changed; the notification below fires even when that
			// number is 0.
			rowsUpdated = db.update("cmm_color_ringtone", initValues, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		return rowsUpdated;
	}
}
