/*
 * Tests the search dialog opened from the classify page. A keyword closes the dialog, starts a
 * result screen carrying that keyword and is kept as history, which a tap can search again; blank
 * or invalid input starts nothing and stores nothing. setUp opens KGMainActivity with the server
 * running and moves to the classify page. The openSearch and search helpers both idle the main
 * looper, so the work each click posts has run before the assertions read the result.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static com.zaltatro.android.ringtone.activity.ClassifyPageTest.openClassifyPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.PlayHistory;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search dialog of the main screen's pages: keyword, history, and the result list. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();
	/**
	 * Both fields are set again in setUp for each test; page is the classify page whose search
	 * button opens the dialog.
	 */
	KGMainActivity main;
	View page;

	@Before
	public void setUp() {
		main = device.open(KGMainActivity.class, null).get();
		page = openClassifyPage(main);
	}

	Dialog openSearch() {
		page.findViewById(R.id.ringtone_layer_search_button).performClick();
		// Idling the main looper lets the click's posted work show the dialog, so getLatestDialog
		// returns this dialog rather than none.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The helper is static so it can fill and submit a dialog already held; it types into the
	 * field and then taps the button beside it.
	 */
	static void search(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.ringtone_classify_search_edtxt)).setText(text);
		dialog.findViewById(R.id.ringtone_classify_search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keywordShowsResultsAndIsKeptInHistory() throws Exception {
		Dialog dialog = openSearch();
		search(dialog, "林小夏");
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("林小夏", intent.getStringExtra("search"));

		// Robolectric only records the started intent, so the result screen is opened by hand with
		// that intent.
		RingtoneListActivity list = device.open(RingtoneListActivity.class, intent).get();
		assertEquals("搜索结果", text(list, R.id.ringtone_layer_title_text));
		ListView rows = (ListView) list.findViewById(R.id.besthot_listview);
		// The rows arrive from the server after the screen opens; a count above one means more
		// than the footer is present.
		until(() -> rows.getAdapter().getCount() > 1);
		assertEquals(2, rows.getAdapter().getCount() - 1);	// and the footer
		assertEquals("夏日海风", ((Ringtone) rows.getAdapter().getItem(0)).getSong());
		assertEquals("月光小夜曲", ((Ringtone) rows.getAdapter().getItem(1)).getSong());

		// next time the dialog lists the keyword under its header, and a tap on it searches again
		ListView history = (ListView) openSearch().findViewById(R.id.ringtone_classify_listview);
		assertEquals(1, history.getHeaderViewsCount());
		// Position 0 of the adapter is the header, so the stored keyword is the item at position
		// 1.
		assertEquals("林小夏", ((PlayHistory) history.getAdapter().getItem(1)).getName());
		shadowOf(history).performItemClick(1);
		assertEquals("林小夏", shadowOf(main).getNextStartedActivity().getStringExtra("search"));
		// Searching the same keyword a second time still leaves a single history entry, not a
		// duplicate.
		assertEquals(1, RingtoneDatabase.getRecentSearches(main).size());
	}

	@Test
	public void emptyKeywordSearchesNothing() {
		Dialog dialog = openSearch();
		assertEquals("取消", text(dialog.getWindow().getDecorView(), R.id.ringtone_classify_search_button));
		// Whitespace alone is treated like an empty field.
		search(dialog, "   ");
		assertFalse(dialog.isShowing());	// the button is "cancel" and closes the dialog

		dialog = openSearch();
		search(dialog, "/*?");	// nothing left once the characters a keyword may not hold are removed
		assertTrue(dialog.isShowing());
		assertEquals("亲，请输入搜索内容~", ShadowToast.getTextOfLatestToast());
		// The rejected keyword neither starts a result screen nor adds a history entry.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(RingtoneDatabase.getRecentSearches(main).isEmpty());
	}
}
