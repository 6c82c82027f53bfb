/*
 * Exercises RingtoneDatabase's static helpers against the providers Robolectric starts from the
 * manifest. Each test covers one kind of record: a download that resumes, a stream-cache entry,
 * the recent-search list and a cached ringtone pack. Each test builds model objects, writes them,
 * and reads them back by song id or category. It also checks what comes back for ids that were
 * never stored.
 */
package com.zaltatro.android.ringtone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PlayHistory;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Download, stream-cache and search-history records through the manifest's content providers. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The size of 2048 bytes is the total that the download percent is computed against.
     */
    private static Ringtone ringtone(String id, String name) {
        Ringtone ringtone = new Ringtone();
        ringtone.setId(id);
        ringtone.setSong(name);
        ringtone.setExt("mp3");
        ringtone.setSize(2048);
        ringtone.setPath("/sdcard/KugouRing/bell/" + name + ".mp3");
        return ringtone;
    }

    @Test
    public void downloadRecordResumesUntilComplete() {
        Ringtone ringtone = ringtone("101", "sea");
        // 512 of 2048 bytes gives getDownloadPercent 25. With the last argument 0, getSongPath
        // already returns the target path while getLocalPath returns "".
        RingtoneDatabase.insertSong(context, ringtone, 512, 0);

        assertEquals(512, RingtoneDatabase.getDownloadSize(context, "101"));
        assertEquals(25, RingtoneDatabase.getDownloadPercent(context, "101"));
        assertEquals(ringtone.getPath(), RingtoneDatabase.getSongPath(context, "101"));
        assertEquals("", RingtoneDatabase.getLocalPath(context, "101"));

        // updateSong returns the number of rows it changed. With 2048 bytes and a last argument of
        // 1, the record reads 100 percent and its path becomes the local path.
        assertEquals(1, RingtoneDatabase.updateSong(context, ringtone, 2048, 1));
        assertEquals(100, RingtoneDatabase.getDownloadPercent(context, "101"));
        assertEquals(ringtone.getPath(), RingtoneDatabase.getLocalPath(context, "101"));
        assertEquals("sea", RingtoneDatabase.getSongBySongId(context, "101").getSong());
        // An id that was never stored gives a null song here and a download size of -1 below.
        assertNull(RingtoneDatabase.getSongBySongId(context, "999"));
        assertEquals(-1, RingtoneDatabase.getDownloadSize(context, "999"));
    }

    @Test
    public void streamCacheIsKeptApartFromDownloadsAndCleared() {
        Ringtone ringtone = ringtone("202", "birds");
        ringtone.setCachePath("/sdcard/KugouRing/bell/.cache/202.mp3");
        RingtoneDatabase.insertCache(context, ringtone, 2048, 1);

        assertEquals("/sdcard/KugouRing/bell/.cache/202.mp3", RingtoneDatabase.getLocalPathFromCache(context, "202"));
        assertEquals("birds", RingtoneDatabase.getCachedSong(context, "202").getSong());
        // Cache rows are kept apart from download rows, so the same id is not found as a download.
        // deleteAllCache then empties the cache rows.
        assertNull(RingtoneDatabase.getSongBySongId(context, "202"));

        RingtoneDatabase.deleteAllCache(context);
        assertNull(RingtoneDatabase.getCachedSong(context, "202"));
    }

    /** As SearchDialogBase saves a query: update the entry of that name, insert when there is none. */
    private void saveSearch(String query, long time) {
        PlayHistory history = new PlayHistory();
        history.setName(query);
        history.setModifyTime(time);
        // Any result other than exactly one updated row, such as zero for a new name, falls
        // through to an insert.
        if (RingtoneDatabase.updateRecentSearch(context, history) != 1) {
            RingtoneDatabase.insertRecentSearch(context, history);
        }
    }

    @Test
    public void searchHistoryKeepsThirtyNewestWithoutDuplicates() {
        for (int i = 1; i <= 31; i++) {
            saveSearch("q" + i, 1000 + i);
        }
        // q1 to q31 are saved at times 1001 to 1031. Re-saving q5 at 5000 updates its row, so 31
        // distinct names remain. The 30 newest are q5, then q31 down to q6, then q4, q3 and q2.
        // q1, at time 1001, is left out.
        saveSearch("q5", 5000);

        List<?> recent = RingtoneDatabase.getRecentSearches(context);
        assertEquals(30, recent.size());
        assertEquals("q5", ((PlayHistory) recent.get(0)).getName());
        assertEquals("q31", ((PlayHistory) recent.get(1)).getName());
        assertEquals("q2", ((PlayHistory) recent.get(29)).getName());
    }

    private static PackRingtone pack(String title) {
        PackRingtone pack = new PackRingtone();
        pack.setPackRingtoneId(7);
        pack.setTitle(title);
        pack.setCtId(12);
        pack.setPhoneRingtone(ringtone("71", "call"));
        pack.setSmsRingtone(ringtone("72", "sms"));
        pack.setAlarmRingtone(ringtone("73", "alarm"));
        return pack;
    }

    @Test
    public void packFetchedAgainRefreshesTheCachedPack() {
        assertNotNull(RingtoneDatabase.savePackRingtone(context, pack("old"), 12));
        // Both saves use pack id 7 in category 12. The second save replaces the first instead of
        // adding a row, so the list read with arguments 0, 10, 12 holds one pack titled "new".
        assertNotNull(RingtoneDatabase.savePackRingtone(context, pack("new"), 12));

        List<?> packs = RingtoneDatabase.getPackRingtonesByCategory(context, 0, 10, 12);
        assertEquals(1, packs.size());
        assertEquals("new", ((PackRingtone) packs.get(0)).getTitle());
    }
}
