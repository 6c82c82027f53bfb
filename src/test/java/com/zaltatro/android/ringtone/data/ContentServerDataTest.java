/*
 * Calls the data-layer classes directly against the content server and checks the objects they
 * return. It covers category pages with next pages, the offline fallback to a cached page, search
 * paging through a cursor URL, the push poll, pack pages, banners handed over by message, the play
 * ping, recommend and classify slots, and the colour-ringtone list, default and delete operations.
 * Several tests chain calls, so a later result depends on what an earlier call stored or changed
 * on the server. Any test that reorders its calls changes the expected values.
 */
package com.zaltatro.android.ringtone.data;

import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.CategoryResult;
import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PageResult;
import com.zaltatro.android.ringtone.model.SearchResult;
import com.zaltatro.android.ringtone.model.TopicInfo;
import com.zaltatro.android.ringtone.model.TrackInfo;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.task.BannerLoadTask;
import com.zaltatro.android.ringtone.task.DataSaveThread;
import com.zaltatro.framework.component.prefs.UrlPrefs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The data layer as the screens and PollingService call it, against the content server: category
 * pages, offline cache, search, push poll (RingtoneMusicData); pack pages, the banner strip
 * (BannerLoadTask) and the audition ping (DataSaveThread); recommend and classify slots and the
 * colour-ringtone operations of the manage screens (RingtoneRemoteData).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerDataTest {
    @Rule
    public final TestDevice device = TestDevice.withServer();
    /**
     * JUnit creates a new instance for each test, so these three fields are new each time.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final RingtoneMusicData data = new RingtoneMusicData();
    private final RingtoneRemoteData remote = new RingtoneRemoteData();

    @Test
    public void categoryPageAndNextPage() throws Exception {
        // Category 11 is used with page 1 and a page size of 10. The totals asserted in this test
        // follow the page: 10 on page 1, 2 on page 2, and 0 past the end in the next test.
        ListPageInfo first = data.loadCtgMusic(context, "0", 11, 1, 10);
        assertEquals(10, first.getTotal());
        assertEquals("10001", first.getItems().get(0).getId());
        assertEquals("夏日海风", first.getItems().get(0).getSong());
        assertEquals(3, first.getItems().get(0).getDuration());
        assertTrue(first.getItems().get(0).getUrl().endsWith("/audio/sea.mp3"));

        ListPageInfo next = data.fetchCtgMusic(context, "0", 11, 2, 10);
        assertEquals(2, next.getTotal());
        assertEquals("10011", next.getItems().get(0).getId());
    }

    @Test
    public void cachedPageWhenOffline() throws Exception {
        // This online load stores category 12's first page; the offline reads below return that
        // stored copy.
        data.loadCtgMusic(context, "0", 12, 1, 10);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking the active network as disconnected makes NetworkUtil report no network, which
        // the assertion confirms before the cache is read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        assertTrue(!NetworkUtil.isNetworkAvailable(context));

        ListPageInfo cached = data.loadCachedCtgMusic(context, 12, 1);
        assertEquals(5, cached.getItems().size());
        assertEquals("10002", cached.getItems().get(0).getId());
        // Offline, loadCtgMusic gives the 5 cached rows for page 1 and nothing for page 2, which
        // was never stored.
        assertEquals(5, data.loadCtgMusic(context, "0", 12, 1, 10).getTotal());
        assertEquals(0, data.loadCtgMusic(context, "0", 12, 2, 10).getTotal());
    }

    @Test
    public void serverErrorAndEmptyPageGiveNoItems() throws Exception {
        // An unknown category gives null items with total 0, while a page past the end gives an
        // empty list, so callers must handle both forms.
        ListPageInfo unknown = data.loadCtgMusic(context, "0", 99, 1, 10);
        assertNull(unknown.getItems());
        assertEquals(0, unknown.getTotal());

        ListPageInfo pastEnd = data.fetchCtgMusic(context, "0", 11, 3, 10);
        assertEquals(0, pastEnd.getTotal());
        assertEquals(0, pastEnd.getItems().size());
    }

    @Test
    public void keywordSearchFollowsNextPage() throws Exception {
        String url = UrlPrefs.getPrefs().getSearchUrl() + "?q=" + URLEncoder.encode("dj") + "&t=0&p=1&pn=1";
        ListPageInfo first = data.loadMusicByUrl(url);
        assertEquals("10005", first.getItems().get(0).getId());
        // The next page is reached through the cursor, a URL holding p=2. On the last page the
        // cursor is the string "null", not a null reference.
        assertTrue(first.getCursor().contains("p=2"));

        ListPageInfo second = data.loadMusicByUrl(first.getCursor());
        assertEquals("10012", second.getItems().get(0).getId());
        assertEquals("null", second.getCursor());
    }

    @Test
    public void pushPollGivesNewMessagesOnce() throws Exception {
        // A first poll with empty version and slot values gets both messages; type 1 carries the
        // topic id 101 as text in its content.
        TrackInfo poll = data.loadPullMsg(context, "cookie", "", "", "", "");
        assertEquals(2, poll.getRecordCount());
        TopicInfo topic = poll.getTopics().get(0);
        assertEquals(1, topic.getMsgType());
        assertEquals(101, Integer.parseInt(topic.getContent()));
        assertEquals("夏日专题", topic.getTopicTitle());
        assertEquals(2, poll.getTopics().get(1).getMsgType());

        // Passing back the version, ring page and slot values of the first poll gets no records
        // and null topics, so the same messages are not delivered twice.
        TrackInfo again = data.loadPullMsg(context, poll.getMsgVersion(), poll.getRingPage(),
                poll.getSlot1(), poll.getSlot2(), poll.getSlot3());
        assertEquals(0, again.getRecordCount());
        assertNull(again.getTopics());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void packPageHasCallSmsAlarmRingtones() throws Exception {
        // The pack holds its phone, SMS and alarm ringtones as nested objects, each with an id, an
        // extension and a path.
        PageResult<PackRingtone> page = new RingtoneApi().getPackRingtones(context, 1, 10, 13, "0");
        assertEquals(3, page.getCount());
        PackRingtone pack = page.getItems().get(0);
        assertEquals("清晨套装", pack.getTitle());
        assertEquals("10002", pack.getPhoneRingtone().getId());
        assertEquals("10008", pack.getSmsRingtone().getId());
        assertEquals("10010", pack.getAlarmRingtone().getId());
        assertEquals("mp3", pack.getAlarmRingtone().getExt());
        assertNotNull(pack.getPhoneRingtone().getPath());
    }

    @Test
    public void bannerTaskHandsSlotBannersToThePage() throws Exception {
        Activity activity = device.open(Activity.class, null).get();
        List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied with Message.obtain because the looper recycles the
                // original once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        new BannerLoadTask(new RelativeLayout(activity), activity, null, handler, 4, 1).execute(new String[0]);
        until(() -> !got.isEmpty());
        // The message is expected to have what 519 and arg1 4, the same 4 passed to the task's
        // constructor, with the banner ExtraInfo as obj.
        assertEquals(519, got.get(0).what);
        assertEquals(4, got.get(0).arg1);
        ExtraInfo info = (ExtraInfo) got.get(0).obj;
        assertEquals(2, info.getCount());
        ImageInfo first = info.getPayload().get(0);
        assertEquals(1, first.getBehavId());
        assertEquals(101, first.getGotoId());
        assertTrue(first.getPicUrl().endsWith("/img/b_summer.png"));
    }

    @Test
    public void playPingCountsAtTheServer() throws Exception {
        DataSaveThread ping = new DataSaveThread("10003", context);
        ping.start();
        // join waits for the thread, so the server's count is final before it is read.
        ping.join();
        assertEquals(1, device.server().getPlayCount("10003"));
        // After the ping, the category listing reports 30512 plays for its first row.
        assertEquals(30512, data.loadCtgMusic(context, "0", 22, 1, 10).getItems().get(0).getPlayTimes());
    }

    @Test
    public void recommendSlotsAndEightClassifySlots() {
        // getCommonParams builds the parameter map that every remote call in this test and the
        // next one takes.
        HashMap heads = DeviceInfo.getCommonParams(context);
        SearchResult recommend = remote.loadSlotRecommend(context, heads);
        assertEquals(3, recommend.getSlots().size());
        assertEquals("铃声套装", recommend.getSlots().get(2).getTitle());
        assertEquals(2, recommend.getSlots().get(2).getCtgType());
        // Loading the recommend slots also writes the banner data to 1_banner.data, which
        // NetworkUtil.readObject reads back here.
        assertEquals(2, ((ExtraInfo) NetworkUtil.readObject(context, "1_banner.data")).getCount());

        SearchResult classify = remote.loadClassifyRingtones(context, 1, 20, heads);
        assertTrue(classify.isValid());
        assertEquals(8, classify.getItems().size());
        assertEquals(4, classify.getItems().get(0).getSlotId());
        // The first classify item is expected to have slot 4 and category 21.
        assertEquals(21, classify.getItems().get(0).getCtId());
    }

    @Test
    public void colourRingtoneQuerySetDefaultAndDelete() throws Exception {
        HashMap heads = DeviceInfo.getCommonParams(context);
        // Before any change the default tone is 600001, and the ordered list holds 4 tones.
        assertEquals("600001", remote.loadToneList(context, heads).getToneId());
        CategoryResult ordered = remote.loadToneListWithPrice(context, heads);
        assertEquals(4, ordered.getList().size());
        assertEquals("600003", ordered.getList().get(2).getToneId());

        assertTrue(remote.loadCrbtDetail(context, heads, "600003").isDefaultColor());
        // After loadCrbtDetail on 600003 reports it as the default, loadToneList also returns
        // 600003.
        assertEquals("600003", remote.loadToneList(context, heads).getToneId());

        // The first fetchCrbtResponse for 600003 succeeds with resCode 000000, and the ordered
        // list drops from 4 to 3.
        assertEquals("000000", new JSONObject(remote.fetchCrbtResponse("600003", context)).getString("resCode"));
        assertEquals(3, remote.loadToneListWithPrice(context, heads).getList().size());

        // A second call for the same tone fails with resCode 300002 and a non-empty message, and
        // the tone is no longer the default.
        JSONObject failed = new JSONObject(remote.fetchCrbtResponse("600003", context));
        assertEquals("300002", failed.getString("resCode"));
        assertFalse(failed.getString("resMsg").isEmpty());
        assertFalse(remote.loadCrbtDetail(context, heads, "600003").isDefaultColor());
    }
}
