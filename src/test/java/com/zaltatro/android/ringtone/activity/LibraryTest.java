package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The ringtone library the make flow ends in: delete several ringtones in multi-select. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Screens.answerBindings();
	}

	@After
	public void tearDown() {
		Screens.releaseBindings();
	}

	static View row(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position);
	}

	@Test
	public void deleteSeveralInMultiSelect() throws Exception {
		Ringtone sea = ContactListActivityTest.downloaded("10001", "夏日海风");
		Ringtone birds = ContactListActivityTest.downloaded("10002", "清晨鸟鸣");
		Ringtone phone = ContactListActivityTest.downloaded("10003", "老电话铃");
		RingtonePrefs.setCallRingtone(app, sea);
		// Opened as saving a cut ringtone opens it.
		KGRingtoneDBActivity activity = Robolectric.buildActivity(KGRingtoneDBActivity.class,
				new Intent(app, KGRingtoneDBActivity.class)).setup().get();
		Screens.until(() -> activity.adapter.getCount() == 3);
		ListView list = activity.listView;

		// The bin button's menu selects every row; a tap takes one out again.
		activity.findViewById(R.id.ringtone_layer_help_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_layout).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all_view).getVisibility());
		assertEquals(3, activity.adapter.getSelected().size());
		assertEquals("清晨鸟鸣", ((TextView) row(list, 1).findViewById(R.id.ringtone_title)).getText().toString());
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(2, activity.adapter.getSelected().size());

		activity.findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		Screens.until(() -> activity.adapter.getCount() == 1);
		assertEquals(View.GONE, activity.findViewById(R.id.select_all_view).getVisibility());
		assertEquals("清晨鸟鸣", ((TextView) row(list, 0).findViewById(R.id.ringtone_title)).getText().toString());
		assertFalse(new File(sea.getLyricsUrl()).exists());
		assertFalse(new File(phone.getLyricsUrl()).exists());
		assertTrue(new File(birds.getLyricsUrl()).exists());
		assertNull(RingtoneDatabase.getSongBySongId(app, "10001"));
		assertNull(RingtoneDatabase.getSongBySongId(app, "10003"));
		// The call sound it was stored as is forgotten with it.
		assertNull(RingtonePrefs.getCallRingtone(app));
	}
}
