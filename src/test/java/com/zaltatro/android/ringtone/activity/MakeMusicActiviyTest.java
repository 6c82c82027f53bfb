/*
 * Robolectric tests for the ring-shaped cutter MakeMusicActiviy and its naming screen
 * SaveCutMusicActivity, run with the default time zone set to Asia/Kolkata and restored
 * afterwards. Each test builds an MP3 or WAV file with MakeFixtures. Some also register the file
 * in the media store, then open the cutter with a file: Uri and a "duration" extra and wait for
 * background loading. One test drags the ring's end mark and saves through the naming screen. It
 * checks the database entry, the folder, frame count and length of the written file, and its media
 * store title. The other tests mark the end by playing the track, or press Back, and expect a
 * dialog instead of finishing.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.widget.MakeMusicProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeMusicActiviyTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Captured when the test instance is built. JUnit builds one instance per test method, so each
     * test restores the zone it started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** A phone in India: its clock is 5:30 h off UTC, so track times must not go through the zone. */
    @Before
    public void setZone() {
        // Runs before each test body, so every activity opened in a test sees this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void resetZone() {
        // Restores the zone so that later tests in the same JVM are not shifted by +5:30.
        TimeZone.setDefault(zone);
    }

    private static void pressBack(android.app.Activity screen) {
        // Sends a whole key press, down then up, as a real Back key would.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The intent the picker sends, as MusicItemClickListener builds it. */
    private MakeMusicActiviy open(File file, int durationMs) {
        // The duration extra is in milliseconds and matches the value given to the media store.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(file)).putExtra("duration", durationMs);
        return device.open(MakeMusicActiviy.class, intent).get();
    }

    /** Opening an MP3 reads its frames; the ring spans the duration the media store gives. */
    @Test
    public void openingAFileReadsItsFrames() throws Exception {
        File dir = MakeFixtures.musicDir();
        File song = MakeFixtures.mp3(new File(dir, "song.mp3"), 200, 120);
        // 200 frames of 1152 samples at 44100 Hz
        MakeFixtures.addToMediaStore(RuntimeEnvironment.getApplication(), song, "晴天", 5224);
        // 200 × 1152 = 230400 samples, which is 5.2245 s at 44100 Hz and is written as 5224 ms.
        final MakeMusicActiviy activity = open(song, 5224);
        // The loading bar is hidden once the frames have been read, so the assertions below see a
        // finished load.
        TestDevice.until(() -> activity.loadingBar.getVisibility() == View.GONE);

        assertEquals(200, activity.timeConverter.getNumFrames());
        assertEquals(5224, activity.timeConverter.getDuration());
        assertEquals(5224, activity.getDuration());
        // The title comes from the media store row, not from the file name "song".
        assertEquals("晴天", ((TextView) activity.findViewById(R.id.ringtone_layer_title_text)).getText().toString());
        assertTrue(activity.firstListenButton.isEnabled());
    }

    /** Dragging the end mark to half the ring and saving writes that half into the ringtone folder. */
    @Test
    public void aCutIsSavedAsMyRingtone() throws Exception {
        File dir = MakeFixtures.musicDir();
        Context context = RuntimeEnvironment.getApplication();
        // 80000 samples at 8000 Hz last 10 s, which agrees with the 10000 ms passed below.
        File song = MakeFixtures.wav(new File(dir, "tone.wav"), 80000);
        MakeFixtures.addToMediaStore(context, song, "tone", 10000);
        final MakeMusicActiviy activity = open(song, 10000);
        TestDevice.until(() -> activity.timeConverter != null && activity.player != null);

        MakeMusicProgress ring = activity.progressView;
        // The ring's centre is private, so it is read by reflection. Touching 100 px straight
        // above it is angle 0.
        int cx = ReflectionHelpers.getField(ring, "centerX");
        int cy = ReflectionHelpers.getField(ring, "centerY");
        long time = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cx, cy - 100, 0));
        // Moves clockwise in 3° steps from 21° to 180°. x = cx + 100·sin and y = cy − 100·cos put
        // 90° to the right of the centre and 180° straight below it.
        for (int angle = 21; angle <= 180; angle += 3) {
            double a = Math.toRadians(angle);
            ring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
                    (float) (cx + 100 * Math.sin(a)), (float) (cy - 100 * Math.cos(a)), 0));
        }
        // Lifting at 100 px below the centre is the 180° point, which is half the ring.
        ring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, cx, cy + 100, 0));
        TestDevice.until(() -> activity.saveButton.getVisibility() == View.VISIBLE);
        assertEquals(180f, ring.getEndAngle(), 0f);
        // Shows 4, not 5, which fits the 39-frame cut checked below: 39 × 1024 / 8000 ≈ 4.99 s,
        // shown in whole seconds.
        assertEquals("4秒", activity.cutTimeText.getText().toString());

        activity.saveButton.performClick();
        // Saving starts the naming screen with a suggested name of "自制_" followed by the media
        // store title.
        Intent naming = shadowOf(activity).getNextStartedActivity();
        assertEquals("自制_tone", naming.getStringExtra("sing_name"));
        // Robolectric does not launch started activities, so the naming screen is opened by hand
        // with the captured intent.
        SaveCutMusicActivity saveCut = device.open(SaveCutMusicActivity.class, naming).get();
        saveCut.makeMusicButton.performClick();
        TestDevice.until(activity::isFinishing);
        // Once the ringtone is made, the naming screen's button changes to the look_music text.
        assertEquals(context.getString(R.string.look_music), saveCut.makeMusicButton.getText().toString());

        List<Ringtone> made = RingtoneDatabase.getMadeRingtones(context);
        assertEquals(1, made.size());
        File cut = new File(made.get(0).getPath());
        // Cut files go into AppPaths.RINGTONE_DIR, not next to the source song.
        assertEquals(new File(AppPaths.RINGTONE_DIR).getAbsolutePath(), cut.getParentFile().getAbsolutePath());
        assertTrue(cut.getName().startsWith("自制_tone_") && cut.getName().endsWith(".wav"));
        // half of the 79 frames of 1024 samples, each 2048 bytes, after a 44-byte header
        AudioFileFactory cutFile = AudioFileFactory.create(cut.getPath(), null);
        assertEquals(39, cutFile.getNumFrames());
        // 44 + 39 × 2048 = 79916 bytes.
        assertEquals(44 + 39 * 2048, cut.length());
        Cursor media = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media.DATA + "=?", new String[]{cut.getPath()}, null);
        assertTrue(media.moveToFirst());
        // The media store title is the chosen name without the suffix that the file name adds.
        assertEquals("自制_tone", media.getString(0));
        media.close();
    }

    /** Marking by listening: the end follows playback in track time; Back then asks before the cut is given up. */
    @Test
    public void listeningMarksTheEndAndBackAsksFirst() throws Exception {
        File song = MakeFixtures.wav(new File(MakeFixtures.musicDir(), "tone.wav"), 80000);
        final MakeMusicActiviy activity = open(song, 10000);
        TestDevice.until(() -> activity.firstListenButton.isEnabled() && activity.player != null);
        // The first click starts playback, and the end mark then follows the playing position.
        activity.firstListenButton.performClick();
        TestDevice.until(() -> activity.progressView.getEndTimeSeconds() >= 1);
        // The second click stops playback and fixes the end where it stood.
        activity.firstListenButton.performClick();
        int marked = Integer.parseInt(activity.cutTimeText.getText().toString().replace("秒", ""));
        // The value is in whole seconds and must lie within the 10 s track. The message shows it
        // if the check fails.
        assertTrue(marked + "", marked >= 1 && marked <= 10);

        // With a cut marked, Back must show a dialog instead of leaving the screen.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertTrue(activity.progressDialog.isShowing());
    }

    /** Back on the naming screen asks before the unsaved ringtone is left. */
    @Test
    public void backOnTheNamingScreenAsksFirst() {
        // Only the name extra is passed, so the screen opens with a suggested name and no cut
        // saved yet.
        SaveCutMusicActivity saveCut = device.open(SaveCutMusicActivity.class,
                new Intent().putExtra("sing_name", "自制_tone")).get();
        // Back must not close the screen directly but show the prompt dialog first.
        pressBack(saveCut);
        assertFalse(saveCut.isFinishing());
        assertTrue(saveCut.promptDialog.isShowing());
    }
}
