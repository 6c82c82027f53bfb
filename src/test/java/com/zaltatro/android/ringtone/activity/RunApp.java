package com.zaltatro.android.ringtone.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.widget.KGRecommendViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/**
 * The README's run command: starts the content server, launches the app from WecomeActivity,
 * lets it hand over to KGMainActivity and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT);
		try {
			StartHelper.prepare();
			KGMainActivity main = StartHelper.main().get();
			ListView rows = waitForRows(main);
			RadioGroup pages = (RadioGroup) main.findViewById(R.id.main_radio_group);
			StringBuilder out = new StringBuilder("Pages:");
			for (int i = 0; i < pages.getChildCount(); i++) {
				out.append(' ').append(((TextView) pages.getChildAt(i)).getText());
			}
			out.append("\nRecommend tabs: ").append(text(main, R.id.rb_best_hot_title)).append(" | ")
					.append(text(main, R.id.rb_pack_ring_title)).append(" | ")
					.append(text(main, R.id.rb_rbt_ranking_title)).append("\nFirst tab rows:");
			ListAdapter adapter = rows.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				if (item instanceof Ringtone) {
					out.append("\n  ").append(((Ringtone) item).getGenre()).append(" - ")
							.append(((Ringtone) item).getAlbum());
				}
			}
			System.out.println(out);
		} finally {
			server.stop();
		}
	}

	static String text(KGMainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the first recommend tab's list has rows, for up to 20 s. */
	static ListView waitForRows(KGMainActivity main) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			KGRecommendViewPager pager = (KGRecommendViewPager) main.findViewById(R.id.recommendPager);
			if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
				View page = ((Fragment) ((com.zaltatro.framework.component.base.FragmentListPagerAdapter) pager
						.getAdapter()).getItem(0)).getView();
				ListView list = page == null ? null : (ListView) page.findViewById(R.id.besthot_listview);
				if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2) {
					return list;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the first tab shows no rows");
	}
}
