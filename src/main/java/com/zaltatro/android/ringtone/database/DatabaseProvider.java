/*
 * Stores records of installed apps (package, component, title and pinyin search fields) in the
 * installed_app_infos table and serves them through content URIs under the
 * start_assistant_ringtone authority. A private SQLiteOpenHelper creates and upgrades the
 * database, and query, insert, update and delete share it through a static helper set in onCreate.
 * Whole-table URIs act on the rows picked by the caller's selection, while URIs ending in an id
 * add an _id condition. Inserts and updates stamp add_date and modified_date, and applyBatch and
 * bulkInsert run their work inside one transaction.
 */
package com.zaltatro.android.ringtone.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class DatabaseProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;
	/**
	 * Static, so it is shared by every instance of this provider class and replaced whenever
	 * onCreate runs.
	 */
	private static DatabaseHelper dbHelper;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("start_assistant_ringtone", "appinfo", 1);
		uriMatcher.addURI("start_assistant_ringtone", "appinfo/#", 2);
	}

	@Override
	public boolean onCreate() {

		// Building the helper does not open the file; the database is created or upgraded at the
		// first getReadableDatabase or getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());

		return dbHelper != null;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/start_assistant_ringtone.appinfo";
		case 2:
			return "vnd.android.cursor.item/start_assistant_ringtone.appinfo";
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String query = selection;
		String orderBy = sortOrder;
		switch (uriMatcher.match(uri)) {
		// Falls through into case 1 after adding the id condition, so item URIs also get the
		// default ordering. For example, an item URI ending in 7 with selection title=? queries
		// title=? AND _id=7.
		case 2:
			String singleIdQuery = "_id" + "=" + ContentUris.parseId(uri);
			query = TextUtils.isEmpty(query) ? singleIdQuery : query + " AND " + singleIdQuery;
		case 1:
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		// The query runs after the switch so both codes share it; unknown URIs have already thrown
		// by this point.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DatabaseHelper.INSTALLED_APP_INFOS_TABLE_NAME, projection, query, selectionArgs,
				null, null, orderBy);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		int match = uriMatcher.match(uri);
		// Only the table URI accepts inserts; an item URI is rejected before any values are
		// copied.
		switch (match) {
		case 1:
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		ContentValues values = null;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Both timestamps come from one clock reading, so a new row has equal add and modified
		// dates unless the caller set either one.
		long now = System.currentTimeMillis();
		// 若希望客户端来设定该数据，此时便不能再设置值
		if (!values.containsKey("add_date")) {
			values.put("add_date", now);
		}
		// 若希望客户端来设定该数据，此时便不能再设置值
		if (!values.containsKey("modified_date")) {
			values.put("modified_date", now);
		}

		long rowId = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (match) {
		case 1:
			rowId = db.insert(DatabaseHelper.INSTALLED_APP_INFOS_TABLE_NAME, null, values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(AppInfoContract.AppInfo.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		}
		// Reached when db.insert did not return a positive id; callers get an SQLException here,
		// unlike the IllegalArgumentException thrown for an unknown URI.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int effect = 0;
		int match = uriMatcher.match(uri);
		switch (match) {
		case 2:
			long id = ContentUris.parseId(uri);
			// The id condition comes first and the caller's selection is ANDed after it, so id 7
			// with selection title=? gives _id=7 AND title=?; selectionArgs fill only the caller's
			// placeholders.
			String where = "_id" + "=" + id
					+ (TextUtils.isEmpty(selection) ? "" : " AND " + selection);
			effect = db.delete(DatabaseHelper.INSTALLED_APP_INFOS_TABLE_NAME, where, selectionArgs);
			break;
		case 1:
			effect = db.delete(DatabaseHelper.INSTALLED_APP_INFOS_TABLE_NAME, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

		// Notifies the request URI even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return effect;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues contentValues = null;
		if (values == null) {
			contentValues = new ContentValues();
		} else {
			contentValues = new ContentValues(values);
		}

		// modified_date is refreshed on every update unless the caller supplies its own value;
		// add_date is left unchanged.
		if (!contentValues.containsKey("modified_date")) {
			long now = System.currentTimeMillis();
			contentValues.put("modified_date", now);
		}

		int effect = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			effect = db.update(DatabaseHelper.INSTALLED_APP_INFOS_TABLE_NAME, contentValues, selection, selectionArgs);
			break;
		case 2:
			long id = ContentUris.parseId(uri);
			// Builds the same id-first condition as delete.
			String where = "_id" + "=" + id
					+ (TextUtils.isEmpty(selection) ? "" : " AND " + selection);
			effect = db.update(DatabaseHelper.INSTALLED_APP_INFOS_TABLE_NAME, contentValues, where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return effect;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// super.applyBatch calls this provider's insert, update and delete, which get the same
		// database from dbHelper, so every operation joins this transaction. An exception skips
		// setTransactionSuccessful, and endTransaction then rolls all of them back.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentProviderResult[] result = null;
		db.beginTransaction();
		try {
			result = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		// Keeps only the values whose package_name has no stored row yet. All checks run before
		// any insert, so two entries in the same array with the same package_name are both kept. A
		// missing package_name is looked up as the text null, because String.valueOf turns a null
		// reference into that string.
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		for (ContentValues contentValues : values) {
			String where = "package_name" + " = ? ";
			Cursor cursor = query(uri, null, where, new String[] { String.valueOf(contentValues
					.getAsString("package_name")) }, null);
			if (cursor != null) {
				if (cursor.getCount() <= 0) {
					cvs.add(contentValues);
				}
				cursor.close();
			}
		}

		ContentValues[] newValues = new ContentValues[cvs.size()];
		for (int i = 0; i < cvs.size(); i++) {
			newValues[i] = cvs.get(i);
		}
		int num = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// super.bulkInsert calls insert once per kept entry, so the timestamps are stamped
			// there. An SQLException from any insert rolls back the whole batch and propagates;
			// otherwise the count of inserted rows is returned.
			num = super.bulkInsert(uri, newValues);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return num;
	}

	/**
	 * Version 3 of start_assistant.db: onCreate builds the current schema directly, and onUpgrade
	 * brings older files up to it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public static final String INSTALLED_APP_INFOS_TABLE_NAME = "installed_app_infos";

		private static final String DATABASE_NAME = "start_assistant.db";
		private static final int DATABASE_VERSION = 3;

		private Context context;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + INSTALLED_APP_INFOS_TABLE_NAME + " " + "("
					+ "_id INTEGER PRIMARY KEY," + "package_name"
					+ " TEXT," + "component_name TEXT," + "title"
					+ " TEXT," + "pinyin TEXT," + "pinyin_simple"
					+ " TEXT," + "title_extrainfo TEXT,"
					+ "title_extrainfo_simple TEXT,"
					+ "title_pinyin TEXT,"
					+ "add_date INTEGER,"
					+ "modified_date INTEGER" + ");";
			db.execSQL(sql);

			// The index on package_name serves the per-package lookups that bulkInsert makes
			// before inserting.
			String indexSql = "CREATE INDEX idx_app_package_name ON " + INSTALLED_APP_INFOS_TABLE_NAME + " ( "
					+ "package_name" + " );";
			db.execSQL(indexSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade to version 3 first empties the table, then adds title_pinyin if the old
			// schema lacks it; existing rows are not carried over.
			if (newVersion > 2) {
				db.delete(INSTALLED_APP_INFOS_TABLE_NAME, null, null);
				if (!hasColumn(db, INSTALLED_APP_INFOS_TABLE_NAME, "title_pinyin")) {
					db.execSQL("ALTER TABLE " + INSTALLED_APP_INFOS_TABLE_NAME + " ADD COLUMN "
							+ "title_pinyin" + " TEXT;");
				}
			}
		}

		public boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
			boolean result = false;
			Cursor cursor = null;
			try {
				// Finds the table's entry in sqlite_master and tests whether its CREATE statement
				// text contains the column name anywhere, using LIKE, which ignores ASCII case.
				// Any exception leaves the result false.
				String query = "select * from sqlite_master where name = ? " + "and sql like ?";
				cursor = db.rawQuery(query, new String[] { tableName, "%" + columnName + "%" });
				result = null != cursor && cursor.moveToFirst();
			} catch (Exception e) {
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return result;
		}

	}

}
