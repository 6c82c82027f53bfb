package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.widget.KGRecommendViewPager;
import com.zaltatro.android.ringtone.widget.XXListView;
import com.zaltatro.framework.component.base.FragmentListPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;

/** The start and the main screen's recommend page, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	ContentServer server;
	ActivityController<KGMainActivity> controller;

	@Before
	public void setUp() {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		StartHelper.prepare();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		server.stop();
	}

	KGMainActivity start() {
		controller = StartHelper.main();
		return controller.get();
	}

	/** The list of the recommend tab at the position, once it has at least that many rows. */
	static XXListView tab(final KGMainActivity main, final int position, final int rows) throws InterruptedException {
		final XXListView[] list = new XXListView[1];
		StartHelper.idleUntil("tab " + position, new StartHelper.Check() {
			public boolean done() {
				KGRecommendViewPager pager = (KGRecommendViewPager) main.findViewById(R.id.recommendPager);
				if (pager.getAdapter() == null || pager.getAdapter().getCount() <= position) {
					return false;
				}
				View page = ((Fragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(position)).getView();
				list[0] = page == null ? null : (XXListView) page.findViewById(R.id.besthot_listview);
				return list[0] != null && list[0].getAdapter().getCount() - 2 >= rows;
			}
		});
		return list[0];
	}

	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Ringtone) {
				names.add(((Ringtone) item).getGenre());
			} else if (item instanceof PackRingtone) {
				names.add(((PackRingtone) item).getAuthor());
			}
		}
		return names;
	}

	static String text(KGMainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void startReachesMainScreenWithTheServersSlotTabs() throws Exception {
		KGMainActivity main = start();
		tab(main, 0, 1);
		assertEquals("热门推荐", text(main, R.id.rb_best_hot_title));
		assertEquals("最新上架", text(main, R.id.rb_pack_ring_title));
		assertEquals("铃声套装", text(main, R.id.rb_rbt_ranking_title));
		assertEquals("推荐", text(main, R.id.ringtone_layer_title_text));
	}

	@Test
	public void ringtoneTabListsFirstPageThenNextAtTheEnd() throws Exception {
		KGMainActivity main = start();
		XXListView list = tab(main, 0, 10);
		List<String> first = names(list.getAdapter());
		assertEquals(10, first.size());
		assertEquals("夏日海风", first.get(0));
		// Scrolled to the last row and settled: the list asks for the next page.
		list.onScroll(list, 3, list.getAdapter().getCount() - 3, list.getAdapter().getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list = tab(main, 0, 12);
		List<String> all = names(list.getAdapter());
		assertEquals(12, all.size());
		assertEquals(first, all.subList(0, 10));
		assertEquals("夜空星光", all.get(11));
	}

	@Test
	public void packTabListsThePacks() throws Exception {
		KGMainActivity main = start();
		XXListView list = tab(main, 2, 3);
		assertEquals("[清晨套装, 经典套装, 欢乐套装]", names(list.getAdapter()).toString());
	}

	@Test
	public void bannerTapsOpenTheTopicAndThePackScreens() throws Exception {
		final KGMainActivity main = start();
		final XXListView list = tab(main, 0, 10);
		StartHelper.idleUntil("banners", new StartHelper.Check() {
			public boolean done() {
				return list.findViewById(100) != null && list.findViewById(101) != null;
			}
		});
		list.findViewById(100).performClick();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(KGTopicRingtoneActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(101, topic.getIntExtra("topicid", 0));
		assertEquals("夏日专题", topic.getStringExtra("name"));
		assertEquals("热门推荐", topic.getStringExtra("BannerInTitle"));
		assertTrue(topic.getStringExtra("bannerUrl").endsWith("t_summer.png"));

		list.findViewById(101).performClick();
		Intent pack = shadowOf(main).getNextStartedActivity();
		assertEquals(KGPackRingtoneActivity.class.getName(), pack.getComponent().getClassName());
		assertEquals(102, pack.getIntExtra("topicid", 0));
		assertEquals("清晨套装", pack.getStringExtra("name"));
	}

	@Test
	public void shortcutIsRequestedOncePerVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartHelper.welcome(Robolectric.buildActivity(WecomeActivity.class));
		StartHelper.welcome(Robolectric.buildActivity(WecomeActivity.class));
		assertEquals(1, installs(app));
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionCode = info.versionCode + 1;
		StartHelper.welcome(Robolectric.buildActivity(WecomeActivity.class));
		assertEquals(2, installs(app));
	}

	static int installs(Application app) {
		int n = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				assertEquals("乐音盒", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
				n++;
			}
		}
		return n;
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		KGMainActivity main = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出乐音盒", ShadowToast.getTextOfLatestToast());
		// The screen measures the presses on the wall clock.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		Thread.sleep(50);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
