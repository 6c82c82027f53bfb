/*
 * Reads and writes ringtone data through the app's ContentResolver tables (Ringtones,
 * RingtoneRecord, RingtoneMake, RingtoneCache, PackRingtones and RingtoneSearch) and does one
 * MediaStore lookup, all as static helpers. Each helper builds a selection, runs a query, copies
 * cursor columns onto Ringtone, PackRingtone or PlayHistory objects, and closes the cursor.
 * Single-row lookups match on song_id, path or song title and read only the first matching row,
 * while list reads walk every row. A status of 1 marks a finished entry: getDownloadPercent
 * reports it as 100, and the getLocalPath getters return a path only for such rows. Ringtone
 * writes stamp download_data with the current time; savePackRingtone reads first to choose between
 * insert and update, and insertRecentSearch trims the history before adding.
 */
package com.zaltatro.android.ringtone.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PlayHistory;
import com.zaltatro.android.ringtone.model.Ringtone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对数据库的操作类，操作有：插入，删除，更新和查询
 *
 */
public class RingtoneDatabase {

    /**
     * Projection for the MediaStore audio query in getMediaIdByPath; only the _id column is read
     * back from it. The array is public, static and not final, so any caller can replace or edit
     * it and change what that query selects.
     */
    public static String[] SONG_COLUMNS = new String[] {
        "_id", "artist", "album", "title", "_size", "duration", "mime_type", "album_id", "artist_id", "_display_name", "_data", "track"};

    /**
     * Returns song_download_size of the first Ringtones row whose song_id matches, or -1 when the
     * query yields no cursor or no rows. getCount() is checked before moveToNext(), so an empty
     * cursor skips the try and falls through to the close below.
     */
    public static int getDownloadSize(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                // The return value is computed before the finally runs, so the cursor is closed
                // after the size is read and the value is still returned.
                return aCursor.getInt(aCursor.getColumnIndex("song_download_size"));
            } finally {
                aCursor.close();
            }
        }
        // Reached only when the cursor is null or empty; on the success path the finally above has
        // already closed it, so no cursor is closed twice.
        if (null != aCursor) {
            aCursor.close();
        }
        return -1;
    }

    /**
     * Reports download progress as a whole percent from the first Ringtones row for song_id, or -1
     * when no row exists.
     */
    public static int getDownloadPercent(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                int status = aCursor.getInt(aCursor.getColumnIndex("status"));
                // Status 1 short-circuits to 100 without reading the sizes, so a finished row
                // reports complete whatever its stored sizes are.
                if (status == 1) {
                    return 100;
                }
                int downloadSize = aCursor.getInt(aCursor.getColumnIndex("song_download_size"));
                int totalSize = aCursor.getInt(aCursor.getColumnIndex("song_total_size"));
                // Integer division rounds down: 512 of 2048 bytes gives 51200 / 2048 = 25, and
                // 2047 of 2048 gives 99 rather than 100. The product downloadSize * 100 is an int,
                // so it stays exact only while downloadSize is at most 21474836.
                return downloadSize * 100 / totalSize;
            } finally {
                aCursor.close();
            }
        }
        if (null != aCursor) {
            aCursor.close();
        }
        return -1;
    }

    /**
     * Returns the path column of the first Ringtones row for song_id whatever its status, unlike
     * getLocalPath. Returns an empty string when no row matches.
     */
    public static String getSongPath(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                return aCursor.getString(aCursor.getColumnIndex("path"));
            } finally {
                aCursor.close();
            }
        }
        if (null != aCursor) {
            aCursor.close();
        }
        return "";
    }

    /**
     * Looks up RingtoneRecord by title and returns that same title when a row exists, else an
     * empty string. getSongsByStatus uses the result as a membership test for whether a title is
     * already recorded.
     */
    public static String getSongName(Context context, String song) {
        String where = "song = ?";
        String[] selectionArgs = {song};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.RingtoneRecord.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                return aCursor.getString(aCursor.getColumnIndex("song"));
            } finally {
                aCursor.close();
            }
        }
        if (null != aCursor) {
            aCursor.close();
        }
        return "";
    }

    /**
     * Returns the path of the first Ringtones row for song_id only when that row's status is 1. A
     * row with any other status, or no row at all, gives an empty string.
     */
    public static String getLocalPath(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        // The finally closes the cursor on both the status-1 return and the fall-through, and the
        // else branch closes an empty cursor, so every non-null cursor is closed exactly once.
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                // Any status other than 1 leaves the try without returning, passes through the
                // finally, and ends at the empty-string return.
                int status = aCursor.getInt(aCursor.getColumnIndex("status"));
                if (status == 1) {
                    return aCursor.getString(aCursor.getColumnIndex("path"));
                }
            } finally {
                aCursor.close();
            }
        } else if (null != aCursor) {
            aCursor.close();
        }
        return "";
    }

    /**
     * Same status-1 path lookup as getLocalPath, but against the RingtoneRecord table.
     */
    public static String getLocalPathFromRecord(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.RingtoneRecord.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                int status = aCursor.getInt(aCursor.getColumnIndex("status"));
                if (status == 1) {
                    return aCursor.getString(aCursor.getColumnIndex("path"));
                }
            } finally {
                aCursor.close();
            }
        } else if (null != aCursor) {
            aCursor.close();
        }
        return "";
    }

    /**
     * Same status-1 path lookup, against the RingtoneMake table that the made-ringtone helpers
     * below write to.
     */
    public static String getLocalPathOfMadeRingtone(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.RingtoneMake.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                int status = aCursor.getInt(aCursor.getColumnIndex("status"));
                if (status == 1) {
                    return aCursor.getString(aCursor.getColumnIndex("path"));
                }
            } finally {
                aCursor.close();
            }
        } else if (null != aCursor) {
            aCursor.close();
        }
        return "";
    }

    /**
     * Same status-1 path lookup against the RingtoneCache table. Its path column is written from
     * getCachePath by insertCache and updateCache, not from getPath.
     */
    public static String getLocalPathFromCache(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor aCursor = cr.query(RingtoneContracts.RingtoneCache.CONTENT_URI, null, where, selectionArgs, null);
        if (null != aCursor && aCursor.getCount() > 0 && aCursor.moveToNext()) {
            try {
                int status = aCursor.getInt(aCursor.getColumnIndex("status"));
                if (status == 1) {
                    return aCursor.getString(aCursor.getColumnIndex("path"));
                }
            } finally {
                aCursor.close();
            }
        } else if (null != aCursor) {
            aCursor.close();
        }
        return "";
    }

    //从 Ringtones 表中删除Ringtone
    public static void deleteRingtoneByPath(Context context, String path) {
        String where = "path = ?";
        String[] selectionArgs = {path};
        ContentResolver cr = context.getContentResolver();
        // The row is removed first and the file second; every Ringtones row with this exact path
        // string goes.
        cr.delete(RingtoneContracts.Ringtones.CONTENT_URI, where, selectionArgs);
        File file = new File(path);
        // isFile is false for directories and for missing paths, so the file step is skipped
        // without error when nothing is on disk.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Same as deleteRingtoneByPath but for the RingtoneMake table: matching rows first, then the
     * file if a regular file exists at that path.
     */
    public static void deleteMadeRingtoneByPath(Context context, String path) {
        String where = "path = ?";
        String[] selectionArgs = {path};
        ContentResolver cr = context.getContentResolver();
        cr.delete(RingtoneContracts.RingtoneMake.CONTENT_URI, where, selectionArgs);
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Removes every RingtoneCache row for song_id and returns how many went, 0 when none matched.
     * No file on disk is touched here, unlike the path-based deletes above.
     */
    public static int deleteCacheBySongId(Context context, String song_id) {
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        return cr.delete(RingtoneContracts.RingtoneCache.CONTENT_URI, where, selectionArgs);
    }

    /**
     * The where clause 1=1 matches every row, so the whole RingtoneCache table is emptied. The
     * return value is the number of rows deleted; cached files stay on disk.
     */
    public static int deleteAllCache(Context context) {
        String where = "1=1";
        ContentResolver cr = context.getContentResolver();
        return cr.delete(RingtoneContracts.RingtoneCache.CONTENT_URI, where, null);
    }

    //从 Ringtones 表中根据铃声ID查询铃声的信息
    public static Ringtone getSongBySongId(Context context, String song_id) {
        // Stays null unless a matching row is found, so callers get null for an unknown song_id
        // rather than a blank Ringtone; loadSongBySongId behaves differently.
        Ringtone selectedSong = null;
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        // The conditions short-circuit left to right, so getCount and moveToNext run only on a
        // non-null cursor.
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            try {
                selectedSong = new Ringtone();
                // Only the first matching row is mapped. song_total_size goes into size, and
                // song_download_size is not copied onto the Ringtone.
                selectedSong.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                selectedSong.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                selectedSong.setPath(cursor.getString(cursor.getColumnIndex("path")));
                selectedSong.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                selectedSong.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                selectedSong.setSong(cursor.getString(cursor.getColumnIndex("song")));
                selectedSong.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                selectedSong.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                selectedSong.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return selectedSong;
    }

    //从 Ringtones 表中根据铃声的Path查询铃声的信息
    public static Ringtone getSongByPath(Context context, String path) {
        // Same mapping as getSongBySongId but keyed on the exact path string; returns null when no
        // Ringtones row has it.
        Ringtone selectedSong = null;
        String where = "path = ?";
        String[] selectionArgs = {path};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            try {
                selectedSong = new Ringtone();
                selectedSong.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                selectedSong.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                selectedSong.setPath(cursor.getString(cursor.getColumnIndex("path")));
                selectedSong.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                selectedSong.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                selectedSong.setSong(cursor.getString(cursor.getColumnIndex("song")));
                selectedSong.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                selectedSong.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                selectedSong.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return selectedSong;
    }

    /**
     * Lists finished (status 1) Ringtones rows. The type "type_down" sorts newest _id first and
     * keeps every row; any other type sorts oldest first and drops titles that also appear in
     * RingtoneRecord. A null type throws on equals.
     */
    public static ArrayList getSongsByStatus(Context context, String type) {
        // Only the exact string "type_down" selects descending order; every other value, including
        // an empty string, selects ascending.
        String sort = type.equals("type_down") ? "_id DESC" : "_id ASC";
        String where = "status = 1";

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, null, sort);
        ArrayList<Ringtone> songs = new ArrayList<Ringtone>();
        // moveToFirst on an empty cursor returns false, so no matching rows give an empty list.
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                Ringtone song = new Ringtone();
                song.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                song.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                song.setPath(cursor.getString(cursor.getColumnIndex("path")));
                song.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                song.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                song.setSong(cursor.getString(cursor.getColumnIndex("song")));
                song.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                song.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                song.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                // One extra RingtoneRecord query runs per row. With any type other than type_down,
                // a row titled A is skipped when RingtoneRecord holds a row whose song is A,
                // because getSongName then returns A and equals matches; an empty result keeps the
                // row.
                String SetSong = getSongName(context, song.getSong());
                // continue inside a do-while jumps to the while condition, so moveToNext still
                // runs and the loop advances past the skipped row.
                if (!type.equals("type_down") && (SetSong != null && SetSong.length() > 0 && SetSong.equals(song.getSong())))
                    continue;
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    /**
     * Lists every Ringtones row, of any status, newest _id first.
     */
    public static ArrayList getAllSongs(Context context) {
        String where = " 1 = 1 ";
        String sort = "_id DESC";

        ContentResolver cr = context.getContentResolver();
        // The where " 1 = 1 " matches every row.
        Cursor cursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, null, sort);
        ArrayList<Ringtone> songs = new ArrayList<Ringtone>();
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                Ringtone song = new Ringtone();
                song.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                song.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                song.setPath(cursor.getString(cursor.getColumnIndex("path")));
                song.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                song.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                song.setSong(cursor.getString(cursor.getColumnIndex("song")));
                song.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                song.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                song.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                getSongName(context, song.getSong());
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    //向Ringtones表中插入一条铃声信息
    public static void insertSong(Context context, Ringtone song, int downloadSize, int status) {
        // Writes a new Ringtones row from the song plus the caller's downloadSize and status, and
        // stamps download_data with System.currentTimeMillis(). No existing row is looked up
        // first; updateSong is the method that changes a row in place.
        ContentValues values = new ContentValues();
        values.put("singer", song.getSinger());
        values.put("song", song.getSong());
        // downloadSize and status come from the parameters rather than from the song, so the row
        // can record a partial download.
        values.put("song_download_size", downloadSize);
        values.put("song_ext", song.getExt());
        values.put("song_id", song.getId());
        values.put("song_total_size", song.getSize());
        values.put("song_url", song.getUrl());
        values.put("path", song.getPath());
        values.put("duration", song.getDuration());
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        ContentResolver cr = context.getContentResolver();
        // The inserted row's URI, or null when the provider returns none, is only logged; the
        // method returns nothing to the caller.
        Uri aUri = cr.insert(RingtoneContracts.Ringtones.CONTENT_URI, values);
        Logger.debug("test", "URi = " + aUri);
    }

    //从 RingtoneCache 表中查询铃声信息
    public static Ringtone getCachedSong(Context context, String song_id) {
        // Reads the first RingtoneCache row for song_id, or returns null when none matches.
        Ringtone selectedSong = null;
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.RingtoneCache.CONTENT_URI, null, where, selectionArgs, null);
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            // The Ringtone is created before the try, so if a column read throws, the catch only
            // prints the stack trace and the partly filled object is still returned rather than
            // null.
            selectedSong = new Ringtone();
            try {
                selectedSong.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                selectedSong.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                selectedSong.setPath(cursor.getString(cursor.getColumnIndex("path")));
                selectedSong.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                selectedSong.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                selectedSong.setSong(cursor.getString(cursor.getColumnIndex("song")));
                selectedSong.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                selectedSong.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                selectedSong.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return selectedSong;
    }

    /**
     * Writes a RingtoneRecord row with the same columns and values as insertSong.
     */
    public static void insertRecord(Context context, Ringtone song, int downloadSize, int status) {
        insertRecord(context, song, downloadSize, status, RingtoneContracts.RingtoneRecord.CONTENT_URI);
    }

    /**
     * Shared body for insertRecord and insertMadeRingtone; the uri picks the table. The insert
     * result is discarded.
     */
    private static void insertRecord(Context context, Ringtone song, int downloadSize, int status, Uri uri) {
        ContentValues values = new ContentValues();
        values.put("singer", song.getSinger());
        values.put("song", song.getSong());
        values.put("song_download_size", downloadSize);
        values.put("song_ext", song.getExt());
        values.put("song_id", song.getId());
        values.put("song_total_size", song.getSize());
        values.put("song_url", song.getUrl());
        values.put("path", song.getPath());
        values.put("duration", song.getDuration());
        // Same timestamp as insertSong; updateRecord refreshes it on each update.
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        ContentResolver cr = context.getContentResolver();
        cr.insert(uri, values);
    }

    // 下载完成且文件仍存在的记录
    public static List getDownloadedRecords(Context context) {
        // Keeps only status-1 rows, newest first, and then only those whose path still names a
        // regular file. Records whose file is gone stay in the table but are left out of the list.
        String where = "status = 1";
        String sort = "_id DESC";

        ContentResolver cr = context.getContentResolver();
        // Only status-1 rows are fetched; the file check below narrows them further.
        Cursor cursor = cr.query(RingtoneContracts.RingtoneRecord.CONTENT_URI, null, where, null, sort);
        List<Ringtone> songs = new ArrayList<Ringtone>();
        if (cursor.moveToFirst()) {
            do {
                Ringtone song = new Ringtone();
                song.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                song.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                song.setPath(cursor.getString(cursor.getColumnIndex("path")));
                song.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                song.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                song.setSong(cursor.getString(cursor.getColumnIndex("song")));
                song.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                song.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                song.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                Logger.debug("DBOperation", song.getUrl());
                // song.getPath() must not be null here, because new File(null) throws
                // NullPointerException.
                File path = new File(song.getPath());
                if (path.isFile()) {
                    songs.add(song);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    /**
     * Unlike getSongBySongId, returns a Ringtone even when no row matches (a blank one), and
     * returns null only if an exception occurs. With several matching rows the loop overwrites the
     * fields each time, so the last row wins.
     */
    public static Ringtone loadSongBySongId(Context context, String song_id) {
        Ringtone selectedSong = null;
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.Ringtones.CONTENT_URI, null, where, selectionArgs, null);
        try {
            selectedSong = new Ringtone();
            // moveToNext returns false at once on an empty cursor, leaving the new Ringtone with
            // its default fields.
            while (cursor.moveToNext()) {
                selectedSong.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                selectedSong.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                selectedSong.setPath(cursor.getString(cursor.getColumnIndex("path")));
                selectedSong.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                selectedSong.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                selectedSong.setSong(cursor.getString(cursor.getColumnIndex("song")));
                selectedSong.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                selectedSong.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                selectedSong.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            }
            // The cursor was already dereferenced by moveToNext above, so a null cursor from the
            // query ends in the catch, which returns null.
            if (null != cursor) {
                cursor.close();
            }
            Logger.debug("test", "  KGLog.d");
        } catch (Exception e) {
            e.printStackTrace();
            selectedSong = null;
            if (null != cursor) {
                cursor.close();
            }
        }
        return selectedSong;
    }

    /**
     * 更新下载铃声记录
     */
    public static synchronized int updateRecord(Context context, Ringtone song, int downloadSize, int status) {
        // Delegates to the table-generic update with the RingtoneRecord URI. Both methods lock the
        // class, and the lock is reentrant, so the nested call does not block.
        return updateRecord(context, song, downloadSize, status, RingtoneContracts.RingtoneRecord.CONTENT_URI);
    }

    private static synchronized int updateRecord(Context context, Ringtone song, int downloadSize, int status, Uri uri) {
        // Synchronized on the class, sharing the lock with savePackRingtone. Rows are matched by
        // path and the same path is written back, so path never changes here. Returns the number
        // of rows changed, or 0 when no record has this path.
        ContentValues values = new ContentValues();
        // Only progress, time, status and path are written; title, singer, url and sizes keep
        // their inserted values.
        values.put("song_download_size", downloadSize);
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        values.put("path", song.getPath());

        String where = "path = ? ";
        String[] selectionArgs = {song.getPath()};
        ContentResolver cr = context.getContentResolver();
        return cr.update(uri, values, where, selectionArgs);
    }

    /**
     * 删除下载铃声记录
     */
    public static int deleteRecord(Context context, Ringtone song) {
        // Removes every RingtoneRecord row whose song_id equals the song's id and returns the
        // count, 0 when none. The file on disk is left alone.
        String where = "song_id = ?";
        String[] selectionArgs = {song.getId()};
        ContentResolver cr = context.getContentResolver();
        return cr.delete(RingtoneContracts.RingtoneRecord.CONTENT_URI, where, selectionArgs);
    }

    /**
     * Same single-row mapping as getSongBySongId, for RingtoneMake; returns null when no row
     * matches.
     */
    public static Ringtone getMadeRingtone(Context context, String song_id) {
        Ringtone selectedSong = null;
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song_id)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.RingtoneMake.CONTENT_URI, null, where, selectionArgs, null);
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            try {
                selectedSong = new Ringtone();
                selectedSong.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                selectedSong.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                selectedSong.setPath(cursor.getString(cursor.getColumnIndex("path")));
                selectedSong.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                selectedSong.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                selectedSong.setSong(cursor.getString(cursor.getColumnIndex("song")));
                selectedSong.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                selectedSong.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                selectedSong.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return selectedSong;
    }

    /**
     * Lists every made ringtone with status 1. No sort order is passed, so the rows come in the
     * provider's default order.
     */
    public static List getMadeRingtones(Context context) {
        String where = "status = 1";

        ContentResolver cr = context.getContentResolver();
        // Same status-1 filter as the download lists.
        Cursor cursor = cr.query(RingtoneContracts.RingtoneMake.CONTENT_URI, null, where, null, null);
        List<Ringtone> songs = new ArrayList<Ringtone>();
        if (cursor.moveToFirst()) {
            do {
                Ringtone song = new Ringtone();
                song.setId(cursor.getString(cursor.getColumnIndex("song_id")));
                song.setExt(cursor.getString(cursor.getColumnIndex("song_ext")));
                song.setPath(cursor.getString(cursor.getColumnIndex("path")));
                song.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                song.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                song.setSong(cursor.getString(cursor.getColumnIndex("song")));
                song.setUrl(cursor.getString(cursor.getColumnIndex("song_url")));
                song.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                song.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                Logger.debug("DBOperation", song.getUrl());
                // Unlike getDownloadedRecords, this list has no file-existence check, so entries
                // whose file is gone are still listed.
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    /**
     * Same as updateRecord, for the RingtoneMake table (made ringtones): 0 means no row has this path.
     */
    public static int updateMadeRingtone(Context context, Ringtone song, int downloadSize, int status) {
        // Shares the class lock and the path-matched update with updateRecord.
        return updateRecord(context, song, downloadSize, status, RingtoneContracts.RingtoneMake.CONTENT_URI);
    }

    /**
     * Same as insertRecord, for the RingtoneMake table.
     */
    public static void insertMadeRingtone(Context context, Ringtone song, int downloadSize, int status) {
        insertRecord(context, song, downloadSize, status, RingtoneContracts.RingtoneMake.CONTENT_URI);
    }

    /**
     * Like insertRecord but for RingtoneCache, except that path comes from getCachePath; lookups
     * against this table therefore return the cache location.
     */
    public static void insertCache(Context context, Ringtone song, int downloadSize, int status) {
        ContentValues values = new ContentValues();
        values.put("singer", song.getSinger());
        values.put("song", song.getSong());
        values.put("song_download_size", downloadSize);
        values.put("song_ext", song.getExt());
        values.put("song_id", song.getId());
        values.put("song_total_size", song.getSize());
        values.put("song_url", song.getUrl());
        // getCachePath rather than getPath, so this table's path can differ from the Ringtones row
        // for the same song.
        values.put("path", song.getCachePath());
        values.put("duration", song.getDuration());
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        ContentResolver cr = context.getContentResolver();
        cr.insert(RingtoneContracts.RingtoneCache.CONTENT_URI, values);
    }

    /**
     * Updates the Ringtones row matched by song_id, where updateRecord matches on path. The number
     * of rows changed is logged and returned; 0 means no row has that id.
     */
    public static int updateSong(Context context, Ringtone song, int downloadSize, int status) {
        ContentValues values = new ContentValues();
        values.put("song_download_size", downloadSize);
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        // path is written along with progress, so a new file location can be recorded without
        // inserting a new row.
        values.put("path", song.getPath());
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song.getId())};
        ContentResolver cr = context.getContentResolver();
        int succeed = cr.update(RingtoneContracts.Ringtones.CONTENT_URI, values, where, selectionArgs);
        Logger.debug("test", "updateRingtone nums = " + succeed);
        return succeed;
    }

    /**
     * Cache counterpart of updateSong: matched by song_id, with path reset to getCachePath.
     * Returns the number of rows changed.
     */
    public static int updateCache(Context context, Ringtone song, int downloadSize, int status) {
        ContentValues values = new ContentValues();
        values.put("song_download_size", downloadSize);
        values.put("download_data", System.currentTimeMillis());
        // Uses the cache path, as insertCache does, so update and insert agree on the stored
        // location.
        values.put("path", song.getCachePath());
        values.put("status", status);
        String where = "song_id = ?";
        String[] selectionArgs = {String.valueOf(song.getId())};
        ContentResolver cr = context.getContentResolver();
        return cr.update(RingtoneContracts.RingtoneCache.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * Finds the MediaStore external audio row whose DATA column equals the given file path and
     * returns its _ID. It returns -1 for a null or empty path, a null cursor, or no match.
     */
    public static long getMediaIdByPath(Context context, String st) {
        long id = -1;
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the query.
        if (!TextUtils.isEmpty(st)) {
            StringBuilder str = new StringBuilder();
            // Builds the selection from the DATA column name plus "=?", so the path is passed as a
            // bound argument and is not spliced into the SQL.
            str.append(MediaStore.Audio.AudioColumns.DATA).append("=?");
            Cursor mediaCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLUMNS, str.toString(),
                    new String[] {st}, null);
            if (mediaCursor != null) {
                if (mediaCursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the projection lacks _id; SONG_COLUMNS lists
                    // it first. When several files share the path, only the first row's id is
                    // used.
                    id = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                }
                mediaCursor.close();
            }
        }
        return id;
    }

	/*
        查询打包音记录
	*/
    public static PackRingtone getPackRingtone(Context context, int packRingtoneId, int ctId) {
        // Returns a PackRingtone even when no row matches packRingtoneId and ctId; the object then
        // keeps its default field values, and savePackRingtone detects this case by an id below 1.
        PackRingtone packRingtone = new PackRingtone();
        String where = "packRingtoneId = ? and ctId= ?";
        String[] whereVal = {String.valueOf(packRingtoneId), String.valueOf(ctId)};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(RingtoneContracts.PackRingtones.CONTENT_URI, null, where, whereVal, null);
        // A null cursor skips the mapping and returns the unfilled PackRingtone.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //PackRingtone
                packRingtone.setPackRingtoneId(cursor.getInt(cursor.getColumnIndex("packRingtoneId")));
                packRingtone.setHeadIconMash(cursor.getString(cursor.getColumnIndex("headIconMash")));
                packRingtone.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                packRingtone.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                packRingtone.setOrderTimes(cursor.getInt(cursor.getColumnIndex("orderTimes")));
                packRingtone.setPackTag(cursor.getString(cursor.getColumnIndex("packtag")));
                packRingtone.setHotOrNew(cursor.getInt(cursor.getColumnIndex("hotOrNew")));

                // There are four slots stored as flat column groups (phone, sMS, alarm and rbt),
                // each with Id, Url, Name, Time, Singer, SongSize, Extname and Songbps columns.
                Ringtone r1 = new Ringtone();
                Ringtone r2 = new Ringtone();
                Ringtone r3 = new Ringtone();
                Ringtone r4 = new Ringtone();

				/*
                    Ringtone   id  name  url
				*/
                r1.setId(cursor.getString(cursor.getColumnIndex("phoneRingtoneId")));
                r2.setId(cursor.getString(cursor.getColumnIndex("sMSRingtoneId")));
                r3.setId(cursor.getString(cursor.getColumnIndex("alarmRingtoneId")));
                r4.setId(cursor.getString(cursor.getColumnIndex("rbtRingtoneId")));

                r1.setUrl(cursor.getString(cursor.getColumnIndex("phoneRingtoneUrl")));
                r2.setUrl(cursor.getString(cursor.getColumnIndex("sMSRingtoneUrl")));
                r3.setUrl(cursor.getString(cursor.getColumnIndex("alarmRingtoneUrl")));
                r4.setUrl(cursor.getString(cursor.getColumnIndex("rbtRingtoneUrl")));

                r1.setSong(cursor.getString(cursor.getColumnIndex("phoneRingtoneName")));
                r2.setSong(cursor.getString(cursor.getColumnIndex("sMSRingtoneName")));
                r3.setSong(cursor.getString(cursor.getColumnIndex("alarmRingtoneName")));
                r4.setSong(cursor.getString(cursor.getColumnIndex("rbtRingtoneName")));


				/*
				    Ringtone  time  ringsonginfo
				*/
                r1.setDuration(cursor.getInt(cursor.getColumnIndex("phoneRingtoneTime")));
                r2.setDuration(cursor.getInt(cursor.getColumnIndex("sMSRingtoneTime")));
                r3.setDuration(cursor.getInt(cursor.getColumnIndex("alarmRingtoneTime")));
                r4.setDuration(cursor.getInt(cursor.getColumnIndex("rbtRingtoneTime")));

                r1.setSinger(cursor.getString(cursor.getColumnIndex("phoneRingtoneSinger")));
                r2.setSinger(cursor.getString(cursor.getColumnIndex("sMSRingtoneSinger")));
                r3.setSinger(cursor.getString(cursor.getColumnIndex("alarmRingtoneSinger")));
                r4.setSinger(cursor.getString(cursor.getColumnIndex("rbtRingtoneSinger")));

                r1.setSize(cursor.getLong(cursor.getColumnIndex("phoneRingtoneSongSize")));
                r2.setSize(cursor.getLong(cursor.getColumnIndex("sMSRingtoneSongSize")));
                r3.setSize(cursor.getLong(cursor.getColumnIndex("alarmRingtoneSongSize")));
                r4.setSize(cursor.getLong(cursor.getColumnIndex("rbtRingtoneSongSize")));


                r1.setExt(cursor.getString(cursor.getColumnIndex("phoneRingtoneExtname")));
                r2.setExt(cursor.getString(cursor.getColumnIndex("sMSRingtoneExtname")));
                r3.setExt(cursor.getString(cursor.getColumnIndex("alarmRingtoneExtname")));
                r4.setExt(cursor.getString(cursor.getColumnIndex("rbtRingtoneExtname")));

                // The Songbps columns are carried in each Ringtone's status field.
                // insertPackRingtone and updatePackRingtone write getStatus back into the same
                // columns, so a round trip keeps the value.
                r1.setStatus(cursor.getInt(cursor.getColumnIndex("phoneRingtoneSongbps")));
                r2.setStatus(cursor.getInt(cursor.getColumnIndex("sMSRingtoneSongbps")));
                r3.setStatus(cursor.getInt(cursor.getColumnIndex("alarmRingtoneSongbps")));
                r4.setStatus(cursor.getInt(cursor.getColumnIndex("rbtRingtoneSongbps")));


				/*
				    Ringtone  status
				*/
                packRingtone.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				/*
				    Ringtone categoryIds types
				*/
                packRingtone.setCategoryIds(cursor.getString(cursor.getColumnIndex("categoryIds")));
                packRingtone.setTypes(cursor.getString(cursor.getColumnIndex("types")));


                // Each slot Ringtone is created fresh on every call, so two results never share
                // Ringtone objects.
                packRingtone.setPhoneRingtone(r1);
                packRingtone.setSmsRingtone(r2);
                packRingtone.setAlarmRingtone(r3);
                packRingtone.setRbtRingtone(r4);

                // status comes from the pack row itself; new rows get 0 from insertPackRingtone,
                // and updatePackRingtone leaves it unchanged.
                packRingtone.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                packRingtone.setCategoryIds(cursor.getString(cursor.getColumnIndex("categoryIds")));
                packRingtone.setTypes(cursor.getString(cursor.getColumnIndex("types")));
            }
            // The cursor is closed whether or not a row matched; only the first matching row is
            // read.
            cursor.close();
        }

        return packRingtone;
    }

    /**
     * 根据分页查询打包音
     *
     * @param context
     * @param page     页码
     * @param pageSize 每页显示几条
     * @param catId
     * @return
     */
    public static List getPackRingtonesByCategory(Context context, int page, int pageSize, int catId) {
        // Wraps catId as the single selection argument for "ctId = ?"; the list-to-array copy
        // yields exactly one entry.
        List<String> tempList = new ArrayList<String>();
        tempList.add(String.valueOf(catId));
        String args[] = new String[tempList.size()];
        int i = 0;
        for (String temp : tempList) {
            args[i] = temp;
            i++;
        }

        //pageSize是每页显示几条,page是页码
        String sort = String.format("%s ASC limit %d,%d ", "_id", page * pageSize, pageSize);

        // The sort string carries a LIMIT clause and page is zero-based: page 2 with pageSize 10
        // gives "_id ASC limit 20,10", which is rows 21 to 30 by _id. This works only if the
        // provider places sortOrder verbatim at the end of its SQL.
        ContentResolver cr = context.getContentResolver();
        // catId is bound through args to the one placeholder in "ctId = ?".
        Cursor cursor = cr.query(RingtoneContracts.PackRingtones.CONTENT_URI, null, "ctId = ?", args, sort);
        List<PackRingtone> packRingtones = new ArrayList<PackRingtone>();
        if (cursor.moveToFirst()) {
            do {
                PackRingtone packRingtone = new PackRingtone();
                //PackRingtone
                packRingtone.setPackRingtoneId(cursor.getInt(cursor.getColumnIndex("packRingtoneId")));
                packRingtone.setHeadIconMash(cursor.getString(cursor.getColumnIndex("headIconMash")));
                packRingtone.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                packRingtone.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                packRingtone.setOrderTimes(cursor.getInt(cursor.getColumnIndex("orderTimes")));
                packRingtone.setPackTag(cursor.getString(cursor.getColumnIndex("packtag")));
                packRingtone.setHotOrNew(cursor.getInt(cursor.getColumnIndex("hotOrNew")));

                // slotId and ctId are copied onto each PackRingtone in this list read.
                packRingtone.setSlotId(cursor.getInt(cursor.getColumnIndex("slotId")));
                packRingtone.setCtId(cursor.getInt(cursor.getColumnIndex("ctId")));

                Ringtone r1 = new Ringtone();
                Ringtone r2 = new Ringtone();
                Ringtone r3 = new Ringtone();
                Ringtone r4 = new Ringtone();

				/*
                    Ringtone   id  name  url
				*/
                r1.setId(cursor.getString(cursor.getColumnIndex("phoneRingtoneId")));
                r2.setId(cursor.getString(cursor.getColumnIndex("sMSRingtoneId")));
                r3.setId(cursor.getString(cursor.getColumnIndex("alarmRingtoneId")));
                r4.setId(cursor.getString(cursor.getColumnIndex("rbtRingtoneId")));

                r1.setUrl(cursor.getString(cursor.getColumnIndex("phoneRingtoneUrl")));
                r2.setUrl(cursor.getString(cursor.getColumnIndex("sMSRingtoneUrl")));
                r3.setUrl(cursor.getString(cursor.getColumnIndex("alarmRingtoneUrl")));
                r4.setUrl(cursor.getString(cursor.getColumnIndex("rbtRingtoneUrl")));

                r1.setSong(cursor.getString(cursor.getColumnIndex("phoneRingtoneName")));
                r2.setSong(cursor.getString(cursor.getColumnIndex("sMSRingtoneName")));
                r3.setSong(cursor.getString(cursor.getColumnIndex("alarmRingtoneName")));
                r4.setSong(cursor.getString(cursor.getColumnIndex("rbtRingtoneName")));


				/*
				    Ringtone  time  ringsonginfo
				*/
                r1.setDuration(cursor.getInt(cursor.getColumnIndex("phoneRingtoneTime")));
                r2.setDuration(cursor.getInt(cursor.getColumnIndex("sMSRingtoneTime")));
                r3.setDuration(cursor.getInt(cursor.getColumnIndex("alarmRingtoneTime")));
                r4.setDuration(cursor.getInt(cursor.getColumnIndex("rbtRingtoneTime")));

                r1.setSinger(cursor.getString(cursor.getColumnIndex("phoneRingtoneSinger")));
                r2.setSinger(cursor.getString(cursor.getColumnIndex("sMSRingtoneSinger")));
                r3.setSinger(cursor.getString(cursor.getColumnIndex("alarmRingtoneSinger")));
                r4.setSinger(cursor.getString(cursor.getColumnIndex("rbtRingtoneSinger")));

                r1.setSize(cursor.getLong(cursor.getColumnIndex("phoneRingtoneSongSize")));
                r2.setSize(cursor.getLong(cursor.getColumnIndex("sMSRingtoneSongSize")));
                r3.setSize(cursor.getLong(cursor.getColumnIndex("alarmRingtoneSongSize")));
                r4.setSize(cursor.getLong(cursor.getColumnIndex("rbtRingtoneSongSize")));


                r1.setExt(cursor.getString(cursor.getColumnIndex("phoneRingtoneExtname")));
                r2.setExt(cursor.getString(cursor.getColumnIndex("sMSRingtoneExtname")));
                r3.setExt(cursor.getString(cursor.getColumnIndex("alarmRingtoneExtname")));
                r4.setExt(cursor.getString(cursor.getColumnIndex("rbtRingtoneExtname")));
				/**
                 * songBps
                 */
                r1.setStatus(cursor.getInt(cursor.getColumnIndex("phoneRingtoneSongbps")));
                r2.setStatus(cursor.getInt(cursor.getColumnIndex("sMSRingtoneSongbps")));
                r3.setStatus(cursor.getInt(cursor.getColumnIndex("alarmRingtoneSongbps")));
                r4.setStatus(cursor.getInt(cursor.getColumnIndex("rbtRingtoneSongbps")));

				/*
				    Ringtone  status
				*/
                packRingtone.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				/*
				    Ringtone  categoryIds   types
				*/
                packRingtone.setCategoryIds(cursor.getString(cursor.getColumnIndex("categoryIds")));
                packRingtone.setTypes(cursor.getString(cursor.getColumnIndex("types")));

                packRingtone.setPhoneRingtone(r1);
                packRingtone.setSmsRingtone(r2);
                packRingtone.setAlarmRingtone(r3);
                packRingtone.setRbtRingtone(r4);
                // Each mapped pack's title is logged. A page past the end returns an empty list
                // because moveToFirst fails.
                Logger.debug("DBOperation", packRingtone.getTitle());
                packRingtones.add(packRingtone);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packRingtones;
    }

    /**
     * 自定义打包音记录保存
     */
    public synchronized static PackRingtone savePackRingtone(Context context, PackRingtone packRingtone, int ctId) {
        // A null argument returns null with no database access.
        if (null == packRingtone)
            return null;
        // The read and the write below happen under the class lock, so two callers of this method
        // cannot both see no row and both insert. This covers only callers of this class's
        // synchronized methods, not other writers to the provider.
        PackRingtone packR = getPackRingtone(context, packRingtone.getPackRingtoneId(), ctId);
        // getPackRingtone does not return null, so the id check is what marks a missing row.
        if (packR == null || packR.getPackRingtoneId() < 1) {
            // The insert writes status 0. A row id of -1 means the provider returned no URI, and
            // that failure is reported as null.
            long statue = insertPackRingtone(context, packRingtone, ctId);
            if (statue == -1)
                return null;
        } else {
            // Zero rows updated is reported as failure with null. On success the caller gets back
            // the same object it passed in, not the stored row.
            int ret = updatePackRingtone(context, packRingtone, packR, ctId);
            if (ret <= 0)
                return null;
        }
        return packRingtone;
    }

    /**
     * 向PackRingtones表中插入记录
     */
    public static long insertPackRingtone(Context context, PackRingtone packRingtone, int ctId) {
        // Flattens the pack and its four slot Ringtones into one PackRingtones row, taking ctId
        // from the parameter. The phone, SMS and alarm Ringtones must be non-null or the calls
        // below throw NullPointerException; only the rbt slot is optional.
        ContentValues values = new ContentValues();
        //PackRingtone
        values.put("packRingtoneId", packRingtone.getPackRingtoneId());
        values.put("headIconMash", packRingtone.getHeadIconMash());
        values.put("title", packRingtone.getTitle());
        values.put("memo", packRingtone.getMemo());
        values.put("orderTimes", packRingtone.getOrderTimes());
        values.put("packtag", packRingtone.getPackTag());
        values.put("hotOrNew", packRingtone.getHotOrNew());

        // slotId comes from the object, while ctId on the next line comes from the parameter, not
        // from packRingtone.getCtId().
        values.put("slotId", packRingtone.getSlotId());
        values.put("ctId", ctId);
		/*
                    Ringtone   id  name  url
		*/
        values.put("phoneRingtoneId", packRingtone.getPhoneRingtone().getId());
        values.put("sMSRingtoneId", packRingtone.getSmsRingtone().getId());
        values.put("alarmRingtoneId", packRingtone.getAlarmRingtone().getId());
        // When the rbt slot is null, each of its columns is left out of the insert, so the row
        // stores whatever the table's defaults are for them.
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneId", packRingtone.getRbtRingtone().getId());
        }

        values.put("phoneRingtoneUrl", packRingtone.getPhoneRingtone().getUrl());
        values.put("sMSRingtoneUrl", packRingtone.getSmsRingtone().getUrl());
        values.put("alarmRingtoneUrl", packRingtone.getAlarmRingtone().getUrl());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneUrl", packRingtone.getRbtRingtone().getUrl());
        }

        values.put("phoneRingtoneName", packRingtone.getPhoneRingtone().getSong());
        values.put("sMSRingtoneName", packRingtone.getSmsRingtone().getSong());
        values.put("alarmRingtoneName", packRingtone.getAlarmRingtone().getSong());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneName", packRingtone.getRbtRingtone().getSong());
        }


		/*
				    Ringtone  time  ringsonginfo
		*/
        values.put("phoneRingtoneTime", packRingtone.getPhoneRingtone().getDuration());
        values.put("sMSRingtoneTime", packRingtone.getSmsRingtone().getDuration());
        values.put("alarmRingtoneTime", packRingtone.getAlarmRingtone().getDuration());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneTime", packRingtone.getRbtRingtone().getDuration());
        }


        values.put("phoneRingtoneSinger", packRingtone.getPhoneRingtone().getSinger());
        values.put("sMSRingtoneSinger", packRingtone.getSmsRingtone().getSinger());
        values.put("alarmRingtoneSinger", packRingtone.getAlarmRingtone().getSinger());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneSinger", packRingtone.getRbtRingtone().getSinger());
        }


        values.put("phoneRingtoneSongSize", packRingtone.getPhoneRingtone().getSize());
        values.put("sMSRingtoneSongSize", packRingtone.getSmsRingtone().getSize());
        values.put("alarmRingtoneSongSize", packRingtone.getAlarmRingtone().getSize());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneSongSize", packRingtone.getRbtRingtone().getSize());
        }


        values.put("phoneRingtoneExtname", packRingtone.getPhoneRingtone().getExt());
        values.put("sMSRingtoneExtname", packRingtone.getSmsRingtone().getExt());
        values.put("alarmRingtoneExtname", packRingtone.getAlarmRingtone().getExt());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneExtname", packRingtone.getRbtRingtone().getExt());
        }


        values.put("phoneRingtoneSongbps", packRingtone.getPhoneRingtone().getStatus());
        values.put("sMSRingtoneSongbps", packRingtone.getSmsRingtone().getStatus());
        values.put("alarmRingtoneSongbps", packRingtone.getAlarmRingtone().getStatus());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneSongbps", packRingtone.getRbtRingtone().getStatus());
        }
        // New rows always start with status 0, whatever value packRingtone.getStatus() holds.
        values.put("status", 0);


        Uri aUri = context.getContentResolver().insert(RingtoneContracts.PackRingtones.CONTENT_URI, values);
        // ContentUris.parseId reads the trailing number of the returned URI as the row id; a null
        // URI maps to -1, which savePackRingtone treats as failure.
        return null != aUri ? ContentUris.parseId(aUri) : -1;
    }

    /**
     * 更新PackRingtones表中记录
     */
    public static int updatePackRingtone(Context context, PackRingtone packRingtone, PackRingtone packR, int ctId) {
        // Overwrites the stored row's pack and slot columns with packRingtone's values. status is
        // not among the values, so the stored status is kept.
        ContentValues values = new ContentValues();
        //PackRingtone
        values.put("packRingtoneId", packRingtone.getPackRingtoneId());
        values.put("headIconMash", packRingtone.getHeadIconMash());
        values.put("title", packRingtone.getTitle());
        values.put("memo", packRingtone.getMemo());
        values.put("orderTimes", packRingtone.getOrderTimes());
        values.put("packtag", packRingtone.getPackTag());
        values.put("hotOrNew", packRingtone.getHotOrNew());
		/*
			Ringtone slotId ctId
		 */
        values.put("slotId", packRingtone.getSlotId());
        // The ctId column is written from packRingtone.getCtId(), while the row is chosen by the
        // ctId parameter below; if the two differ, the row ends up under the object's category.
        values.put("ctId", packRingtone.getCtId());
		/*
                    Ringtone   id  name  url
		*/
        values.put("phoneRingtoneId", packRingtone.getPhoneRingtone().getId());
        values.put("sMSRingtoneId", packRingtone.getSmsRingtone().getId());
        values.put("alarmRingtoneId", packRingtone.getAlarmRingtone().getId());
        // When the rbt slot is null, its columns are left as stored rather than cleared.
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneId", packRingtone.getRbtRingtone().getId());
        }

        values.put("phoneRingtoneUrl", packRingtone.getPhoneRingtone().getUrl());
        values.put("sMSRingtoneUrl", packRingtone.getSmsRingtone().getUrl());
        values.put("alarmRingtoneUrl", packRingtone.getAlarmRingtone().getUrl());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneUrl", packRingtone.getRbtRingtone().getUrl());
        }


        values.put("phoneRingtoneName", packRingtone.getPhoneRingtone().getSong());
        values.put("sMSRingtoneName", packRingtone.getSmsRingtone().getSong());
        values.put("alarmRingtoneName", packRingtone.getAlarmRingtone().getSong());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneName", packRingtone.getRbtRingtone().getSong());
        }


		/*
				    Ringtone  time  ringsonginfo
		*/
        values.put("phoneRingtoneTime", packRingtone.getPhoneRingtone().getDuration());
        values.put("sMSRingtoneTime", packRingtone.getSmsRingtone().getDuration());
        values.put("alarmRingtoneTime", packRingtone.getAlarmRingtone().getDuration());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneTime", packRingtone.getRbtRingtone().getDuration());
        }

        values.put("phoneRingtoneSinger", packRingtone.getPhoneRingtone().getSinger());
        values.put("sMSRingtoneSinger", packRingtone.getSmsRingtone().getSinger());
        values.put("alarmRingtoneSinger", packRingtone.getAlarmRingtone().getSinger());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneSinger", packRingtone.getRbtRingtone().getSinger());
        }


        values.put("phoneRingtoneSongSize", packRingtone.getPhoneRingtone().getSize());
        values.put("sMSRingtoneSongSize", packRingtone.getSmsRingtone().getSize());
        values.put("alarmRingtoneSongSize", packRingtone.getAlarmRingtone().getSize());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneSongSize", packRingtone.getRbtRingtone().getSize());
        }


        values.put("phoneRingtoneExtname", packRingtone.getPhoneRingtone().getExt());
        values.put("sMSRingtoneExtname", packRingtone.getSmsRingtone().getExt());
        values.put("alarmRingtoneExtname", packRingtone.getAlarmRingtone().getExt());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneExtname", packRingtone.getRbtRingtone().getExt());
        }

        values.put("phoneRingtoneSongbps", packRingtone.getPhoneRingtone().getStatus());
        values.put("sMSRingtoneSongbps", packRingtone.getSmsRingtone().getStatus());
        values.put("alarmRingtoneSongbps", packRingtone.getAlarmRingtone().getStatus());
        if (packRingtone.getRbtRingtone() != null) {
            values.put("rbtRingtoneSongbps", packRingtone.getRbtRingtone().getStatus());
        }

        // The two ints are concatenated into the selection, so no selectionArgs are needed; for
        // example, id 7 and ctId 3 give "packRingtoneId = 7 and ctId = 3".
        String where = "packRingtoneId = " + packRingtone.getPackRingtoneId() + " and ctId = " + ctId;
        // The return value is the number of rows changed, which savePackRingtone checks for being
        // greater than 0.
        return context.getContentResolver().update(RingtoneContracts.PackRingtones.CONTENT_URI, values, where, null);
    }

    /**
     * 根据ctId删除PackRingtones相关的铃声信息
     */
    public static void deletePackRingtonesByCtId(Context context, int ctId) {
        // Removes every pack row in the category. The where string is built from an int, so it is
        // always a plain numeric comparison. The deleted count is not returned.
        String where = "ctId=" + ctId;
        context.getContentResolver().delete(RingtoneContracts.PackRingtones.CONTENT_URI, where, null);
    }

    /**
     * Returns at most 30 search entries as PlayHistory objects, newest modify_time first. The
     * limit is carried in the sort string, as the paging in getPackRingtonesByCategory is.
     */
    public static ArrayList getRecentSearches(Context context) {
        ArrayList<PlayHistory> Records = new ArrayList<PlayHistory>();

        String sort = String.format("%s desc limit  %d ", "modify_time", 30);
        // No selection is given, so every search row is a candidate before the limit applies.
        Cursor c = context.getContentResolver().query(RingtoneContracts.RingtoneSearch.CONTENT_URI, null, null, null, sort);
        while (c.moveToNext()) {
            PlayHistory mSearch = new PlayHistory();
            // _id is read with getColumnIndex and the other two with getColumnIndexOrThrow, so a
            // missing name or time column throws IllegalArgumentException.
            mSearch.setId(c.getInt(c.getColumnIndex("_id")));
            mSearch.setName(c.getString(c.getColumnIndexOrThrow("search_name")));
            mSearch.setModifyTime(c.getLong(c.getColumnIndexOrThrow("modify_time")));
            Records.add(mSearch);
        }
        c.close();
        return Records;
    }

    public static long insertRecentSearch(Context context, PlayHistory mSearch) {
        // Keeps the history at 30 rows. getRecentSearches returns at most 30 entries, newest
        // first, so the loop runs only when the list is full and then deletes index 29, the
        // oldest. For example, with 30 stored searches i takes only the value 29, and the insert
        // then brings the count back to 30.
        ArrayList searchList = getRecentSearches(context);
        // 最多保留30条搜索记录
        if (searchList.size() >= 30) {
            for (int i = 29; i < searchList.size(); i++) {
                String where = "_id = ?";
                String[] selectionArgs = {String.valueOf(((PlayHistory) searchList.get(i)).getId())};
                context.getContentResolver().delete(RingtoneContracts.RingtoneSearch.CONTENT_URI, where, selectionArgs);
            }
        }

        // No check for an existing search_name is made here; updateRecentSearch is the method that
        // refreshes an existing term's time.
        ContentValues values = new ContentValues();
        values.put("search_name", mSearch.getName());
        values.put("modify_time", mSearch.getModifyTime());
        // modify_time comes from the caller's PlayHistory, not from the clock, so the order in
        // getRecentSearches follows whatever time the caller set.
        Uri aUri = context.getContentResolver().insert(RingtoneContracts.RingtoneSearch.CONTENT_URI, values);
        // Returns the new row id parsed from the URI, or -1 when the insert gives null.
        return null != aUri ? ContentUris.parseId(aUri) : -1;
    }

    /**
     * Refreshes modify_time for every row with this exact search_name and returns the number
     * changed; 0 means the term is not stored yet. search_name is written back unchanged because
     * it is also the match key, and the int count is widened to long.
     */
    public static long updateRecentSearch(Context context, PlayHistory mSearch) {
        String where = "search_name = ?";
        String[] selectionArgs = {mSearch.getName()};
        ContentValues values = new ContentValues();
        values.put("search_name", mSearch.getName());
        values.put("modify_time", mSearch.getModifyTime());
        return context.getContentResolver().update(RingtoneContracts.RingtoneSearch.CONTENT_URI, values, where, selectionArgs);
    }

}
