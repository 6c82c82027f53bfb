package com.zaltatro.android.ringtone.audio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of a local audio file from the media store; the title falls back to the file
 * name without its extension, so it is never null.
 */
public class MusicInfoLoader {

    public String title;

    public String artist = "";

    public MusicInfoLoader(Context context, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, such as ".mp3", whole.
        title = dot > 0 ? name.substring(0, dot) : name;
        // The row must match the exact path string; only its first row is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A null column keeps the file-name title or the empty artist.
                if (cursor.getString(0) != null) {
                    title = cursor.getString(0);
                }
                if (cursor.getString(1) != null) {
                    artist = cursor.getString(1);
                }
            }
            cursor.close();
        }
    }
}
