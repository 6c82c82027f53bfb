/*
 * Robolectric tests that open the waveform editor through its EDIT intent on generated audio files
 * and check what it shows, steps and saves. The helper edit() first checks that the manifest
 * routes a file: audio Uri to MakeActivity and rejects a content: Uri. It then starts the activity
 * through the TestDevice rule. Each test waits with TestDevice.until for background loading before
 * touching markers, step buttons or the save dialog. Results are read back from RingtoneDatabase,
 * from the frames of the written MP3 and from the MediaStore row for the new file.
 */
package com.zaltatro.android.ringtone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** The waveform editor is the manifest's EDIT handler for audio: a file: data Uri, "id" extra. */
    private MakeActivity edit(File file, String type) {
        // The "id" value 7 is expected to come back unchanged in the result intent, as asserted
        // after saving.
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), type).putExtra("id", 7);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Fails here, before any activity starts, if the manifest's intent filter no longer sends
        // this intent to MakeActivity.
        assertEquals(MakeActivity.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
        // Only file: addresses: the editor reads the data Uri's path as a file path.
        assertNull(pm.resolveActivity(new Intent(Intent.ACTION_EDIT)
                .setDataAndType(Uri.parse("content://media/external/audio/media/1"), type), 0));
        return device.open(MakeActivity.class, intent).get();
    }

    /** A format it cannot cut is reported by its extension. */
    @Test
    public void anUnsupportedExtensionIsReported() throws Exception {
        File dir = MakeFixtures.musicDir();
        File ogg = new File(dir, "voice.ogg");
        // The 4096 zero bytes are filler: the file is rejected by its extension, not its contents.
        FileOutputStream out = new FileOutputStream(ogg);
        out.write(new byte[4096]);
        out.close();
        final MakeActivity activity = edit(ogg, "audio/ogg");
        // Waits until the latest shown dialog is a different one from the progress dialog, meaning
        // the error dialog has appeared over it.
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != activity.progressDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message names the extension "ogg", taken from the file name "voice.ogg".
        assertEquals("对不起,暂不支持ogg格式,请重新选择",
                ((TextView) dialog.findViewById(R.id.search_view_mEditText)).getText().toString());
        // Loading must have closed its progress dialog once the error appeared.
        assertTrue(!activity.progressDialog.isShowing());
    }

    /** Load an MP3, pull the end marker in, step the start marker, save with fades under a new name. */
    @Test
    public void savesTheMarkedRangeWithFades() throws Exception {
        File dir = MakeFixtures.musicDir();
        Context context = RuntimeEnvironment.getApplication();
        File song = MakeFixtures.mp3(new File(dir, "song.mp3"), 300, 200);
        final MakeActivity activity = edit(song, "audio/mpeg");
        // endPos stays 0 until loading ends, so a positive value means the waveform is ready.
        TestDevice.until(() -> activity.endPos > 0);
        // 300 frames open at zoom 0: two columns a frame, all selected
        assertEquals(600, activity.endPos);

        long time = SystemClock.uptimeMillis();
        // Dragging from x 500 to x 300 moves the end marker 200 columns left, so 600 - 200 = 400,
        // as asserted below.
        activity.endMarker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 10, 0));
        activity.endMarker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 300, 10, 0));
        activity.endMarker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 300, 10, 0));
        // The start begins at 0, so reaching 20 after 20 clicks means each click moves the start
        // one column.
        for (int i = 0; i < 20; i++) {
            activity.thirdButton.performClick();
        }
        assertEquals(20, activity.startPos);
        assertEquals(400, activity.endPos);
        // These two boxes turn on the fade-in at the start and the fade-out at the end of the
        // saved range.
        activity.startCheckBox.setChecked(true);
        activity.endCheckBox.setChecked(true);

        // Save opens a naming dialog, and the name typed into it becomes the ringtone title.
        activity.findViewById(R.id.ringtone_save_view).performClick();
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        ((EditText) saveDialog.findViewById(R.id.search_view_mEditText)).setText("cut");
        saveDialog.findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
        // Saving runs in the background, and the activity finishes once the file is written.
        TestDevice.until(activity::isFinishing);
        // A finished save returns result code 6 and echoes the "id" extra it was opened with.
        assertEquals(6, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("id", -1));

        List<Ringtone> made = RingtoneDatabase.getMadeRingtones(context);
        assertEquals(1, made.size());
        File cut = new File(made.get(0).getPath());
        // The file name is the typed name, an underscore, a generated part and the .mp3 extension.
        assertTrue(cut.getName().startsWith("cut_") && cut.getName().endsWith(".mp3"));
        // columns 20..400 are 0.26 s..5.22 s: frames 10..200
        assertEquals(190, MakeFixtures.mp3Frames(cut));
        // Each written frame is 417 bytes, like the fixture's, so frame n begins at n * 417.
        byte[] frame = new byte[417];
        RandomAccessFile in = new RandomAccessFile(cut, "r");
        in.readFully(frame);
        // The first frame's gain has faded to 0.
        assertEquals(0, MakeFixtures.byteAt(frame, 71));
        // Frame 95 is the middle of the 190, outside both fades, so it keeps the source gain of
        // 200.
        in.seek(95 * 417);
        in.readFully(frame);
        assertEquals(200, MakeFixtures.byteAt(frame, 71));
        // Frame 189 is the last frame, and the fade-out has brought its gain to 0.
        in.seek(189 * 417);
        in.readFully(frame);
        assertEquals(0, MakeFixtures.byteAt(frame, 71));
        in.close();
        // The saved file is registered in the media store under its path, titled with the typed
        // name without the file suffix.
        Cursor media = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media.DATA + "=?", new String[]{cut.getPath()}, null);
        assertTrue(media.moveToFirst());
        assertEquals("cut", media.getString(0));
        media.close();
    }

    /** A held step button the system takes the touch from (ACTION_CANCEL) stops stepping. */
    @Test
    public void aCancelledPressStopsStepping() throws Exception {
        File song = MakeFixtures.mp3(new File(MakeFixtures.musicDir(), "song.mp3"), 300, 200);
        final MakeActivity activity = edit(song, "audio/mpeg");
        TestDevice.until(() -> activity.endPos > 0);
        long time = SystemClock.uptimeMillis();
        // DOWN and then CANCEL 100 ms later, as when the system takes a held touch away from the
        // button.
        activity.fourthButton.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.fourthButton.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Three seconds of main-looper time gives any repeating step every chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // endPos is still the loaded 600, so no step ran, neither on the press nor afterwards.
        assertEquals(600, activity.endPos);
    }
}
