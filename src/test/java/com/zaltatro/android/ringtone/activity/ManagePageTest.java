package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.downloaded;
import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.SystemRingtoneSetter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen's third page: the phone's call, SMS and alarm sounds and the manage entries. */
@RunWith(RobolectricTestRunner.class)
public class ManagePageTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();

	/** The main screen turned to its manage page by the bottom bar's third tab. */
	static ActivityController<KGMainActivity> openManagePage(TestDevice device) {
		// No intent is passed, so the main screen starts as the launcher would start it and opens
		// on its first page.
		ActivityController<KGMainActivity> controller = device.open(KGMainActivity.class, null);
		controller.get().findViewById(R.id.manager).performClick();
		// The tab switch attaches the manage page through posted work; idling the main looper lets
		// its views exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * What tapping a manage entry opens: 1 colour ringtones, 2 make, 3 downloads, 4 settings. The main
	 * screen ends there: its page is one fragment instance for the app's life.
	 */
	static Intent entry(TestDevice device, int position) {
		ActivityController<KGMainActivity> controller = openManagePage(device);
		ListView list = (ListView) controller.get().findViewById(R.id.mListView);
		// The row view comes from the adapter itself, and its position doubles as the id, so the
		// click reaches the page's item listener as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		controller.destroy();
		return next;
	}

	@Test
	public void showsThePhonesSoundsAndTheEntries() throws Exception {
		Ringtone call = downloaded("10005", "动感节拍");
		Ringtone sms = downloaded("10007", "欢乐跳跳");
		Ringtone alarm = downloaded("10009", "清晨鸟鸣");
		// The sounds are set through the system setter before the screen opens, so the page has to
		// read them back from the phone rather than from its own state.
		SystemRingtoneSetter.setRingtone(RuntimeEnvironment.getApplication(), call);
		SystemRingtoneSetter.setNotification(RuntimeEnvironment.getApplication(), sms);
		SystemRingtoneSetter.setAlarm(RuntimeEnvironment.getApplication(), alarm);

		KGMainActivity main = openManagePage(device).get();
		// The page fills these views after it opens. The null check comes first because the view
		// may not be inflated on early polls.
		until(() -> main.findViewById(R.id.select_music1) != null
				&& text(main, R.id.select_music1).equals("动感节拍") && text(main, R.id.select_music2).equals("欢乐跳跳")
				&& text(main, R.id.select_music3).equals("清晨鸟鸣"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.select_music1).getVisibility());

		// The entries, the colour-ringtone one first with the server's default tone.
		ListView list = (ListView) main.findViewById(R.id.mListView);
		// Row 1's info text comes from the server, so the wait ends only when the colour-ringtone
		// row holds the server's default tone.
		until(() -> text(list.getAdapter().getView(1, null, list), R.id.info).equals("夏日海风"));
		String[] entries = {"我的彩铃", "制作铃声", "我的下载", "设置"};
		// The four entries sit at positions 1 to 4; position 0 is not one of them.
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], text(list.getAdapter().getView(i + 1, null, list), R.id.title));
		}

		// Each getNextStartedActivity call takes one intent off Robolectric's queue, so each check
		// sees only the tap just before it: 2 is make and 4 is settings.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(SelectMusicxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Tapping the call sound opens its list with the ringtone in use.
		main.findViewById(R.id.call_view).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ManageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("type_call", next.getStringExtra("type"));
		assertEquals("动感节拍", ((Ringtone) next.getSerializableExtra("Ringtone")).getSong());
	}

	/** The stand-alone manage screen (channel "cmm": with the colour entry): each entry opens what it names. */
	@Test
	public void manageActivityEntriesOpenWhatTheyName() throws Exception {
		ManageActivity manage = device.open(ManageActivity.class, null).get();
		ListView list = (ListView) manage.findViewById(R.id.mListView);
		String[] entries = {"我的彩铃", "制作铃声", "我的下载", "设置"};
		// Entries that pass a "type" extra are checked by that extra; the others are checked by
		// the class they start.
		String[] opens = {"type_color_ringtone", SelectMusicxActivity.class.getName(), "type_down", SettingActivity.class.getName()};
		for (int i = 0; i < entries.length; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(entries[i], text(row, R.id.title));
			list.performItemClick(row, i + 1, i + 1);
			Intent next = shadowOf(manage).getNextStartedActivity();
			assertEquals(opens[i], next.hasExtra("type") ? next.getStringExtra("type") : next.getComponent().getClassName());
		}
	}
}
