/*
 * Indexes one installed app through PinyinAppIndex, then reads the stored row back through the
 * content provider and removes it. setUp installs a fake package with a Chinese label in
 * Robolectric's package manager. The test starts a local server to catch the statistics log, calls
 * addAppInfo twice and queries the pinyin columns by package name. The server is stopped before
 * the row checks, because the log only has to arrive while indexing runs.
 */
package com.zaltatro.android.ringtone.database;

import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.zaltatro.android.ringtone.database.AppInfoContract.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/**
 * Installed-app pinyin index through DatabaseProvider, and the statistics log that indexing posts to
 * its host (log.example, mapped to the loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinAppIndexTest {
    private static final String PKG = "com.example.weixin";
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "8.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "微信";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppIsIndexedOnceWithItsStatisticsLogAndRemoved() throws Exception {
        ContentServer logHost = ContentServer.start(80);
        try {
            PinyinAppIndex.addAppInfo(context, PKG);
            // The second call for the same package must not add a row: the count check below
            // expects exactly one row.
            PinyinAppIndex.addAppInfo(context, PKG);
            // The log is posted asynchronously, so the test polls until the server has recorded at
            // least one request before it reads entry 0.
            until(() -> !logHost.getLogs().isEmpty());
            assertTrue(logHost.getLogs().get(0).contains("cmd=101"));
            assertTrue(logHost.getLogs().get(0).contains("package=" + PKG));
        } finally {
            logHost.stop();
        }
        assertTrue(PinyinAppIndex.hasAppInfo(context, PKG));

        Cursor c = context.getContentResolver().query(AppInfo.CONTENT_URI,
                new String[] {"title", "pinyin", "pinyin_simple", "title_pinyin"}, "package_name=?", new String[] {PKG}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("微信", c.getString(0));
        // every reading of 信 (xin, shen) is indexed, as T9 digits, initials and readable pinyin
        assertEquals("9347436;934946;", c.getString(1));
        // These are the initials of each reading as keypad digits: W and S give 97, and W and X
        // give 99.
        assertEquals("97;99;", c.getString(2));
        assertEquals("WeiShen;WeiXin;", c.getString(3));
        c.close();

        PinyinAppIndex.removeAppInfo(context, PKG);
        assertFalse(PinyinAppIndex.hasAppInfo(context, PKG));
    }
}
