/*
 * Checks the per-contact ringtone screen against the contacts provider that the device rule
 * installs, where contacts are plain rows in its contacts table. addContact inserts a contact and
 * customRingtone reads it back by _id. The screen is reached the way a user reaches it: from the
 * ringtone library's row menu, whose started intent the test then opens itself. One test ticks a
 * contact and presses Back, then follows the contact's custom_ringtone to a media row for the
 * downloaded file. The other starts from a contact that already has a ringtone and clears it with
 * the row's restore button.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.downloaded;
import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Per-contact ringtones: the contact list, ticking a contact and Back, and "恢复默认" on a row. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
	/**
	 * The plain constructor leaves the content server off; the ringtones here come from local
	 * files and the database.
	 */
	@Rule
	public final TestDevice device = new TestDevice();

	/**
	 * Inserts through the content resolver; a null ringtone is stored as SQL NULL, which the
	 * screen shows as "默认铃声".
	 */
	static long addContact(String name, String ringtone) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("custom_ringtone", ringtone);
		// The provider appends the new row id to the table uri, so the last path segment parses
		// back to that id.
		return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
	}

	/**
	 * The item uri's numeric last segment becomes an _id= selection in the provider; moveToFirst's
	 * result is not checked, so the contact must exist.
	 */
	static String customRingtone(long contact) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact), null, null, null, null);
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex("custom_ringtone"));
		c.close();
		return value;
	}

	/** Opened from the ringtone library: the ringtone's "more" menu, "set for contact"; waits for the list. */
	ContactListActivity open(Ringtone r, int contacts) throws Exception {
		// The library lists downloaded ringtones, so the ringtone must already be stored through
		// downloaded before this call.
		ActivityController<KGRingtoneDBActivity> library = device.open(KGRingtoneDBActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KGRingtoneDBActivity.class));
		// Waits for exactly one row, so only one downloaded ringtone may exist when open is
		// called.
		until(() -> library.get().adapter.getCount() == 1);
		// TestDevice.row lays the list out tall, so the child at position 0 exists before its more
		// button is clicked.
		TestDevice.row(library.get().listView, 0).findViewById(R.id.rb_more_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ring_to_contact).performClick();
		// The started intent carries the ringtone as the serializable extra "ring"; only the song
		// names are compared.
		Intent intent = shadowOf(library.get()).getNextStartedActivity();
		assertEquals(r.getSong(), ((Ringtone) intent.getSerializableExtra("ring")).getSong());
		// The library is destroyed before the contact screen opens, and the rule skips screens
		// that are already destroyed.
		library.destroy();
		ContactListActivity activity = device.open(ContactListActivity.class, intent).get();
		// Waits until the adapter holds the given number of contacts, so the rows exist before
		// they are read.
		until(() -> activity.contactAdapter.getCount() == contacts);
		return activity;
	}

	static View row(ContactListActivity activity, int position) {
		return TestDevice.row((ListView) activity.findViewById(R.id.mListView), position);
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
			// Each row is fetched afresh, because TestDevice.row lays out the list again on every
			// call.
			assertEquals(names[i], text(row(activity, i), R.id.name));
			assertEquals(letters[i], text(row(activity, i), R.id.alpha));
			assertEquals("默认铃声", text(row(activity, i), R.id.ring_name));
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mSideBar).getVisibility());

		ListView list = (ListView) activity.findViewById(R.id.mListView);
		// Position 2 in the sorted order is 张三, so this click ticks that contact.
		list.performItemClick(row(activity, 2), 2, 2);
		assertTrue(activity.checkedState[2]);
		// Back is what applies the ticked choice; after it the screen is finishing and its toast
		// names the contact.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(activity.isFinishing());
		assertEquals("成功设置张三来电铃声", ShadowToast.getTextOfLatestToast());
		// The contact's ringtone is the media row of the ringtone's file.
		Cursor c = device.media.query(Uri.parse(customRingtone(zhang)), new String[] {"_data", "is_ringtone"}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(r.getPath(), c.getString(0));
		// The media row for the file is flagged as a ringtone.
		assertEquals(1, c.getInt(1));
		c.close();
		// The three unticked contacts still hold NULL.
		assertNull(customRingtone(li));
		assertNull(customRingtone(alice));
		assertNull(customRingtone(number));
	}

	@Test
	public void restoreDefaultClearsTheContactsRingtone() throws Exception {
		// A media row for a sound already on the sdcard, inserted straight into the fake provider;
		// its uri becomes 王五's ringtone.
		ContentValues values = new ContentValues();
		values.put("_data", "/sdcard/bell/清晨鸟鸣.mp3");
		values.put("title", "清晨鸟鸣");
		Uri tone = device.media.insert(Uri.parse("content://media/external/audio/media"), values);
		long wang = addContact("王五", tone.toString());
		// Only one contact exists, so the list waits for one row; the downloaded ringtone serves
		// only to reach the screen.
		ContactListActivity activity = open(downloaded("10009", "清晨鸟鸣"), 1);

		View row = row(activity, 0);
		// The row shows the title of the media row that the contact's custom_ringtone points at.
		assertEquals("清晨鸟鸣", text(row, R.id.ring_name));
		Button restore = (Button) row.findViewById(R.id.is_default_ring);
		assertEquals(View.VISIBLE, restore.getVisibility());
		// No idling follows, so the click must clear custom_ringtone at once.
		restore.performClick();

		assertNull(customRingtone(wang));
		// The row is fetched again, because the list has been re-laid out with the cleared value.
		row = row(activity, 0);
		assertEquals("默认铃声", text(row, R.id.ring_name));
		assertEquals(View.GONE, row.findViewById(R.id.is_default_ring).getVisibility());
	}
}
