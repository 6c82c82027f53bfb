/*
 * Checks that NetworkUtil's differently named getters and setters reach the same stored values, so
 * a value one screen writes is seen by another. One test covers string and int preferences under
 * playDownKey. The other covers the object cache by file name, including clearing it by saving
 * null.
 */
package com.zaltatro.android.ringtone.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.model.ExtraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values written under one NetworkUtil name are read back under the names other screens use. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pollVersionsWrittenByPollingAreReadByMainScreenAndRecommendPage() {
        // PollingResultHandler stores the slot version, KGMainActivity and RecommendFragment read it
        NetworkUtil.putPref(MyApplication.playDownKey, context, MyApplication.slot1VersionKey, "7");
        // The value written with putPref is read back through both getPreference and getString.
        assertEquals("7", NetworkUtil.getPreference(MyApplication.playDownKey, context, MyApplication.slot1VersionKey, ""));
        assertEquals("7", NetworkUtil.getString(MyApplication.playDownKey, context, MyApplication.slot1VersionKey, ""));

        // the update check stores its status, Settings reads it
        NetworkUtil.handleUpdateStatus(MyApplication.playDownKey, context, MyApplication.versionKey, 1);
        assertEquals(1, NetworkUtil.getInt(MyApplication.playDownKey, context, MyApplication.versionKey, -1));
    }

    @Test
    public void bannerCacheSavedByLoaderIsReadByPagesAndCleared() {
        ExtraInfo banners = new ExtraInfo();
        banners.setCount(3);
        NetworkUtil.saveObject(context, "2_banner.data", banners);
        assertEquals(3, ((ExtraInfo) NetworkUtil.readCache(context, "2_banner.data")).getCount());
        // The cached object comes back through both readCache and getCachedObject with its count
        // of 3.
        assertEquals(3, ((ExtraInfo) NetworkUtil.getCachedObject(context, "2_banner.data")).getCount());

        NetworkUtil.saveObject(context, "2_banner.data", null);
        // Saving null under the same name makes readObject return null.
        assertNull(NetworkUtil.readObject(context, "2_banner.data"));
    }
}
