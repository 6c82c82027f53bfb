package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.down.LegacyMediaProvider;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.SystemRingtoneSetter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The main screen's third page: the phone's call, SMS and alarm sounds and the manage entries. */
@RunWith(RobolectricTestRunner.class)
public class ManagePageTest {
	ContentServer server;

	@Before
	public void setUp() {
		server = ContentServer.start(18080);
		Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
		Screens.answerBindings();
	}

	@After
	public void tearDown() {
		Screens.releaseBindings();
		server.stop();
	}

	/** The main screen turned to its manage page by the bottom bar's third tab. */
	static KGMainActivity openManagePage() {
		KGMainActivity main = Robolectric.buildActivity(KGMainActivity.class).setup().get();
		main.findViewById(R.id.manager).performClick();
		return main;
	}

	static String label(KGMainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePhonesSoundsAndTheEntries() throws Exception {
		Ringtone call = ContactListActivityTest.downloaded("10005", "动感节拍");
		Ringtone sms = ContactListActivityTest.downloaded("10007", "欢乐跳跳");
		Ringtone alarm = ContactListActivityTest.downloaded("10009", "清晨鸟鸣");
		SystemRingtoneSetter.setRingtone(RuntimeEnvironment.getApplication(), call);
		SystemRingtoneSetter.setNotification(RuntimeEnvironment.getApplication(), sms);
		SystemRingtoneSetter.setAlarm(RuntimeEnvironment.getApplication(), alarm);

		KGMainActivity main = openManagePage();
		Screens.until(() -> main.findViewById(R.id.select_music1) != null
				&& label(main, R.id.select_music1).equals("动感节拍") && label(main, R.id.select_music2).equals("欢乐跳跳")
				&& label(main, R.id.select_music3).equals("清晨鸟鸣"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.select_music1).getVisibility());

		// The entries, the colour-ringtone one first with the server's default tone.
		ListView list = (ListView) main.findViewById(R.id.mListView);
		Screens.until(() -> {
			View row = list.getAdapter().getView(1, null, list);
			return ((TextView) row.findViewById(R.id.info)).getText().toString().equals("夏日海风");
		});
		String[] entries = {"我的彩铃", "制作铃声", "我的下载", "设置"};
		for (int i = 0; i < entries.length; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(entries[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
		}

		// Tapping the call sound opens its list with the ringtone in use.
		main.findViewById(R.id.call_view).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ManageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("type_call", next.getStringExtra("type"));
		assertEquals("动感节拍", ((Ringtone) next.getSerializableExtra("Ringtone")).getGenre());
	}
}
