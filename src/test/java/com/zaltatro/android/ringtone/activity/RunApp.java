/*
 * Runs the whole app once in Robolectric against the test content server and prints a text summary
 * of each main page, asserting nothing. It starts the app through the device rule, then reads the
 * names of the bottom radio group's pages, the three recommend tab titles and the songs on the
 * first tab. It then switches to the classify page and to the manage page in turn. Each switch is
 * followed by an until wait before that page's views are read, so every read depends on the page
 * check just before it.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command: starts the content server, launches the app from WecomeActivity,
 * lets it hand over to KGMainActivity and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Rule
	public final TestDevice device = TestDevice.withServer();

	@Test
	public void run() throws Exception {
		KGMainActivity main = device.startApp().get();
		// These are the rows of the first recommend tab, from the list MainScreenTest.tab returns.
		// Only the Ringtone items among them are printed below, so rows of any other type are left
		// out.
		ListAdapter rows = MainScreenTest.tab(main, 0, 10).getAdapter();
		RadioGroup pages = (RadioGroup) main.findViewById(R.id.main_radio_group);
		StringBuilder out = new StringBuilder("Pages:");
		for (int i = 0; i < pages.getChildCount(); i++) {
			out.append(' ').append(((TextView) pages.getChildAt(i)).getText());
		}
		out.append("\nRecommend tabs: ").append(text(main, R.id.rb_best_hot_title)).append(" | ")
				.append(text(main, R.id.rb_pack_ring_title)).append(" | ")
				.append(text(main, R.id.rb_rbt_ranking_title)).append("\nFirst tab rows:");
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Ringtone) {
				Ringtone r = (Ringtone) rows.getItem(i);
				out.append("\n  ").append(r.getSong()).append(" - ").append(r.getSinger());
			}
		}
		pages.check(R.id.ringtone);
		// The classify labels are filled in after the page switch, so the eighth label having text
		// is the condition awaited before any NAMES label is read.
		until(() -> text(main, R.id.color_classify_tv_eight).length() > 0);
		out.append("\nClassify page:");
		for (int id : ClassifyPageTest.NAMES) {
			out.append(' ').append(text(main, id));
		}
		pages.check(R.id.manager);
		// The manage page's list view is looked up again until it exists, because it may not be in
		// the hierarchy right after the check.
		until(() -> main.findViewById(R.id.mListView) != null);
		ListAdapter manage = ((ListView) main.findViewById(R.id.mListView)).getAdapter();
		out.append("\nManage page:");
		for (int i = 0; i < manage.getCount(); i++) {
			// Only String items are appended, so adapter rows of other types do not reach the
			// output.
			if (manage.getItem(i) instanceof String) {
				out.append(' ').append(manage.getItem(i));
			}
		}
		System.out.println(out);
	}
}
