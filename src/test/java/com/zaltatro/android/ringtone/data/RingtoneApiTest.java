package com.zaltatro.android.ringtone.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PageResult;
import com.zaltatro.android.ringtone.task.BannerLoadTask;
import com.zaltatro.android.ringtone.task.DataSaveThread;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** Pack pages, banner strip (BannerLoadTask) and the audition ping (DataSaveThread). */
@RunWith(RobolectricTestRunner.class)
public class RingtoneApiTest {
    private static ContentServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void packPageHasCallSmsAlarmRingtones() throws Exception {
        PageResult<PackRingtone> page = new RingtoneApi().getPackRingtones(context, 1, 10, 13, "0");
        assertEquals(3, page.getCount());
        PackRingtone pack = page.getItems().get(0);
        assertEquals("清晨套装", pack.getAuthor());
        assertEquals("10002", pack.getNormalVersion().getArtist());
        assertEquals("10008", pack.getHighVersion().getArtist());
        assertEquals("10010", pack.getSuperVersion().getArtist());
        assertEquals("mp3", pack.getSuperVersion().getExt());
        assertNotNull(pack.getNormalVersion().getLyricsUrl());
    }

    @Test
    public void bannerTaskHandsSlotBannersToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        new BannerLoadTask(new RelativeLayout(activity), activity, null, handler, 4, 1).execute(new String[0]);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(519, got.get(0).what);
        assertEquals(4, got.get(0).arg1);
        ExtraInfo info = (ExtraInfo) got.get(0).obj;
        assertEquals(2, info.getCount());
        ImageInfo first = info.getPayload().get(0);
        assertEquals(1, first.getWidth());
        assertEquals(101, first.getSort());
        assertTrue(first.buildUrl().endsWith("/img/b_summer.png"));
    }

    @Test
    public void playPingCountsAtTheServer() throws Exception {
        DataSaveThread ping = new DataSaveThread("10003", context);
        ping.start();
        ping.join();
        assertEquals(1, server.getPlayCount("10003"));
        assertEquals(30512, new RingtoneMusicData().loadCtgMusic(context, "0", 22, 1, 10).getItems().get(0).getTimestamp());
    }
}
