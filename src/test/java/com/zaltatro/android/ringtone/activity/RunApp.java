package com.zaltatro.android.ringtone.activity;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
		ActivityController<KGMainActivity> controller = null;
		try {
			StartHelper.prepare();
			controller = StartHelper.main();
			final KGMainActivity main = controller.get();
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
					out.append("\n  ").append(r.getGenre()).append(" - ").append(r.getAlbum());
				}
			}
			pages.check(R.id.ringtone);
			StartHelper.idleUntil("the classify tiles", new StartHelper.Check() {
				public boolean done() {
					return text(main, R.id.color_classify_tv_eight).length() > 0;
				}
			});
			out.append("\nClassify page:");
			for (int id : new int[] { R.id.color_classify_tv_one, R.id.color_classify_tv_two, R.id.color_classify_tv_three,
					R.id.color_classify_tv_four, R.id.color_classify_tv_five, R.id.color_classify_tv_six,
					R.id.color_classify_tv_service, R.id.color_classify_tv_eight }) {
				out.append(' ').append(text(main, id));
			}
			pages.check(R.id.manager);
			StartHelper.idleUntil("the manage page", new StartHelper.Check() {
				public boolean done() {
					return main.findViewById(R.id.mListView) != null;
				}
			});
			ListAdapter manage = ((ListView) main.findViewById(R.id.mListView)).getAdapter();
			out.append("\nManage page:");
			for (int i = 0; i < manage.getCount(); i++) {
				if (manage.getItem(i) instanceof String) {
					out.append(' ').append(manage.getItem(i));
				}
			}
			System.out.println(out);
		} finally {
			if (controller != null) {
				controller.destroy();
			}
			server.stop();
		}
	}

	static String text(KGMainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
