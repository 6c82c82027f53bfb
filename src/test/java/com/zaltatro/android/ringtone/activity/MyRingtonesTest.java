package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.LegacyMediaProvider;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The downloads list of the manage page: play a ringtone, set it as the call sound, delete one. */
@RunWith(RobolectricTestRunner.class)
public class MyRingtonesTest {
	final Application app = RuntimeEnvironment.getApplication();
	LegacyMediaProvider media;

	@Before
	public void setUp() {
		media = Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
		Screens.answerBindings();
	}

	@After
	public void tearDown() {
		PlaybackController2.stop();
		Screens.releaseBindings();
	}

	static View row(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position);
	}

	@Test
	public void playSetAndDelete() throws Exception {
		Ringtone sea = ContactListActivityTest.downloaded("10001", "夏日海风");
		Ringtone birds = ContactListActivityTest.downloaded("10002", "清晨鸟鸣");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birds.getLyricsUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Opened as the manage page's downloads entry opens it.
		Intent intent = new Intent(app, ManageDetailActivity.class).putExtra("type", "type_down");
		ManageDetailActivity activity = Robolectric.buildActivity(ManageDetailActivity.class, intent).setup().get();
		Screens.until(() -> activity.adapter.getCount() == 2);
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		assertEquals("清晨鸟鸣", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("夏日海风", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());

		// Tap: it plays from its file.
		list.performItemClick(row(list, 0), 0, 0);
		for (int i = 0; i < 200 && PlaybackController2.getState() != 1; i++) {
			// the player's callbacks are posted with delays
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertEquals(1, PlaybackController2.getState());
		assertEquals("10002", PlaybackController2.getCurrentSongName());
		Screens.until(() -> ((Ringtone) activity.adapter.getItem(0)).getPlayState() == 1);

		// "设置", tick the call sound, OK.
		row(list, 0).findViewById(R.id.right_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ring_setting_list);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		Screens.until(() -> "成功设置来电铃声".equals(ShadowToast.getTextOfLatestToast()));
		Cursor c = media.query(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE),
				new String[] {"_data"}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(birds.getLyricsUrl(), c.getString(0));
		c.close();

		// "删除" on the other one, confirmed: file, record and row go.
		row(list, 1).findViewById(R.id.isdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		Screens.until(() -> activity.adapter.getCount() == 1);
		assertFalse(new File(sea.getLyricsUrl()).exists());
		assertNull(RingtoneDatabase.getSongBySongId(app, "10001"));
		assertNotNull(RingtoneDatabase.getSongBySongId(app, "10002"));
		assertEquals("清晨鸟鸣", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
	}
}
