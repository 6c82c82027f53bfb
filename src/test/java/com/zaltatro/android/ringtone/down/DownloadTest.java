package com.zaltatro.android.ringtone.down;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** Downloads and set-as-ringtone through DownloadServiceClient and the bound DownloadServiceImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
	ContentServer server;
	Application app;
	LegacyMediaProvider media;
	ServiceController<DownloadServiceImpl> controller;
	/**
	 * The download state (Ringtone.likeCount) of every load_down broadcast, in order. Robolectric
	 * hands receivers the sent Ringtone itself, not a parcelled copy, so the "started" broadcast (8)
	 * may already show the state the worker set next: only the last one is exact.
	 */
	final List<Integer> downStates = new ArrayList<Integer>();

	@Before
	public void setUp() {
		server = ContentServer.start(18080);
		app = RuntimeEnvironment.getApplication();
		media = Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
		MobclickAgent.events.clear();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				downStates.add(((Ringtone) i.getSerializableExtra("com.zaltatro.android.ringtone.down_state")).getLikeCount());
			}
		}, new IntentFilter("com.zaltatro.android.ringtone.load_down"));
		// The service the start request creates answers the binding (flags 0) once it runs.
		Intent intent = new Intent(app, DownloadServiceImpl.class);
		controller = Robolectric.buildService(DownloadServiceImpl.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownloadServiceImpl.class), controller.get().onBind(intent));
		assertTrue(DownloadServiceClient.bind(app));
		assertEquals(DownloadServiceImpl.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		controller.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		DownloadServiceClient.unbind(app);
		controller.destroy();
		server.stop();
		media.shutdown();
	}

	/** A ringtone as the category lists parse it from the server. */
	static Ringtone ringtone(String id, String name, String audio) {
		Ringtone r = new Ringtone();
		r.setRingId(id);
		r.setRingName(name);
		r.setSourceType(1L);
		r.setExt("mp3");
		r.setUrl("http://localhost:18080/" + audio);
		return r;
	}

	/** Queued as the "download" menu entry and the list rows do. */
	static void enqueue(Ringtone r) {
		DownloadTask task = new DownloadTask();
		task.setRingtone(r);
		task.setName(r.getArtist());
		DownloadServiceClient.enqueue(task);
	}

	/** Waits for the row state the lists read: 3 done, 4 failed. */
	static void awaitStatus(String id, int status) throws InterruptedException {
		for (int i = 0; i < 300 && DownloadServiceClient.getProgress(id).getLimit() != status; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertEquals(status, DownloadServiceClient.getProgress(id).getLimit());
		// The worker broadcasts right after the status changes.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/data/audio/" + name).toPath());
	}

	@Test
	public void download() throws Exception {
		Ringtone r = ringtone("10001", "夏日海风", "audio/sea.mp3");
		enqueue(r);
		awaitStatus("10001", 3);

		File file = new File(AppPaths.RINGTONE_DIR, "夏日海风.mp3");
		assertArrayEquals(served("sea.mp3"), Files.readAllBytes(file.toPath()));
		assertEquals(file.getAbsolutePath(), RingtoneDatabase.getLocalPath(app, "10001"));
		assertEquals(100, RingtoneDatabase.getDownloadPercent(app, "10001"));
		assertEquals(2, downStates.size());
		assertEquals(11, (int) downStates.get(1));
	}

	@Test
	public void resumeBrokenDownload() throws Exception {
		// What a download broken after 5000 bytes leaves: the partial file and its record.
		Ringtone r = ringtone("10003", "老电话铃", "audio/phone.mp3");
		File file = StorageUtils.getRingtoneFile(new File(AppPaths.RINGTONE_DIR), r);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(Arrays.copyOf(served("phone.mp3"), 5000));
		out.close();
		r.setLyricsUrl(file.getAbsolutePath());
		RingtoneDatabase.insertSong(app, r, 5000, 0);

		enqueue(ringtone("10003", "老电话铃", "audio/phone.mp3"));
		awaitStatus("10003", 3);
		// Only the bytes from 5000 on were asked for: the file is the served one, not longer.
		assertArrayEquals(served("phone.mp3"), Files.readAllBytes(file.toPath()));
		assertEquals(file.getAbsolutePath(), RingtoneDatabase.getLocalPath(app, "10003"));
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		enqueue(ringtone("10099", "不存在", "audio/missing.mp3"));
		awaitStatus("10099", 4);
		assertEquals(2, downStates.size());
		assertEquals(12, (int) downStates.get(1));
		assertEquals("", RingtoneDatabase.getLocalPath(app, "10099"));
	}

	@Test
	public void sameNameDownloadsKeepTheirOwnFiles() throws Exception {
		enqueue(ringtone("10001", "夏日海风", "audio/sea.mp3"));
		awaitStatus("10001", 3);
		enqueue(ringtone("10008", "夏日海风", "zaltatro.com/audio/sea.mp3"));
		awaitStatus("10008", 3);
		File first = new File(RingtoneDatabase.getLocalPath(app, "10001"));
		File second = new File(RingtoneDatabase.getLocalPath(app, "10008"));
		assertEquals(new File(AppPaths.RINGTONE_DIR, "夏日海风_10008.mp3"), second);
		assertNotEquals(first, second);
		assertArrayEquals(served("sea.mp3"), Files.readAllBytes(first.toPath()));
		assertArrayEquals(served("sea.mp3"), Files.readAllBytes(second.toPath()));
	}

	/** The _data path of the system default sound of a type. */
	String defaultPath(int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
		Cursor c = app.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void setCallSmsAlarm() throws Exception {
		Ringtone call = ringtone("10005", "动感节拍", "audio/beat.mp3");
		Ringtone sms = ringtone("10007", "欢乐跳跳", "audio/bounce.mp3");
		Ringtone alarm = ringtone("10009", "清晨鸟鸣", "audio/birds.mp3");
		call.setFavorite(true);
		sms.setReady(true);
		alarm.setDownloaded(true);
		// A list row's call / SMS / alarm button: remember the choice, set it once downloaded.
		for (Ringtone r : Arrays.asList(call, sms, alarm)) {
			r.setOrder(1);
			RingtonePrefs.saveLastRingtone(app, r);
			enqueue(r);
			awaitStatus(r.getArtist(), 3);
			for (int i = 0; i < 100 && !downStates.contains(7); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, downStates.size());
			assertEquals(7, (int) downStates.get(1));
			downStates.clear();
		}

		String dir = new File(AppPaths.RINGTONE_DIR).getAbsolutePath();
		assertEquals(new File(dir, "动感节拍.mp3").getPath(), defaultPath(RingtoneManager.TYPE_RINGTONE));
		assertEquals(new File(dir, "欢乐跳跳.mp3").getPath(), defaultPath(RingtoneManager.TYPE_NOTIFICATION));
		assertEquals(new File(dir, "清晨鸟鸣.mp3").getPath(), defaultPath(RingtoneManager.TYPE_ALARM));
		assertEquals("10005", RingtonePrefs.getCurrentCallId(app));
		assertEquals("10007", RingtonePrefs.getCurrentMessageId(app));
		assertEquals("10009", RingtonePrefs.getCurrentAlarmId(app));
		assertEquals("动感节拍", RingtonePrefs.getCallRingtone(app).getGenre());
		assertEquals("欢乐跳跳", RingtonePrefs.getMessageRingtone(app).getGenre());
		assertEquals("清晨鸟鸣", RingtonePrefs.getAlarmRingtone(app).getGenre());
		assertTrue(MobclickAgent.events.containsAll(Arrays.asList("set_ring_success:动感节拍",
				"set_ring_success:欢乐跳跳", "set_ring_success:清晨鸟鸣")));
	}
}
