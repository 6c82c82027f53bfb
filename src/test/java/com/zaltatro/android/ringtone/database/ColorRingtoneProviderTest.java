/*
 * Inserts a row into the local colour-ringtone table through the ContentResolver, marks it read,
 * reads it back and deletes it. Robolectric registers the providers declared in the app's
 * manifest, so these resolver calls reach the provider behind RingtoneUris.contentUri.
 */
package com.zaltatro.android.ringtone.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.android.ringtone.provider.RingtoneUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local colour-ringtone table through ColorRingtoneProvider (authority colorringtonedb). */
@RunWith(RobolectricTestRunner.class)
public class ColorRingtoneProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void toneRowsAreStoredUpdatedAndDeleted() {
        ContentValues values = new ContentValues();
        values.put("musicId", "600902");
        values.put("songName", "sea");
        values.put("price", 200);
        Uri row = resolver.insert(RingtoneUris.contentUri, values);
        // The returned URI is contentUri with the new row id appended; cutting everything from the
        // last '/' onward must give contentUri back.
        assertEquals(RingtoneUris.contentUri, Uri.parse(row.toString().substring(0, row.toString().lastIndexOf('/'))));

        ContentValues read = new ContentValues();
        read.put("haveRead", 1L);
        // The update selects by musicId and must change exactly one row.
        assertEquals(1, resolver.update(RingtoneUris.contentUri, read, "musicId=?", new String[] {"600902"}));

        Cursor c = resolver.query(RingtoneUris.contentUri, new String[] {"_id", "songName", "haveRead"}, "musicId=?", new String[] {"600902"}, null);
        c.moveToFirst();
        // The _id read back must equal the id that the insert's URI carries.
        assertEquals(ContentUris.parseId(row), c.getLong(0));
        assertEquals("sea", c.getString(1));
        assertEquals(1L, c.getLong(2));
        c.close();

        assertEquals(1, resolver.delete(RingtoneUris.contentUri, "musicId=?", new String[] {"600902"}));
        // After the delete, a query with no selection finds no rows at all, so the table held only
        // this row.
        c = resolver.query(RingtoneUris.contentUri, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
