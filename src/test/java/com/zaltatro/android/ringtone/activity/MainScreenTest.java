/*
 * Starts the app through the welcome screen against the content server and checks the main screen:
 * the recommend tabs and their paging, recovery from an offline start, exit by Back and by the
 * menu, shortcut requests, page switching and the row buttons. tab polls the recommend pager until
 * a tab's list holds enough rows, so the server's replies have been shown before anything is read.
 * Several tests rely on state that outlives a screen: the static versions on MyApplication, which
 * tearDown resets, the play_down preferences and the broadcasts recorded by the application. Back
 * presses are spaced with real sleeps, because the screen times them on the wall clock.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.defaultSound;
import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.KGRecommendViewPager;
import com.zaltatro.android.ringtone.widget.XXListView;
import com.zaltatro.framework.component.base.FragmentListPagerAdapter;
import com.zaltatro.framework.component.base.ViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The start and the main screen's recommend page, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();

	@After
	public void tearDown() {
		// These version fields are static and outlive the test, so a value set by one test would
		// carry into the next.
		MyApplication.categoryVersion = "";
		MyApplication.slot1Version = "";
	}

	/**
	 * startApp goes through the welcome screen, so the main screen gets the intent the welcome
	 * screen hands over.
	 */
	KGMainActivity start() {
		return device.startApp().get();
	}

	/** The list of the recommend tab at the position, once it has at least that many rows. */
	static XXListView tab(KGMainActivity main, int position, int rows) throws Exception {
		// A one-element array lets the lambda hand the list out, since a local it captures must be
		// effectively final.
		XXListView[] list = new XXListView[1];
		until(() -> {
			KGRecommendViewPager pager = (KGRecommendViewPager) main.findViewById(R.id.recommendPager);
			// Until the slot reply has arrived the pager has no adapter, or fewer pages than the
			// position asked for.
			if (pager.getAdapter() == null || pager.getAdapter().getCount() <= position) {
				return false;
			}
			// A fragment's view is null until that fragment has been created, so a page can still
			// be missing when the adapter already exists.
			View page = ((Fragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(position)).getView();
			list[0] = page == null ? null : (XXListView) page.findViewById(R.id.besthot_listview);
			// The adapter holds two items that are not rows, so count minus two is compared; for
			// example, 12 items pass for rows = 10.
			return list[0] != null && list[0].getAdapter().getCount() - 2 >= rows;
		});
		return list[0];
	}

	/**
	 * Only Ringtone and PackRingtone items are kept, so the other adapter items drop out and the
	 * names stay in list order.
	 */
	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Ringtone) {
				names.add(((Ringtone) item).getSong());
			} else if (item instanceof PackRingtone) {
				names.add(((PackRingtone) item).getTitle());
			}
		}
		return names;
	}

	@Test
	public void startReachesMainScreenWithTheServersSlotTabs() throws Exception {
		KGMainActivity main = start();
		// Waiting for one row makes sure the slot titles have come from the server.
		tab(main, 0, 1);
		assertEquals("热门推荐", text(main, R.id.rb_best_hot_title));
		assertEquals("最新上架", text(main, R.id.rb_pack_ring_title));
		assertEquals("铃声套装", text(main, R.id.rb_rbt_ranking_title));
		assertEquals("推荐", text(main, R.id.ringtone_layer_title_text));
	}

	/** The system's broadcast that the network is back; then the first tab's rows, and no offline view or banner. */
	static void networkBackShowsRows(KGMainActivity main, ConnectivityManager cm, NetworkInfo network) throws Exception {
		shadowOf(cm).setActiveNetworkInfo(network);
		// The system's connectivity broadcast reaches the screen only after the main looper idles.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main, 0, 10).isShown());
		assertFalse(main.findViewById(R.id.no_internet_id).isShown());
		assertFalse(main.findViewById(R.id.ringtone_layer_network_state).isShown());
	}

	@Test
	public void offlineStartShowsTheRowsWhenTheNetworkComesBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the app starts offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<KGMainActivity> first = device.startApp();
		View offline = first.get().findViewById(R.id.no_internet_id);
		until(offline::isShown);
		offline.performClick();
		networkBackShowsRows(first.get(), cm, network);

		// Back twice ends the main screen, not the process; the next start reuses the page.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		first.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Thread.sleep(50);	// the presses are measured on the wall clock
		first.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(first.get().isFinishing());
		// Finishing alone does not run the lifecycle under Robolectric, so the controller takes
		// the screen through pause, stop and destroy.
		first.pause().stop().destroy();
		// The network is taken away again, so the second start also begins offline and has to
		// recover through the broadcast.
		shadowOf(cm).setActiveNetworkInfo(null);
		networkBackShowsRows(start(), cm, network);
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
		// Settling to idle at the end is what makes the list load the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list = tab(main, 0, 12);
		List<String> all = names(list.getAdapter());
		assertEquals(12, all.size());
		// The first page keeps its order, and the next page is appended after it.
		assertEquals(first, all.subList(0, 10));
		assertEquals("夜空星光", all.get(11));
	}

	@Test
	public void packTabListsThePacks() throws Exception {
		KGMainActivity main = start();
		// Tab 2 is the pack tab, whose items are PackRingtone objects named by their titles.
		XXListView list = tab(main, 2, 3);
		assertEquals("[清晨套装, 经典套装, 欢乐套装]", names(list.getAdapter()).toString());
	}

	@Test
	public void packTabRefreshWithTheServerDownStopsTheSpinnerAndSaysSo() throws Exception {
		KGMainActivity main = start();
		XXListView list = tab(main, 2, 3);
		View progress = main.findViewById(R.id.ringtone_page_refreshing_img);
		// Waits for the first load's spinner to go, so the later GONE can only come from the
		// refresh.
		until(() -> progress.getVisibility() == View.GONE);
		device.server().stop();
		// With the server stopped, this broadcast makes the pack tab reload, and the reload fails.
		main.sendBroadcast(new Intent("com.zaltatro.android.refresh_recommend_slot3"));
		shadowOf(Looper.getMainLooper()).idle();
		until(() -> progress.getVisibility() == View.GONE);
		// The footer is the last adapter item, and it carries the failure message.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("网络加载失败", text(footer, R.id.footer_Message));
	}

	@Test
	public void shortcutIsRequestedOncePerVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		device.welcome();
		// A second launch at the same version code requests no second shortcut.
		device.welcome();
		assertEquals(1, installs(app));
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Raising the version code in the package manager's record makes the next launch count as
		// a new version.
		info.versionCode = info.versionCode + 1;
		device.welcome();
		// The record keeps the broadcasts of all three launches, so 2 is the total count.
		assertEquals(2, installs(app));
	}

	/**
	 * Counts the install-shortcut broadcasts, and checks that each one carries the app's name
	 * "乐音盒".
	 */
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
		// The first press only warns with a toast.
		assertEquals("再按一次退出乐音盒", ShadowToast.getTextOfLatestToast());
		// The screen measures the presses on the wall clock.
		Thread.sleep(2100);
		// 2.1 s after the first press, this press counts as a new first press, so the screen stays
		// open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		Thread.sleep(50);
		// This press comes 50 ms after the last one, within two seconds, so the screen finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/**
	 * Every broadcast the application has recorded, in the order sent; the test clears the record
	 * between steps.
	 */
	static List<String> actions(Application app) {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void pagesSwitchByTheRadioGroupAndRefreshWhatPollingReportedNew() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Versions seen before, and the ones the last poll reported.
		NetworkUtil.savePreference("play_down", app, "slot1NowVersion", "3");
		NetworkUtil.savePreference("play_down", app, "ringtone_Category_Now_Version", "5");
		MyApplication.slot1Version = "4";
		MyApplication.categoryVersion = "6";
		KGMainActivity main = start();
		tab(main, 0, 10);
		// The visible recommend page is checked on resume.
		assertTrue(actions(app).contains("com.zaltatro.android.refresh_recommend_slot1"));
		// After the refresh the stored version is the polled 4, so the same version will not
		// trigger the refresh again.
		assertEquals("4", NetworkUtil.getPreference("play_down", app, "slot1NowVersion", ""));
		shadowOf(app).clearBroadcastIntents();

		RadioGroup pages = (RadioGroup) main.findViewById(R.id.main_radio_group);
		// The switch to page 1 sends manage_notify and, since 5 differs from 6, the category
		// refresh, in that order.
		pages.check(R.id.ringtone);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		assertEquals("[com.zaltatro.android.ring.manage_notify, com.zaltatro.android.refresh_ringtone_category_page]",
				actions(app).toString());
		assertEquals("6", NetworkUtil.getPreference("play_down", app, "ringtone_Category_Now_Version", ""));
		shadowOf(app).clearBroadcastIntents();

		pages.check(R.id.manager);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		// Moving to the manage page sends no broadcast.
		assertTrue(actions(app).isEmpty());
		// Back on page 0 the stored 4 equals the polled 4, so no slot refresh is sent.
		pages.check(R.id.recommend);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		// Nothing new since: only the manage page is told.
		assertEquals("[com.zaltatro.android.ring.manage_notify]", actions(app).toString());
	}

	@Test
	public void menuKeyOpensTheExitMenuWhichEndsTheApp() throws Exception {
		KGMainActivity main = start();
		// onMenuOpened is called directly, and the screen answers with its own dialog instead of
		// an options menu.
		main.onMenuOpened(0, null);
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.menu_layout).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void rowButtonsPlayAndSetTheRingtone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		KGMainActivity main = start();
		XXListView list = tab(main, 0, 10);
		// Item 0 is not a ringtone, so the first ringtone row is item 1.
		Ringtone first = (Ringtone) list.getAdapter().getItem(1);
		assertEquals("10001", first.getId());

		// findViewById on the list returns the first matching child, which is the first ringtone
		// row's play area.
		list.findViewById(R.id.line_first_ll).performClick();
		// The click sets the play state on this same Ringtone object at once, but the controller
		// reports the id only after the playback service has run.
		assertEquals(2, first.getPlayState());
		until(() -> "10001".equals(PlaybackController2.getCurrentRingtoneId()));

		list.findViewById(R.id.rb_call_ll).performClick();
		// The id and then the ringtone are stored by the setting thread.
		until(() -> "10001".equals(RingtonePrefs.getCurrentCallId(app)) && RingtonePrefs.getCallRingtone(app) != null);
		assertEquals("夏日海风", RingtonePrefs.getCallRingtone(app).getSong());
		// The phone's default ringtone, looked up through the fake media provider, resolves to the
		// downloaded file in the ringtone folder.
		assertEquals(new File(AppPaths.RINGTONE_DIR, "夏日海风.mp3").getAbsolutePath(), defaultSound(RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void homeKeyStopsThePreview() throws Exception {
		KGMainActivity main = start();
		XXListView list = tab(main, 0, 10);
		// The second row streams through the MediaPlayer, whose media Robolectric knows of.
		Ringtone birds = (Ringtone) list.getAdapter().getItem(2);
		// Gives the stream a 3000 ms duration and a 100 ms preparation delay, which the clock
		// advanced by until runs past.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birds.getUrl()), new ShadowMediaPlayer.MediaInfo(3000, 100));
		list.getChildAt(2).findViewById(R.id.line_first_ll).performClick();
		until(() -> PlaybackController2.getState() == 1);
		// The home key arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey".
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		// Both the controller and the row's Ringtone must end in state 6.
		assertEquals(6, PlaybackController2.getState());
		assertEquals(6, birds.getPlayState());
	}
}
