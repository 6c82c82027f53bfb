/*
 * Stores downloaded ringtone records in two tables with identical columns, ringtones and
 * ringtoneCache, and serves them under one authority with one path per table. Each query, insert,
 * update and delete picks the table from the URI match code, then runs the caller's arguments
 * unchanged against the database from a static SQLiteOpenHelper created in onCreate. Writes notify
 * observers of the request or new-row URI. The schema is at version 1, and upgrades only log.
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

import com.zaltatro.android.ringtone.setting.Logger;

public class RingtoneProvider extends ContentProvider {
	
	/**
	 * Static, so every instance of this class shares the helper last built by onCreate.
	 */
	private static RingtoneDatabaseHelper dbHelper;
	
	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 0 selects ringtones and code 1 selects ringtoneCache; the methods below switch on
		// these codes, and any other URI matches neither case.
		uriMatcher.addURI("com.zaltatro.android.ringtone.ringtoneProvider", "ringtones", 0);
		uriMatcher.addURI("com.zaltatro.android.ringtone.ringtoneProvider", "ringtoneCache", 1);    
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new RingtoneDatabaseHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case 0:
			// Projection, selection and sortOrder go straight to SQLite, with no default ordering
			// applied.
			cursor = db.query("ringtones", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 1: 
			cursor = db.query("ringtoneCache", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
	
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri)) {
		case 0:
			// A positive row id builds the result from the contract URI of the same table; for
			// example, row 3 in ringtoneCache gives RingtoneContracts.RingtoneCache.CONTENT_URI
			// plus /3. A failed insert returns -1 and falls out of the switch.
			long rowId = db.insert("ringtones", null, values);
			if (rowId > 0) {
				Uri resultUri = ContentUris.withAppendedId(RingtoneContracts.Ringtones.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(resultUri, null);
				return resultUri;
			}
			break;
		case 1:
			long rowIdCache = db.insert("ringtoneCache", null, values);
			if (rowIdCache > 0) {
				Uri resultUri = ContentUris.withAppendedId(RingtoneContracts.RingtoneCache.CONTENT_URI, rowIdCache);
				getContext().getContentResolver().notifyChange(resultUri, null);
				return resultUri;
			}
			break;
		}
		
		// Null here means either a failed insert or a URI outside both patterns.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 0:
			result = db.delete("ringtones", selection, selectionArgs);
			break;
		case 1:
			result = db.delete("ringtoneCache", selection, selectionArgs);
			break;
		}
		// The notification goes out even when the URI matched no table and nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 0:
			result = db.update("ringtones", values, selection, selectionArgs);
			break;
		case 1:
			result = db.update("ringtoneCache", values, selection, selectionArgs);
			break;
		}
		// As in delete, the request URI is notified whatever the row count.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
	
	private static class RingtoneDatabaseHelper extends SQLiteOpenHelper {

		public RingtoneDatabaseHelper(Context context) {
			// File ringtone.db at version 1; onUpgrade only logs, so raising this number alone
			// would change no table.
			super(context, "ringtone.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.info("RingtoneProvider", "createDB");
			
			String sql = "CREATE TABLE IF NOT EXISTS ringtones "
					+ "(_id INTEGER PRIMARY KEY," 
					+ "singer TEXT,"
					+ "song TEXT,"
					+ "song_download_size INTEGER,"
					+ "song_ext TEXT,"
					+ "song_id TEXT,"
					+ "song_total_size INTEGER,"
					+ "song_url TEXT,"
					+ "status INTEGER,"
					+ "duration INTEGER,"
					+ "download_data TEXT,"
					+ "path TEXT,"
					+ "ext1 TEXT,"
					+ "ext2 TEXT);";
			db.execSQL(sql);
			
			// The second table repeats the first table's columns exactly, and both are created in
			// the same onCreate run.
			sql = "CREATE TABLE IF NOT EXISTS ringtoneCache "
					+ "(_id INTEGER PRIMARY KEY," 
					+ "singer TEXT,"
					+ "song TEXT,"
					+ "song_download_size INTEGER,"
					+ "song_ext TEXT,"
					+ "song_id TEXT,"
					+ "song_total_size INTEGER,"
					+ "song_url TEXT,"
					+ "status INTEGER,"
					+ "duration INTEGER,"
					+ "download_data TEXT,"
					+ "path TEXT,"
					+ "ext1 TEXT,"
					+ "ext2 TEXT);";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Logs both version numbers and changes nothing.
			Logger.info("RingtoneProvider", "old : " + oldVersion + " new : " + newVersion);
		}
		
	}

}
