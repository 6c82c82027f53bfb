/*
 * Tests the screens that a banner on the first recommend tab opens. The topic screen shows a paged
 * list, loads the next page on a drag at its end, and refreshes when its title is tapped. The pack
 * screen has a one-key button that sets the call, message and alarm sounds at once. With the
 * server down, the pack screen shows its retry view. tapBanner returns the started intent without
 * running it, so each test opens the target activity itself with that intent.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.defaultSound;
import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.RingPullListView;
import com.zaltatro.android.ringtone.widget.XXListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The topic and pack screens as a banner of the recommend page opens them. */
@RunWith(RobolectricTestRunner.class)
public class TopicPackScreenTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();

	/** Taps the banner with the view id on the first recommend tab; returns the intent it starts. */
	Intent tapBanner(int id) throws Exception {
		KGMainActivity main = device.startApp().get();
		XXListView list = MainScreenTest.tab(main, 0, 10);
		// The banner views are added while the first tab loads, so the view with the id is awaited
		// before the click.
		until(() -> list.findViewById(id) != null);
		list.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** A finger drag upwards over the list, as a user scrolls it. */
	static void drag(RingPullListView list, int from, int to) {
		// All events share one down time: the moves come 10 ms apart and the up comes 500 ms
		// later. With integer steps, from 480 to 380 gives moves at 460, 440, 420, 400 and 380.
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, to, 0));
	}

	@Test
	public void bannerOpensTopicWithItsListAndNextPage() throws Exception {
		Intent intent = tapBanner(100);
		assertEquals(KGTopicRingtoneActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, intent.getIntExtra("topicid", 0));
		assertEquals("夏日专题", intent.getStringExtra("name"));
		assertEquals("热门推荐", intent.getStringExtra("BannerInTitle"));
		assertTrue(intent.getStringExtra("bannerUrl").endsWith("t_summer.png"));
		KGTopicRingtoneActivity topic = device.open(KGTopicRingtoneActivity.class, intent).get();
		// The test waits for the 20 rows of the first page and for a tag on the header image's
		// parent before it reads the title and the first row.
		until(() -> topic.adapter.getCount() == 20 && ((View) topic.headerImage.getParent()).getTag() != null);
		assertEquals("夏日专题", text(topic, R.id.ringtone_layer_title_text));
		assertEquals("夏日海风", ((Ringtone) topic.adapter.getItem(0)).getSong());
		// Scrolled by hand to the end, the list asks for the second page.
		topic.listView.setSelection(topic.adapter.getCount());
		// Idling lets the list lay itself out at the new selection before the drag.
		shadowOf(Looper.getMainLooper()).idle();
		// The finger moves up from 20 px above the list's bottom to 120 px above it. The second
		// page adds exactly one row, so the count goes from 20 to 21.
		drag(topic.listView, topic.listView.getHeight() - 20, topic.listView.getHeight() - 120);
		until(() -> topic.adapter.getCount() == 21);
		assertEquals("浪花朵朵", ((Ringtone) topic.adapter.getItem(20)).getSong());

		// A tap on the title refreshes: the first page again, and the spinner stops.
		View progress = topic.findViewById(R.id.ringtone_page_refreshing_img);
		topic.findViewById(R.id.ringtone_layer_title_text).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Both conditions are needed: the spinner hides, and the list is back to the first page's
		// 20 rows, so the second page's row has been dropped.
		until(() -> progress.getVisibility() == View.GONE && topic.adapter.getCount() == 20);
	}

	@Test
	public void bannerOpensPackScreenWhoseOneKeySetSetsTheWholePack() throws Exception {
		Intent intent = tapBanner(101);
		assertEquals(KGPackRingtoneActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(102, intent.getIntExtra("topicid", 0));
		assertEquals("清晨套装", intent.getStringExtra("name"));
		KGPackRingtoneActivity pack = device.open(KGPackRingtoneActivity.class, intent).get();
		// The pack list holds 2 entries once it has loaded.
		until(() -> pack.ringtoneAdapter.getCount() == 2);
		assertEquals("清晨套装", text(pack, R.id.ringtone_layer_title_text));
		View button = pack.pullListView.findViewById(R.id.btn_one_key_set);
		// The button's tag carries the PackRingtone it will set, here the first pack, whose title
		// is checked.
		assertEquals("清晨套装", ((PackRingtone) button.getTag()).getTitle());
		button.performClick();
		until(() -> "成功设置来电、短信、闹钟铃声".equals(ShadowToast.getTextOfLatestToast()));
		// The stored ids match the call, SMS and alarm ringtones of the pack; the system default
		// sounds must point at files with the matching names.
		assertEquals("10002", RingtonePrefs.getCurrentCallId(pack));
		assertEquals("10008", RingtonePrefs.getCurrentMessageId(pack));
		assertEquals("10010", RingtonePrefs.getCurrentAlarmId(pack));
		assertEquals("清晨鸟鸣.mp3", new File(defaultSound(RingtoneManager.TYPE_RINGTONE)).getName());
		assertEquals("叮咚短信.mp3", new File(defaultSound(RingtoneManager.TYPE_NOTIFICATION)).getName());
		assertEquals("起床号角.mp3", new File(defaultSound(RingtoneManager.TYPE_ALARM)).getName());
	}

	/** With the server down the pack's list cannot be read: the spinner stops and the retry view shows. */
	@Test
	public void packScreenWithTheServerDownShowsTheRetryView() throws Exception {
		// The server is started through server() and stopped at once, so every request from the
		// screen fails.
		device.server().stop();
		// The intent is built by hand with the pack's id and name, since no banner can load with
		// the server down.
		Intent intent = new Intent().putExtra("topicid", 102).putExtra("name", "清晨套装");
		KGPackRingtoneActivity pack = device.open(KGPackRingtoneActivity.class, intent).get();
		View progress = pack.findViewById(R.id.ringtone_page_refreshing_img);
		until(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, pack.findViewById(R.id.no_internet_id).getVisibility());
	}
}
