package com.zaltatro.android.ringtone.database;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** Indexing an installed app posts the statistics log to its host (log.example, mapped to the loopback). */
@RunWith(RobolectricTestRunner.class)
public class AppIndexStatisticsTest {

    @Test
    public void addAppInfoSendsTheStatisticsLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentServer logHost = ContentServer.start(80);
        try {
            PinyinAppIndex.addAppInfo(context, context.getPackageName());
            List<String> logs = logHost.getLogs();
            for (int i = 0; i < 100 && logs.isEmpty(); i++) {
                Thread.sleep(50);
                logs = logHost.getLogs();
            }
            assertTrue(logs.get(0).contains("cmd=101"));
            assertTrue(logs.get(0).contains("package=com.zaltatro.android.ringtone"));
            assertTrue(PinyinAppIndex.hasAppInfo(context, context.getPackageName()));
        } finally {
            logHost.stop();
        }
    }
}
