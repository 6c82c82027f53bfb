package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.LegacyMediaProvider;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Per-contact ringtones: the contact list, ticking a contact and Back, and "恢复默认" on a row. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
	LegacyMediaProvider media;

	@Before
	public void setUp() {
		media = Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Screens.answerBindings();
	}

	@After
	public void tearDown() {
		Screens.releaseBindings();
	}

	static long addContact(String name, String ringtone) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("custom_ringtone", ringtone);
		return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
	}

	static String customRingtone(long contact) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact), null, null, null, null);
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex("custom_ringtone"));
		c.close();
		return value;
	}

	/** A downloaded ringtone: its file in the ringtone folder and its finished record. */
	static Ringtone downloaded(String id, String name) throws Exception {
		File file = new File(AppPaths.RINGTONE_DIR, name + ".mp3");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3});
		out.close();
		Ringtone r = new Ringtone();
		r.setRingId(id);
		r.setRingName(name);
		r.setLyricsUrl(file.getAbsolutePath());
		RingtoneDatabase.insertSong(RuntimeEnvironment.getApplication(), r, 3, 1);
		r.setBitrate(1);
		return r;
	}

	/** Opened as the "set for contact" entry of a ringtone's menu opens it; waits for the list. */
	static ContactListActivity open(Ringtone r, int contacts) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class);
		intent.putExtra("ring", r);
		ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
		Screens.until(() -> activity.contactAdapter.getCount() == contacts);
		return activity;
	}

	static View row(ContactListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void tickedContactGetsTheRingtone() throws Exception {
		long zhang = addContact("张三", null);
		long alice = addContact("Alice", null);
		long number = addContact("110", null);
		long li = addContact("李四", null);
		Ringtone r = downloaded("10001", "夏日海风");
		ContactListActivity activity = open(r, 4);

		// A-Z by pinyin, names without a letter last, each with its letter header.
		String[] names = {"Alice", "李四", "张三", "110"};
		String[] letters = {"A", "L", "Z", "#"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) row(activity, i).findViewById(R.id.name)).getText().toString());
			assertEquals(letters[i], ((TextView) row(activity, i).findViewById(R.id.alpha)).getText().toString());
			assertEquals("默认铃声", ((TextView) row(activity, i).findViewById(R.id.ring_name)).getText().toString());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mSideBar).getVisibility());

		ListView list = (ListView) activity.findViewById(R.id.mListView);
		list.performItemClick(row(activity, 2), 2, 2);
		assertTrue(activity.checkedState[2]);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(activity.isFinishing());
		assertEquals("成功设置张三来电铃声", ShadowToast.getTextOfLatestToast());
		// The contact's ringtone is the media row of the ringtone's file.
		Cursor c = media.query(Uri.parse(customRingtone(zhang)), new String[] {"_data", "is_ringtone"}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(r.getLyricsUrl(), c.getString(0));
		assertEquals(1, c.getInt(1));
		c.close();
		assertNull(customRingtone(li));
		assertNull(customRingtone(alice));
		assertNull(customRingtone(number));
	}

	@Test
	public void restoreDefaultClearsTheContactsRingtone() throws Exception {
		ContentValues values = new ContentValues();
		values.put("_data", "/sdcard/bell/清晨鸟鸣.mp3");
		values.put("title", "清晨鸟鸣");
		Uri tone = media.insert(Uri.parse("content://media/external/audio/media"), values);
		long wang = addContact("王五", tone.toString());
		ContactListActivity activity = open(downloaded("10009", "清晨鸟鸣"), 1);

		View row = row(activity, 0);
		assertEquals("清晨鸟鸣", ((TextView) row.findViewById(R.id.ring_name)).getText().toString());
		Button restore = (Button) row.findViewById(R.id.is_default_ring);
		assertEquals(View.VISIBLE, restore.getVisibility());
		restore.performClick();

		assertNull(customRingtone(wang));
		row = row(activity, 0);
		assertEquals("默认铃声", ((TextView) row.findViewById(R.id.ring_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.is_default_ring).getVisibility());
	}
}
