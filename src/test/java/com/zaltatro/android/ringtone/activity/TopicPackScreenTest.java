package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.down.LegacyMediaProvider;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.RingPullListView;
import com.zaltatro.android.ringtone.widget.XXListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ContentServer;

/** The topic and pack screens as a banner of the recommend page opens them. */
@RunWith(RobolectricTestRunner.class)
public class TopicPackScreenTest {
	ContentServer server;
	ActivityController<KGMainActivity> main;

	@Before
	public void setUp() {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		StartHelper.prepare();
	}

	@After
	public void tearDown() {
		main.destroy();
		server.stop();
	}

	/** Taps the banner with the view id on the first recommend tab; returns the intent it starts. */
	Intent tapBanner(final int id) throws InterruptedException {
		main = StartHelper.main();
		final XXListView list = MainScreenTest.tab(main.get(), 0, 10);
		StartHelper.idleUntil("banners", new StartHelper.Check() {
			public boolean done() {
				return list.findViewById(id) != null;
			}
		});
		list.findViewById(id).performClick();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** A finger drag upwards over the list, as a user scrolls it. */
	static void drag(RingPullListView list, int from, int to) {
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
		final KGTopicRingtoneActivity topic = Robolectric.buildActivity(KGTopicRingtoneActivity.class, intent).setup().get();
		StartHelper.idleUntil("first page", new StartHelper.Check() {
			public boolean done() {
				return topic.adapter.getCount() == 20 && ((android.view.View) topic.headerImage.getParent()).getTag() != null;
			}
		});
		assertEquals("夏日专题", ((TextView) topic.findViewById(R.id.ringtone_layer_title_text)).getText().toString());
		assertEquals("夏日海风", ((Ringtone) topic.adapter.getItem(0)).getGenre());
		// Scrolled by hand to the end, the list asks for the second page.
		topic.listView.setSelection(topic.adapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		drag(topic.listView, topic.listView.getHeight() - 20, topic.listView.getHeight() - 120);
		StartHelper.idleUntil("next page", new StartHelper.Check() {
			public boolean done() {
				return topic.adapter.getCount() == 21;
			}
		});
		assertEquals("浪花朵朵", ((Ringtone) topic.adapter.getItem(20)).getGenre());

		// A tap on the title refreshes: the first page again, and the spinner stops.
		final View progress = topic.findViewById(R.id.ringtone_page_refreshing_img);
		topic.findViewById(R.id.ringtone_layer_title_text).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		StartHelper.idleUntil("the refresh", new StartHelper.Check() {
			public boolean done() {
				return progress.getVisibility() == View.GONE && topic.adapter.getCount() == 20;
			}
		});
	}

	String defaultPath(int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(main.get(), type);
		Cursor c = main.get().getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		return new File(path).getName();
	}

	@Test
	public void bannerOpensPackScreenWhoseOneKeySetSetsTheWholePack() throws Exception {
		Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
		// A device with a mounted sdcard that has room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Intent intent = tapBanner(101);
		final KGPackRingtoneActivity pack = Robolectric.buildActivity(KGPackRingtoneActivity.class, intent).setup().get();
		StartHelper.idleUntil("packs", new StartHelper.Check() {
			public boolean done() {
				return pack.ringtoneAdapter.getCount() == 2;
			}
		});
		assertEquals("清晨套装", ((TextView) pack.findViewById(R.id.ringtone_layer_title_text)).getText().toString());
		View button = pack.pullListView.findViewById(R.id.btn_one_key_set);
		assertEquals("清晨套装", ((PackRingtone) button.getTag()).getAuthor());
		button.performClick();
		StartHelper.idleUntil("the pack set", new StartHelper.Check() {
			public boolean done() {
				return "成功设置来电、短信、闹钟铃声".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("10002", RingtonePrefs.getCurrentCallId(pack));
		assertEquals("10008", RingtonePrefs.getCurrentMessageId(pack));
		assertEquals("10010", RingtonePrefs.getCurrentAlarmId(pack));
		assertEquals("清晨鸟鸣.mp3", defaultPath(RingtoneManager.TYPE_RINGTONE));
		assertEquals("叮咚短信.mp3", defaultPath(RingtoneManager.TYPE_NOTIFICATION));
		assertEquals("起床号角.mp3", defaultPath(RingtoneManager.TYPE_ALARM));
	}
}
