package com.zaltatro.android.ringtone.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.model.TopicInfo;
import com.zaltatro.android.ringtone.model.TrackInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.framework.component.prefs.UrlPrefs;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ContentServer;

/** Category pages, offline cache, search and push poll, as the list screens and PollingService call them. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMusicDataTest {
    private static ContentServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final RingtoneMusicData data = new RingtoneMusicData();

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void categoryPageAndNextPage() throws Exception {
        ListPageInfo first = data.loadCtgMusic(context, "0", 11, 1, 10);
        assertEquals(10, first.getTotal());
        assertEquals("10001", first.getItems().get(0).getArtist());
        assertEquals("夏日海风", first.getItems().get(0).getGenre());
        assertEquals(3, first.getItems().get(0).getDuration());
        assertTrue(first.getItems().get(0).getCoverUrl().endsWith("/audio/sea.mp3"));

        ListPageInfo next = data.fetchCtgMusic(context, "0", 11, 2, 10);
        assertEquals(2, next.getTotal());
        assertEquals("10011", next.getItems().get(0).getArtist());
    }

    @Test
    public void cachedPageWhenOffline() throws Exception {
        data.loadCtgMusic(context, "0", 12, 1, 10);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        assertTrue(!NetworkUtil.isNetworkAvailable(context));

        ListPageInfo cached = data.loadCachedCtgMusic(context, 12, 1);
        assertEquals(5, cached.getItems().size());
        assertEquals("10002", cached.getItems().get(0).getArtist());
        assertEquals(5, data.loadCtgMusic(context, "0", 12, 1, 10).getTotal());
        assertEquals(0, data.loadCtgMusic(context, "0", 12, 2, 10).getTotal());
    }

    @Test
    public void serverErrorAndEmptyPageGiveNoItems() throws Exception {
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
        assertEquals("10005", first.getItems().get(0).getArtist());
        assertTrue(first.getCursor().contains("p=2"));

        ListPageInfo second = data.loadMusicByUrl(first.getCursor());
        assertEquals("10012", second.getItems().get(0).getArtist());
        assertEquals("null", second.getCursor());
    }

    @Test
    public void pushPollGivesNewMessagesOnce() throws Exception {
        TrackInfo poll = data.loadPullMsg(context, "cookie", "", "", "", "");
        assertEquals(2, poll.getDuration());
        TopicInfo topic = poll.getTags().get(0);
        assertEquals(1, topic.getColumnCount());
        assertEquals(101, Integer.parseInt(topic.getDescription()));
        assertEquals("夏日专题", topic.getColor());
        assertEquals(2, poll.getTags().get(1).getColumnCount());

        TrackInfo again = data.loadPullMsg(context, poll.getTitle(), poll.getCoverUrl(),
                poll.getArtistName(), poll.getAlbumName(), poll.getFileUrl());
        assertEquals(0, again.getDuration());
        assertNull(again.getTags());
    }
}
