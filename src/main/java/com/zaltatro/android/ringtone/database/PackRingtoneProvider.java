/*
 * Keeps pack ringtone records, each grouping phone, SMS, alarm and rbt tone fields, in a
 * packRingtones table exposed under one content URI. A static SQLiteOpenHelper created in onCreate
 * supplies the database to query, insert, update and delete, which all act on that table with the
 * caller's selection. Write operations notify observers of the URI so cursors from query can
 * refresh. The helper creates the version-3 schema directly and, when upgrading an older file,
 * adds the columns that file lacks.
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

public class PackRingtoneProvider extends ContentProvider {
	
	private static PackRingtoneDatabaseHelper dbHelper;
	
	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 2 is the only registered pattern. For any other URI, insert returns null and update
		// and delete return 0, though update and delete still send a change notification.
		uriMatcher.addURI("com.zaltatro.android.ringtone.packRingtoneProvider", "packRingtones", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch(uriMatcher.match(uri)) {
		case 2 : 
			result = db.delete("packRingtones", selection, selectionArgs);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri resultUri = null;
		switch (uriMatcher.match(uri)) {
		case 2:
			// SQLite returns -1 when the insert fails, which leaves resultUri null.
			long rowId = db.insert("packRingtones", null, values);
			if (rowId > 0) {
				// The result is RingtoneContracts.PackRingtones.CONTENT_URI with the new row id
				// appended; for example, row 12 gives that URI plus /12.
				resultUri = ContentUris.withAppendedId(RingtoneContracts.PackRingtones.CONTENT_URI, rowId); 
				getContext().getContentResolver().notifyChange(resultUri, null);
			}
			break;
		}
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new PackRingtoneDatabaseHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case 2:
			// sortOrder is passed through as given; with null, SQLite chooses the order.
			cursor = db.query("packRingtones", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 2:
			result = db.update("packRingtones", values, selection, selectionArgs);
			break;
		}
		// Notifies the request URI regardless of how many rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
	
	private static class PackRingtoneDatabaseHelper extends SQLiteOpenHelper {
		
		public PackRingtoneDatabaseHelper(Context context) {
			// Database file packringtone.db at version 3; a file stored at version 1 or 2 goes
			// through onUpgrade.
			super(context, "packringtone.db", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// The full version-3 schema already includes packtag, hotOrNew, slotId and ctId, so
			// fresh installs never need the ALTER steps.
			String sql = "CREATE TABLE IF NOT EXISTS packRingtones "
					+ "(_id INTEGER PRIMARY KEY," 
					+ "packRingtoneId INTEGER," 
					+ "headIconMash TEXT,"
					+ "title TEXT,"
					+ "memo TEXT,"
					+ "orderTimes INTEGER,"
					+ "phoneRingtoneId INTEGER,"
					+ "packtag TEXT,"
					+ "hotOrNew INTEGER,"
					+ "slotId INTEGER,"
					+ "ctId INTEGER,"
					+ "sMSRingtoneId INTEGER,"
					+ "alarmRingtoneId INTEGER,"
					+ "rbtRingtoneId INTEGER,"
					+ "phoneRingtoneUrl TEXT,"
					+ "sMSRingtoneUrl TEXT,"
					+ "alarmRingtoneUrl TEXT,"
					+ "rbtRingtoneUrl TEXT,"
					+ "phoneRingtoneName TEXT,"
					+ "sMSRingtoneName TEXT,"
					+ "alarmRingtoneName TEXT,"
					+ "rbtRingtoneName TEXT,"
					+ "phoneRingtoneTime INTEGER,"
					+ "sMSRingtoneTime INTEGER,"
					+ "alarmRingtoneTime INTEGER,"
					+ "rbtRingtoneTime INTEGER,"
					+ "phoneRingtoneSinger TEXT,"
					+ "sMSRingtoneSinger TEXT,"
					+ "alarmRingtoneSinger TEXT,"
					+ "rbtRingtoneSinger TEXT,"
					+ "phoneRingtoneSongSize INTEGER,"
					+ "sMSRingtoneSongSize INTEGER,"
					+ "alarmRingtoneSongSize INTEGER,"
					+ "rbtRingtoneSongSize INTEGER,"
					+ "phoneRingtoneExtname TEXT,"
					+ "sMSRingtoneExtname TEXT,"
					+ "alarmRingtoneExtname TEXT,"
					+ "rbtRingtoneExtname TEXT,"
					+ "phoneRingtoneSongbps INTEGER,"
					+ "sMSRingtoneSongbps INTEGER,"
					+ "alarmRingtoneSongbps INTEGER,"
					+ "rbtRingtoneSongbps INTEGER,"
					+ "status INTEGER,"
					+ "categoryIds TEXT,"
					+ "types TEXT);";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.info("PackRingtoneProvider", "old : " + oldVersion + " new : " + newVersion);
			
			// Steps are keyed on newVersion, not oldVersion, so both blocks run on every upgrade
			// to 3; the hasColumn checks stop a column from being added twice. For example, a
			// table that already has packtag receives only the missing columns.
			if(newVersion > 1) {
				if (!hasColumn(db, "packRingtones", "packtag")) {
					db.execSQL("ALTER TABLE packRingtones ADD COLUMN packtag TEXT");
				}
			}
			
			if(newVersion > 2) {
				if (!hasColumn(db, "packRingtones", "hotOrNew")) {
					db.execSQL("ALTER TABLE packRingtones ADD COLUMN hotOrNew INTEGER");
				}
				if (!hasColumn(db, "packRingtones", "slotId")) {
					db.execSQL("ALTER TABLE packRingtones ADD COLUMN slotId INTEGER");
				}
				if (!hasColumn(db, "packRingtones", "ctId")) {
					db.execSQL("ALTER TABLE packRingtones ADD COLUMN ctId INTEGER");
				}
			}
			
		}
		
		/**
		 * Returns true when sqlite_master holds an entry named tabName whose CREATE text contains
		 * columnName, matched with LIKE; any exception gives false.
		 */
		public static boolean hasColumn(SQLiteDatabase db, String tabName, String columnName) {
		    boolean result = false;
		    Cursor cursor = null;
		    try {
		        String query = "select * from sqlite_master where name = ? " +
		                "and sql like ?";
		        cursor = db.rawQuery(query, new String[]{tabName, "%" + columnName + "%"} );
		        result = null != cursor && cursor.moveToFirst();
		    } catch (Exception ex) {
		        // Leave result as false
		    } finally {
		        if (null != cursor && !cursor.isClosed()) {
		            cursor.close();
		        }
		    }
		    return result;
		}
	}

}
