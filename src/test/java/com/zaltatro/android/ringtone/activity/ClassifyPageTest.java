/*
 * Drives the main screen's category tab and the category list screens its tiles open, against the
 * content server that the rule starts for every test. Each test opens a screen through the device
 * rule, which ends it afterwards. It then polls with until while the main looper and the server
 * threads run, and reads labels and visibilities by view id. The page's state is told apart by
 * which of three views is visible: the tile layout, the loading grid or the offline view. A
 * category list is opened either with the intent a tile started or with a hand-built intent
 * carrying the same extras.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.Ringtone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's category page (tiles from the server) and the category lists its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyPageTest {
	/**
	 * The eight tile label ids in tile order, so NAMES[i] pairs with names[i] in the first test;
	 * the seventh id keeps its name as it stands.
	 */
	static final int[] NAMES = {R.id.color_classify_tv_one, R.id.color_classify_tv_two, R.id.color_classify_tv_three,
			R.id.color_classify_tv_four, R.id.color_classify_tv_five, R.id.color_classify_tv_six,
			R.id.color_classify_tv_service, R.id.color_classify_tv_eight};

	/**
	 * withServer starts the content server in the rule's before, so it answers on its default port
	 * before any screen here loads.
	 */
	@Rule
	public final TestDevice device = TestDevice.withServer();

	/**
	 * Opens the main screen directly with a null intent, skipping the welcome screen; the rule
	 * ends it after the test.
	 */
	KGMainActivity start() {
		return device.open(KGMainActivity.class, null).get();
	}

	/** Opens the main screen on its category tab and returns that page's view. */
	static View openClassifyPage(KGMainActivity main) {
		// Clicking the ringtone radio button switches the main pager to the category page.
		main.findViewById(R.id.ringtone).performClick();
		// The loading grid's parent is taken as the page, so later lookups by id reach the tile
		// layout and the offline view as well.
		return (View) main.findViewById(R.id.color_head_gridview).getParent();
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both give false; an id missing from the page
	 * throws a NullPointerException here.
	 */
	static boolean shown(View page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pageShowsEightTilesFromTheServer() throws Exception {
		KGMainActivity main = start();
		View page = openClassifyPage(main);
		// The tile layout turns visible once the server's category reply has been shown; until
		// fails after 20 s otherwise.
		until(() -> shown(page, R.id.main_linearlayout));
		String[] names = {"流行金曲", "经典老歌", "搞笑铃声", "DJ舞曲", "游戏音效", "动物叫声", "短信提示", "闹钟套装"};	// slots 4..11
		// Each tile label is compared with the name at the same index; for example, i = 0 checks
		// color_classify_tv_one against "流行金曲".
		for (int i = 0; i < 8; i++)
			assertEquals(names[i], text(page, NAMES[i]));
		ImageView first = (ImageView) page.findViewById(R.id.color_classify_iv_one);
		// The tile images arrive after the labels, so a second wait holds until the first tile's
		// image is a bitmap.
		until(() -> first.getDrawable() instanceof BitmapDrawable);
		assertFalse(shown(page, R.id.color_head_gridview));
		assertFalse(shown(page, R.id.no_internet_id));
	}

	@Test
	public void offlinePageRetriesWhenTapped() throws Exception {
		// The wifi network the rule installed is kept so it can be put back; with no active
		// network the page starts offline.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		KGMainActivity main = start();
		View page = openClassifyPage(main);
		until(() -> shown(page, R.id.no_internet_id));
		assertFalse(shown(page, R.id.main_linearlayout));
		assertFalse(shown(page, R.id.ringtone_layer_network_state));	// the page's own retry view instead

		// The network is restored before the tap, so the retry can reach the server.
		shadowOf(cm).setActiveNetworkInfo(network);
		page.findViewById(R.id.no_internet_id).performClick();
		// Checked before any idling, so this sees what the click itself set, not the result of the
		// load.
		assertTrue(shown(page, R.id.color_head_gridview));	// loading
		until(() -> shown(page, R.id.main_linearlayout));
		assertEquals("流行金曲", text(page, R.id.color_classify_tv_one));
	}

	@Test
	public void tileOpensItsCategoryList() throws Exception {
		KGMainActivity main = start();
		View page = openClassifyPage(main);
		until(() -> shown(page, R.id.main_linearlayout));
		// Tapping the first tile's image starts the list screen; Robolectric only records the
		// intent, so the test opens that screen itself.
		page.findViewById(R.id.color_classify_iv_one).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RingtoneListActivity.class.getName(), intent.getComponent().getClassName());

		// The recorded intent carries the tile's category extras, and the list's title shows the
		// category name taken from them.
		RingtoneListActivity list = device.open(RingtoneListActivity.class, intent).get();
		assertEquals("流行金曲", text(list, R.id.ringtone_layer_title_text));
		ListView rows = (ListView) list.findViewById(R.id.besthot_listview);
		// The adapter always holds a footer row, so a count above 1 means that at least one
		// ringtone has arrived.
		until(() -> rows.getAdapter().getCount() > 1);
		assertEquals(3, rows.getAdapter().getCount() - 1);	// the category's 3 ringtones and the footer
		assertEquals("夏日海风", ((Ringtone) rows.getAdapter().getItem(0)).getSong());
	}

	@Test
	public void categoryListLoadsTheNextPageAtItsEnd() throws Exception {
		// the tiles' categories hold less than a page (10); the same list for the 12 ringtones of category 11
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtoneListActivity.class)
				.putExtra("ctId", 11).putExtra("ctgType", 1).putExtra("isFromRingtoneClassify", true).putExtra("chartname", "热门推荐");
		RingtoneListActivity list = device.open(RingtoneListActivity.class, intent).get();
		ListView rows = (ListView) list.findViewById(R.id.besthot_listview);
		// The first page gives 11 adapter items: 10 ringtones and the footer.
		until(() -> rows.getAdapter().getCount() - 1 == 10);
		// Selecting position 9 brings the tenth ringtone, the last one loaded, into view; idling
		// lays out the selection before the fling.
		rows.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		rows.fling(2000);	// a fling at the last row asks for the next page
		// The second page adds the remaining two ringtones, giving 13 items: 12 ringtones and the
		// footer.
		until(() -> rows.getAdapter().getCount() - 1 == 12);
		// Items 10 and 11 are the second page's ringtones, appended after the first ten.
		assertEquals("雨后彩虹", ((Ringtone) rows.getAdapter().getItem(10)).getSong());
		assertEquals("夜空星光", ((Ringtone) rows.getAdapter().getItem(11)).getSong());
	}

	@Test
	public void categoryTenOpensItsList() throws Exception {
		// a category of id 10, which the server holds no ringtones for
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtoneListActivity.class)
				.putExtra("ctId", 10).putExtra("ctgType", 1).putExtra("isFromRingtoneClassify", true).putExtra("chartname", "短信提示");
		// A category id with no ringtones on the server, so the load ends with no rows.
		RingtoneListActivity list = device.open(RingtoneListActivity.class, intent).get();
		View progress = list.findViewById(R.id.ringtone_page_refreshing_img);
		// The spinner going GONE marks the load as finished, whether or not it brought any rows.
		until(() -> progress.getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.besthot_listview);
		assertEquals(1, rows.getAdapter().getCount());	// the footer alone
		// The footer is built through getView with no recycled view, and its message holds the
		// failure text.
		assertEquals("获取数据失败", text(rows.getAdapter().getView(0, null, rows), R.id.footer_Message));
	}
}
