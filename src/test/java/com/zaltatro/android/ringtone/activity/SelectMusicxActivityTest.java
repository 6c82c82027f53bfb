/*
 * Tests the local music picker, using a TestDevice without a content server. Audio files
 * registered in the MediaStore are listed by the pinyin initials of their titles, with names that
 * start with a digit after the letters. The adapter maps a section letter to a list position. A
 * tap on a row starts MakeMusicActiviy with the file's path as data and its duration as an extra.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.adapter.RingtoneListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicxActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** Local MP3/WAV files listed under their pinyin initials, A-Z first; a tap opens the cutter. */
    @Test
    public void listsLocalMusicByPinyinAndOpensTheCutter() throws Exception {
        File dir = MakeFixtures.musicDir();
        Context context = RuntimeEnvironment.getApplication();
        MakeFixtures.addToMediaStore(context, MakeFixtures.mp3(new File(dir, "zg.mp3"), 10, 100), "中国", 261);
        // The upper-case extension and the '#' in the file name still let it be listed; this WAV
        // is the file the tap below must open.
        File bj = MakeFixtures.wav(new File(dir, "b#j.WAV"), 8000);
        MakeFixtures.addToMediaStore(context, bj, "北京", 1000);
        MakeFixtures.addToMediaStore(context, MakeFixtures.mp3(new File(dir, "a.mp3"), 10, 100), "apple", 261);
        MakeFixtures.addToMediaStore(context, MakeFixtures.mp3(new File(dir, "9.mp3"), 10, 100), "99", 261);
        // The .ogg file is registered as well but must not be listed, which is why the list
        // settles at four rows rather than five.
        MakeFixtures.addToMediaStore(context, MakeFixtures.mp3(new File(dir, "an.ogg"), 10, 100), "安静", 261);

        SelectMusicxActivity activity = device.open(SelectMusicxActivity.class, null).get();
        ListView list = (ListView) activity.findViewById(R.id.mListView);
        // The ListView wraps the adapter in a HeaderViewListAdapter, so the item and section
        // lookups go to the wrapped RingtoneListAdapter.
        final RingtoneListAdapter adapter = (RingtoneListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The rows are loaded after the activity opens, so the count is awaited before anything is
        // read.
        TestDevice.until(() -> adapter.getCount() == 4);

        String names = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            names += ((Map) adapter.getItem(i)).get("name") + " ";
        }
        assertEquals("apple 北京 中国 99 ", names);
        // These expected values follow the asserted order: B maps to 2, '#' (the name "99") maps
        // to 4, and a letter with no entry, such as C, gives -1.
        assertEquals(2, adapter.getPositionForSection('B'));
        assertEquals(4, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));

        // Position 1 is expected to be the WAV file, so the intent must carry that file's absolute
        // path and its duration of 1000.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeMusicActiviy.class.getName(), intent.getComponent().getClassName());
        assertEquals(bj.getAbsolutePath(), intent.getData().getPath());
        assertEquals(1000, intent.getIntExtra("duration", 0));
    }
}
