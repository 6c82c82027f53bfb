package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;

import stubserver.ContentServer;

/** The main screen's third page: the phone's call, SMS and alarm sounds and the manage entries. */
@RunWith(RobolectricTestRunner.class)
public class ManagePageTest {
	ContentServer server;
	ActivityController<KGMainActivity> controller;

	@Before
	public void setUp() {
		server = ContentServer.start(18080);
		Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
		Screens.answerBindings();
	}

	@After
	public void tearDown() {
		if (controller != null) controller.destroy();
		Screens.releaseBindings();
		server.stop();
	}

	/**
	 * The main screen turned to its manage page by the bottom bar's third tab. Destroy it after
	 * use: the page is one fragment instance for the app's life.
	 */
	static ActivityController<KGMainActivity> openManagePage() {
		ActivityController<KGMainActivity> controller = Robolectric.buildActivity(KGMainActivity.class).setup();
		controller.get().findViewById(R.id.manager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** What tapping a manage entry opens: 1 colour ringtones, 2 make, 3 downloads, 4 settings. */
	static Intent entry(int position) {
		ActivityController<KGMainActivity> controller = openManagePage();
		ListView list = (ListView) controller.get().findViewById(R.id.mListView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		controller.destroy();
		return next;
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

		controller = openManagePage();
		KGMainActivity main = controller.get();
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

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(SelectMusicxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Tapping the call sound opens its list with the ringtone in use.
		main.findViewById(R.id.call_view).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ManageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("type_call", next.getStringExtra("type"));
		assertEquals("动感节拍", ((Ringtone) next.getSerializableExtra("Ringtone")).getGenre());
	}

	/** The stand-alone manage screen (channel "cmm": with the colour entry): each entry opens what it names. */
	@Test
	public void manageActivityEntriesOpenWhatTheyName() throws Exception {
		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.mListView);
		String[] entries = {"我的彩铃", "制作铃声", "我的下载", "设置"};
		String[] opens = {"type_color_ringtone", SelectMusicxActivity.class.getName(), "type_down", SettingActivity.class.getName()};
		for (int i = 0; i < entries.length; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(entries[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			list.performItemClick(row, i + 1, i + 1);
			Intent next = shadowOf(manage).getNextStartedActivity();
			assertEquals(opens[i], next.hasExtra("type") ? next.getStringExtra("type") : next.getComponent().getClassName());
		}
	}
}
