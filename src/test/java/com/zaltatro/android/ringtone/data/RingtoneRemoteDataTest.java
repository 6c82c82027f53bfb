package com.zaltatro.android.ringtone.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.android.ringtone.model.CategoryResult;
import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.SearchResult;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/** Recommend and classify slots, and the colour-ringtone operations of the manage screens. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneRemoteDataTest {
    private static ContentServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final RingtoneRemoteData data = new RingtoneRemoteData();

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Robolectric's default network has no type name, which a device's has (the NetMode header reads it). */
    @Before
    public void namedNetwork() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @Test
    public void recommendSlotsAndEightClassifySlots() {
        HashMap heads = DeviceInfo.getCommonParams(context);
        SearchResult recommend = data.loadSlotRecommend(context, heads);
        assertEquals(3, recommend.getSlots().size());
        assertEquals("铃声套装", recommend.getSlots().get(2).getTitle());
        assertEquals(2, recommend.getSlots().get(2).getUiType());
        assertEquals(2, ((ExtraInfo) NetworkUtil.readObject(context, "1_banner.data")).getCount());

        SearchResult classify = data.loadClassifyRingtones(context, 1, 20, heads);
        assertTrue(classify.isValid());
        assertEquals(8, classify.getItems().size());
        assertEquals(4, classify.getItems().get(0).getType());
        assertEquals(21, classify.getItems().get(0).getLevel());
    }

    @Test
    public void colourRingtoneQuerySetDefaultAndDelete() throws Exception {
        HashMap heads = DeviceInfo.getCommonParams(context);
        assertEquals("600001", data.loadToneList(context, heads).getToneId());
        CategoryResult ordered = data.loadToneListWithPrice(context, heads);
        assertEquals(4, ordered.getList().size());
        assertEquals("600003", ordered.getList().get(2).getUploadTime());

        assertTrue(data.loadCrbtDetail(context, heads, "600003").isDefaultColor());
        assertEquals("600003", data.loadToneList(context, heads).getToneId());

        assertEquals("000000", new JSONObject(data.fetchCrbtResponse("600003", context)).getString("resCode"));
        assertEquals(3, data.loadToneListWithPrice(context, heads).getList().size());

        JSONObject failed = new JSONObject(data.fetchCrbtResponse("600003", context));
        assertEquals("300002", failed.getString("resCode"));
        assertFalse(failed.getString("resMsg").isEmpty());
        assertFalse(data.loadCrbtDetail(context, heads, "600003").isDefaultColor());
    }
}
