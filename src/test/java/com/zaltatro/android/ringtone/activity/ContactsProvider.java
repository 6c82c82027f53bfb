package com.zaltatro.android.ringtone.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's contacts as the app sees them: rows of content://com.android.contacts/contacts with
 * _id, display_name and custom_ringtone, each row also at .../contacts/<id>.
 */
public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		return last.matches("\\d+") ? "_id=" + last : selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query("contacts", projection, where(uri, selection), where(uri, selection) == selection ? args : null,
				null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("contacts", values, where(uri, selection), where(uri, selection) == selection ? args : null);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("contacts", where(uri, selection), where(uri, selection) == selection ? args : null);
	}
}
