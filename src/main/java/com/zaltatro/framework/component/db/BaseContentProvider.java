/*
 * Abstract content provider that opens one SQLite database through a private SQLiteOpenHelper.
 * Subclasses supply the database name and version. onCreate only builds the helper. The database
 * is opened on demand through getReadableDb or getWritableDb. At that point the helper's onCreate
 * or onUpgrade may run and hand off to onCreateTables or onUpgradeTables. The SQL strings built
 * inside the helper are passed only to Logger.log, so the schema itself comes from the subclass
 * hooks.
 */
package com.zaltatro.framework.component.db;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.android.ringtone.setting.Logger;

public abstract class BaseContentProvider extends ContentProvider {
	
    /**
     * Static and not final, and baseUri is computed from it when the class initializes, so
     * reassigning authority later leaves baseUri unchanged.
     */
    public static String authority = "colorringtonedb";
    
    public static String baseUri = "content://" + authority + "/";

    private class DatabaseHelper extends SQLiteOpenHelper {
        
        /**
         * Construct a new dbHelper
         * 
         */
        public DatabaseHelper(Context context) {
            // The name and version are read once, here. If the version is raised, onUpgrade runs
            // the next time the database is opened.
            super(context, BaseContentProvider.this.getDatabaseName(), null, getDatabaseVersion());
            String createSql = "CREATE TABLE IF NOT EXISTS cmm_color_ringtone ("
    		+ "_id INTEGER PRIMARY KEY," + "musicId TEXT,"
    		+ "listenNums LONG," + "crbtValidity TEXT," + "price INTEGER,"
    		+ "songName TEXT," + "singerName TEXT," + "singerId TEXT,"
    		+ "crbtListenDir TEXT," + "listenState INTEGER,"
    		+ "filelocalPath TEXT," + "fileSize LONG," + "haveRead LONG,"
    		+ "downstate INTEGER," + "fileType TEXT," + "classid TEXT,"
    		+ "ext1 TEXT," + "ext2 TEXT," + "ext3 TEXT,"
    		+ "createAt INTEGER," + "modifiedAt INTEGER" + ");";
            Logger.log("test111",createSql);
        }
        
        /**
         * 当建立数据库表时，调用此方法
         */
        public void onCreate(SQLiteDatabase db) {
            String createSql = "CREATE TABLE IF NOT EXISTS cmm_color_ringtone ("
    		+ "_id INTEGER PRIMARY KEY," + "musicId TEXT,"
    		+ "listenNums LONG," + "crbtValidity TEXT," + "price INTEGER,"
    		+ "songName TEXT," + "singerName TEXT," + "singerId TEXT,"
    		+ "crbtListenDir TEXT," + "listenState INTEGER,"
    		+ "filelocalPath TEXT," + "fileSize LONG," + "haveRead LONG,"
    		+ "downstate INTEGER," + "fileType TEXT," + "classid TEXT,"
    		+ "ext1 TEXT," + "ext2 TEXT," + "ext3 TEXT,"
    		+ "createAt INTEGER," + "modifiedAt INTEGER" + ");";
            Logger.log("test222",createSql);
            // Runs only when the database file does not exist yet, so tables must be created in
            // the subclass hook.
            onCreateTables(db);
        }
        
        /**
         * 当数据库版本升级时、调用此方法
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String upgradeSql = "CREATE TABLE IF NOT EXISTS cmm_color_ringtone ("
    		+ "_id INTEGER PRIMARY KEY," + "musicId TEXT,"
    		+ "listenNums LONG," + "crbtValidity TEXT," + "price INTEGER,"
    		+ "songName TEXT," + "singerName TEXT," + "singerId TEXT,"
    		+ "crbtListenDir TEXT," + "listenState INTEGER,"
    		+ "filelocalPath TEXT," + "fileSize LONG," + "haveRead LONG,"
    		+ "downstate INTEGER," + "fileType TEXT," + "classid TEXT,"
    		+ "ext1 TEXT," + "ext2 TEXT," + "ext3 TEXT,"
    		+ "createAt INTEGER," + "modifiedAt INTEGER" + ");";
            Logger.log("test333",upgradeSql);
            // Receives the stored version and getDatabaseVersion, for example 1 and 2, and leaves
            // the migration steps to the subclass.
            onUpgradeTables(db, oldVersion, newVersion);
        }
    }
    
    private DatabaseHelper dbHelper;

    /**
     * 初始化
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // Building the helper does not open the database, so this returns true whenever the
        // constructor completes.
        return (dbHelper == null) ? false : true;
    }
    
    protected SQLiteDatabase getReadableDb() {
        // Opens or creates the database on first call, which may trigger the create or upgrade
        // hooks. The provider's onCreate must have run first, or dbHelper is null.
        return dbHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    
    protected abstract String getDatabaseName();

    /**
     * 当建立数据库表时，调用此方法
     */
    protected abstract void onCreateTables(SQLiteDatabase db);
    
    /**
     * 当数据库版本升级时，调用此方法
     */
    protected abstract void onUpgradeTables(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    protected abstract int getDatabaseVersion();


}
