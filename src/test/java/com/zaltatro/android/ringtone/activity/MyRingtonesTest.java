/*
 * Exercises two screens holding ringtones made by TestDevice.downloaded, whose files and database
 * records the assertions check afterwards. playSetAndDelete reaches the downloads list through
 * manage-page entry 3 into ManageDetailActivity, then plays, sets and deletes.
 * deleteSeveralInMultiSelect opens KGRingtoneDBActivity directly and deletes in multi-select mode.
 * After each action the test waits with until, or idles the main looper, because toasts, dialogs
 * and list reloads arrive asynchronously. Results are checked in the adapter, on disk, in
 * RingtoneDatabase, in RingtonePrefs and in the system default sound.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.defaultSound;
import static com.zaltatro.android.ringtone.TestDevice.downloaded;
import static com.zaltatro.android.ringtone.TestDevice.row;
import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * My ringtones: the downloads list of the manage page (play a ringtone, set it as the call sound,
 * delete one) and the ringtone library (delete several in multi-select).
 */
@RunWith(RobolectricTestRunner.class)
public class MyRingtonesTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void playSetAndDelete() throws Exception {
		Ringtone sea = downloaded("10001", "夏日海风");
		Ringtone birds = downloaded("10002", "清晨鸟鸣");
		// Registers a 3000 ms clip with no preparation delay for the path of birds, so the shadow
		// player has media info for that source when it is tapped. sea is never played, so it
		// needs no entry.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birds.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent intent = ManagePageTest.entry(device, 3);
		// Entry 3 is the downloads list, which the type extra confirms before the activity is
		// opened.
		assertEquals("type_down", intent.getStringExtra("type"));
		ManageDetailActivity activity = device.open(ManageDetailActivity.class, intent).get();
		until(() -> activity.adapter.getCount() == 2);
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		// Rows come out in the reverse of the order in which downloaded was called.
		assertEquals("清晨鸟鸣", text(row(list, 0), R.id.title));
		assertEquals("夏日海风", text(row(list, 1), R.id.title));

		// Tap: it plays from its file.
		list.performItemClick(row(list, 0), 0, 0);
		// Waits for the controller to reach state 1 for this ringtone's id and for the row's own
		// play state to match.
		until(() -> PlaybackController2.getState() == 1);
		assertEquals("10002", PlaybackController2.getCurrentRingtoneId());
		until(() -> ((Ringtone) activity.adapter.getItem(0)).getPlayState() == 1);

		// "设置", tick the call sound, OK.
		row(list, 0).findViewById(R.id.right_view).performClick();
		// The settings dialog appears only after the click's posted work runs, so the looper is
		// idled before getLatestDialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ring_setting_list);
		// performItemClick needs a view, so the adapter builds a fresh one for position 0, the
		// call-sound choice.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		until(() -> "成功设置来电铃声".equals(ShadowToast.getTextOfLatestToast()));
		// The system default ringtone must now point at the file of birds.
		assertEquals(birds.getPath(), defaultSound(RingtoneManager.TYPE_RINGTONE));

		// "删除" on the other one, confirmed: file, record and row go.
		row(list, 1).findViewById(R.id.isdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		until(() -> activity.adapter.getCount() == 1);
		// Deleting sea removes both its file and its record, while birds keeps its record.
		assertFalse(new File(sea.getPath()).exists());
		assertNull(RingtoneDatabase.getSongBySongId(app, "10001"));
		assertNotNull(RingtoneDatabase.getSongBySongId(app, "10002"));
		assertEquals("清晨鸟鸣", text(row(list, 0), R.id.title));
		// The call sound is another ringtone, so it stays set.
		assertEquals("10002", RingtonePrefs.getCallRingtone(app).getId());
	}

	@Test
	public void deleteSeveralInMultiSelect() throws Exception {
		Ringtone sea = downloaded("10001", "夏日海风");
		Ringtone birds = downloaded("10002", "清晨鸟鸣");
		Ringtone phone = downloaded("10003", "老电话铃");
		// Storing sea as the call ringtone lets the test check that deleting it also clears the
		// pref.
		RingtonePrefs.setCallRingtone(app, sea);
		// Opened as saving a cut ringtone opens it.
		KGRingtoneDBActivity activity = device.open(KGRingtoneDBActivity.class, new Intent(app, KGRingtoneDBActivity.class)).get();
		until(() -> activity.adapter.getCount() == 3);
		ListView list = activity.listView;

		// The bin button's menu selects every row; a tap takes one out again.
		activity.findViewById(R.id.ringtone_layer_help_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_layout).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all_view).getVisibility());
		// The menu item switches to multi-select with all three rows selected.
		assertEquals(3, activity.adapter.getSelected().size());
		assertEquals("清晨鸟鸣", text(row(list, 1), R.id.ringtone_title));
		// The tap on the birds row deselects it, leaving sea and phone selected for deletion.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(2, activity.adapter.getSelected().size());

		// The OK button on the activity deletes the selection; the looper is idled so the toast
		// exists before it is read.
		activity.findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		until(() -> activity.adapter.getCount() == 1);
		// Finishing the deletion leaves multi-select, so the select-all bar is hidden again.
		assertEquals(View.GONE, activity.findViewById(R.id.select_all_view).getVisibility());
		assertEquals("清晨鸟鸣", text(row(list, 0), R.id.ringtone_title));
		assertFalse(new File(sea.getPath()).exists());
		assertFalse(new File(phone.getPath()).exists());
		assertTrue(new File(birds.getPath()).exists());
		assertNull(RingtoneDatabase.getSongBySongId(app, "10001"));
		assertNull(RingtoneDatabase.getSongBySongId(app, "10003"));
		// The call sound it was stored as is forgotten with it.
		assertNull(RingtonePrefs.getCallRingtone(app));
	}
}
