/*
 * Wraps a MatrixCursor in PinyinSortedCursor and reads the titles back in the sorted order.
 */
package com.zaltatro.android.ringtone.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Local music titles listed in pinyin order, as AudioFileLoader reads them. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortedCursorTest {

    @Test
    public void titlesAreListedByPinyin() {
        MatrixCursor media = new MatrixCursor(new String[] {"_id", "title"});
        media.addRow(new Object[] {1, "张三"});
        media.addRow(new Object[] {2, "Zoo"});
        media.addRow(new Object[] {3, "阿里巴巴"});
        media.addRow(new Object[] {4, "北京 2008"});

        Cursor sorted = new PinyinSortedCursor(media, "title");
        List<String> titles = new ArrayList<String>();
        for (sorted.moveToFirst(); !sorted.isAfterLast(); sorted.moveToNext()) {
            titles.add(sorted.getString(1));
        }
        // Chinese titles sort by their pinyin and share one order with Latin ones: a, b, then
        // zhang before zoo, because h comes before o.
        assertEquals("[阿里巴巴, 北京 2008, 张三, Zoo]", titles.toString());
        // The four rows sit at positions 0 to 3, so position 4 is past the end.
        assertFalse(sorted.moveToPosition(4));
        sorted.close();
    }
}
