/*
 * Runs PollingService the way the alarm does, by starting it with the polling action against the
 * local content server, and the server's answer yields two notifications. poll() sends one start
 * command, then idles the service's poll thread and the main looper in that order. The tests check
 * the notifications, the version stored under "cookiesx", and the screens the notifications open.
 * They also check that a connectivity broadcast leaves a single two-hour alarm scheduled from the
 * time of the broadcast.
 */
package com.zaltatro.android.ringtone.polling;

import static com.zaltatro.android.ringtone.TestDevice.text;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.activity.KGMainActivity;
import com.zaltatro.android.ringtone.activity.KGPackRingtoneActivity;
import com.zaltatro.android.ringtone.activity.KGTopicRingtoneActivity;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.framework.component.prefs.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

/** The push poll as the two-hourly alarm starts it, and the receiver that schedules it. */
@RunWith(RobolectricTestRunner.class)
public class PollingTest {
	static final String ACTION = "com.zaltatro.android.ringtone.polling.PollingService";
	@Rule
	public final TestDevice device = TestDevice.withServer();
	Application app;
	NotificationManager notifications;
	ServiceController<PollingService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service is built and created once per test. Each poll() sends another start command
		// to the same instance, and tearDown destroys it.
		service = Robolectric.buildService(PollingService.class, new Intent(app, PollingService.class).setAction(ACTION)).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	/** One alarm: the service polls on its thread and posts what it got on the main looper. */
	void poll() throws InterruptedException {
		service.startCommand(0, 1);
		// The poll thread's looper runs first, so its results are already posted when the main
		// looper is idled.
		shadowOf(service.get().pollThread.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the notification of the message at this index opens. */
	Intent opened(int index, Class<?> screen) {
		// FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. The call
		// therefore proves that the notification at this index registered one with that request
		// code, and it reads back the intent that notification will start.
		PendingIntent pending = PendingIntent.getActivity(app, index, new Intent(app, screen).setAction(ACTION),
				PendingIntent.FLAG_NO_CREATE);
		assertNotNull(pending);
		return shadowOf(pending).getSavedIntent();
	}

	/** Rows of a pull list, without its header and footer. */
	static int rows(View list) {
		// Pull lists carry header and footer views, so the adapter is a HeaderViewListAdapter, and
		// the wrapped adapter's count is the number of data rows.
		return ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void pollPostsANotificationPerMessageThatOpensItsScreen() throws Exception {
		poll();
		assertEquals(2, shadowOf(notifications).size());
		assertNotNull(shadowOf(notifications).getNotification(0));
		assertEquals("新套装上线", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
		// The poll stores the version it got, "2", under "cookiesx", and a non-empty slot1
		// version.
		assertEquals("2", NetworkUtil.getPref(MyApplication.playDownKey, app, "cookiesx", ""));
		assertFalse(NetworkUtil.getPref(MyApplication.playDownKey, app, MyApplication.slot1VersionKey, "").isEmpty());

		Intent topicIntent = opened(0, KGTopicRingtoneActivity.class);
		assertEquals(101, topicIntent.getIntExtra("topicid", 0));
		assertTrue(topicIntent.getBooleanExtra("isFromPush", false));
		Intent packIntent = opened(1, KGPackRingtoneActivity.class);
		assertEquals(102, packIntent.getIntExtra("topicid", 0));
		assertEquals("清晨套装", packIntent.getStringExtra("name"));

		// The app was closed (the main screen leaves is_start false) when the user taps the topic.
		AppPrefs.getPrefs().putBoolean("is_start", false);
		KGTopicRingtoneActivity topic = device.open(KGTopicRingtoneActivity.class, topicIntent).get();
		until(() -> rows(topic.findViewById(R.id.topic_rintone_listview)) == 20);
		assertEquals("夏日专题", text(topic, R.id.ringtone_layer_title_text));
		// With is_start false, pressing back on a pushed topic starts the main screen and finishes
		// the topic screen.
		topic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(KGMainActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
		assertTrue(topic.isFinishing());

		ActivityController<KGPackRingtoneActivity> packScreen = device.open(KGPackRingtoneActivity.class, packIntent);
		KGPackRingtoneActivity pack = packScreen.get();
		until(() -> rows(pack.findViewById(R.id.ring_packtopic_pull_list)) == 2);
		assertEquals("清晨套装", text(pack, R.id.ringtone_layer_title_text));
		// Another pushed pack while this one is open comes to the same screen.
		packScreen.newIntent(new Intent(packIntent).putExtra("topicid", 28).putExtra("name", "闹钟套装"));
		// getItemAtPosition counts header views, unlike rows(). The title at position 2 shows that
		// the list was reloaded for the newly pushed pack.
		until(() -> rows(pack.findViewById(R.id.ring_packtopic_pull_list)) == 2
				&& "经典套装".equals(((PackRingtone) ((ListView) pack.findViewById(R.id.ring_packtopic_pull_list)).getItemAtPosition(2)).getTitle()));
		assertEquals("闹钟套装", text(pack, R.id.ringtone_layer_title_text));
	}

	@Test
	public void repeatedPollWithTheStoredVersionPostsNothing() throws Exception {
		poll();
		assertEquals(2, shadowOf(notifications).size());
		// Clearing the notifications lets the second count start from 0. Because the stored
		// version is still "2", that poll posts nothing and leaves the version unchanged.
		notifications.cancelAll();
		poll();
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("2", NetworkUtil.getPref(MyApplication.playDownKey, app, "cookiesx", ""));
	}

	@Test
	public void connectivityChangeReschedulesThePoll() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The connectivity receiver answers by sending the check_network_state broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().toString().contains("com.zaltatro.android.check_network_state"));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// 2 * 3600 * 1000 is 7,200,000 ms, a repeating interval of two hours.
		assertEquals(2 * 3600 * 1000, scheduled.get(0).getIntervalMs());
		Intent started = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), started.getComponent().getClassName());

		// Later the network comes back: the same alarm starts again from now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		long now = SystemClock.elapsedRealtime();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(now, scheduled.get(0).getTriggerAtMs());
	}
}
