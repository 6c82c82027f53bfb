/*
 * Checks the crash handler with logging on and off, on Robolectric. Each test starts with no log
 * file and a recording default handler in place, so the test can see whether the crash was written
 * to error.log and passed on; the previous default handler is restored afterwards.
 */
package com.zaltatro.android.ringtone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The crash log that the handler MyApplication installs when logging is on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * The path the handler is expected to write; logDir ends with "/", so this is
     * …/KugouRing/log/error.log.
     */
    private final File log = new File(AppPaths.logDir, "error.log");
    private Thread.UncaughtExceptionHandler previous;
    private Throwable handedOver;

    @Before
    public void setUp() {
        // External storage must report mounted, or the handler has no place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removes any log left by an earlier test, otherwise nothingIsWrittenWhenLoggingIsOff
        // could see a stale file.
        log.delete();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // Stands in for the system handler, recording what is passed on so the test can check it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOver = e;
            }
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void crashIsLoggedAndHandedToTheSystemHandler() throws Exception {
        ShadowLog.setLoggable("ringtone", Log.DEBUG);
        // The test expects construction alone to install the handler as the default, with the
        // recorder as the handler it passes to.
        new CrashHandler();
        IllegalStateException crash = new IllegalStateException("player gone");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // readFile gives null for a missing file, so startsWith then throws and the test fails.
        String text = NetworkUtil.readFile(log.getPath());
        assertTrue(text.startsWith("--------------------"));
        assertTrue(text.contains("Exception: player gone"));
        assertTrue(text.contains("CrashHandlerTest.crashIsLoggedAndHandedToTheSystemHandler"));
        // The same exception object, not a copy, must reach the previous handler.
        assertSame(crash, handedOver);
    }

    @Test
    public void nothingIsWrittenWhenLoggingIsOff() {
        // ShadowLog.setLoggable is not called here, so the tag is not loggable and the handler is
        // called directly.
        new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("x"));
        assertFalse(log.exists());
    }
}
