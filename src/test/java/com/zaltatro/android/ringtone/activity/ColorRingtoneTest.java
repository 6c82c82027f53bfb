/*
 * Drives the colour-ringtone list in ManageDetailActivity under Robolectric against the server
 * that TestDevice.withServer provides, checking that setting a default and deleting tones change
 * both the rows and what the server and prefs then report. Each test must call open first: it
 * fills activity, which row and text read, and waits until the adapter holds the expected count.
 * serverDefault and loadToneListWithPrice query the server again on their own, so the assertions
 * compare what the screen shows with what the server reports.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.model.RingtoneDetail;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The colour-ringtone screen against the replacement server's per-user tones. */
@RunWith(RobolectricTestRunner.class)
public class ColorRingtoneTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until open assigns it, so row and text fail if called before open.
	 */
	ManageDetailActivity activity;

	/** Opened from the manage page's colour-ringtone entry; waits for the tones. */
	void open(int tones) throws Exception {
		Intent intent = ManagePageTest.entry(device, 1);
		activity = device.open(ManageDetailActivity.class, intent).get();
		// The list fills asynchronously, so asserting straight after opening could see an empty
		// adapter; until polls for the expected count.
		until(() -> activity.adapter.getCount() == tones);
	}

	View row(int position) {
		return TestDevice.row((ListView) activity.findViewById(R.id.mListView), position);
	}

	String text(int position, int id) {
		return TestDevice.text(row(position), id);
	}

	/**
	 * A fresh request built from the app's common params, so the result reflects the server rather
	 * than the activity's adapter.
	 */
	RingtoneDetail serverDefault() {
		return new RingtoneRemoteData().loadToneList(app, DeviceInfo.getCommonParams(app));
	}

	@Test
	public void setDefaultAndDeleteTones() throws Exception {
		open(4);
		String[] names = {"夏日海风", "清晨鸟鸣", "老电话铃", "电音节拍"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(i, R.id.title));
		}
		// The info line is the price followed by a marker that only the default row carries; row 1
		// shows the price alone.
		assertEquals("200  当前默认", text(0, R.id.info));
		assertEquals("100", text(1, R.id.info));

		// right_view on row 2 makes it the default: the marker moves from row 0 to row 2, and both
		// prefs and server then report 600003.
		row(2).findViewById(R.id.right_view).performClick();
		until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("200  当前默认", text(2, R.id.info));
		assertEquals("200", text(0, R.id.info));
		assertEquals("600003", RingtonePrefs.getColorRingtone(app).getToneId());
		assertEquals("600003", serverDefault().getToneId());

		// Delete asks for confirmation, and only the dialog's OK sends it. The rows then shift up,
		// so row 1 shows what was row 2.
		row(1).findViewById(R.id.isdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		until(() -> "彩铃已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, activity.adapter.getCount());
		assertEquals("老电话铃", text(1, R.id.title));
		assertEquals(3, new RingtoneRemoteData().loadToneListWithPrice(app, DeviceInfo.getCommonParams(app)).getList().size());
	}

	@Test
	public void deletingAToneWhileNoneIsTheDefault() throws Exception {
		// The default tone was cancelled elsewhere, so the user has none.
		new RingtoneRemoteData().fetchCrbtResponse("600001", app);
		// The tone cancelled above never loads, so three rows remain instead of four.
		open(3);

		row(0).findViewById(R.id.isdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		until(() -> "彩铃已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, activity.adapter.getCount());
		// Deleting the first of the three moves the former second row to position 0.
		assertEquals("老电话铃", text(0, R.id.title));
	}

	@Test
	public void deletingAToneTheServerNoLongerHasShowsItsMessage() throws Exception {
		open(4);
		// Cancelled elsewhere while the list is open.
		new RingtoneRemoteData().fetchCrbtResponse("600004", app);

		row(3).findViewById(R.id.isdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		// The server refuses because the tone is already gone; the toast carries its message, and
		// the row stays, so the count is still 4.
		until(() -> "彩铃不存在或未订购".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, activity.adapter.getCount());
		assertEquals("电音节拍", text(3, R.id.title));
	}
}
