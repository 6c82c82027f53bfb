/*
 * Drives real downloads from the local content server through DownloadServiceClient, which setUp
 * binds to DownloadServiceImpl under Robolectric. Each test enqueues a listed ringtone and waits
 * on the progress status the client reports. It then idles the main looper so the worker's
 * load_down broadcasts reach downStates, and checks the saved file, the database row and the
 * broadcast states. The set-as-ringtone tests first store the choice with
 * RingtonePrefs.saveLastRingtone, and the system defaults change once the download completes.
 */
package com.zaltatro.android.ringtone.down;

import static com.zaltatro.android.ringtone.TestDevice.defaultSound;
import static com.zaltatro.android.ringtone.TestDevice.listedRingtone;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.RingtoneManager;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** Downloads and set-as-ringtone through DownloadServiceClient and the bound DownloadServiceImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();
	final Application app = RuntimeEnvironment.getApplication();
	/** The download state (Ringtone.downloadState) of every load_down broadcast, in order. */
	List<Integer> downStates;

	@Before
	public void setUp() throws Exception {
		// MobclickAgent.events is static and outlives each test, so it is emptied first for the
		// set_ring_success check at the end of setCallSmsAlarm.
		MobclickAgent.events.clear();
		// The returned list fills only as broadcasts are delivered on the main looper, which is
		// why awaitStatus idles it.
		downStates = TestDevice.sentStates("com.zaltatro.android.ringtone.load_down",
				"com.zaltatro.android.ringtone.down_state", Ringtone::getDownloadState);
		TestDevice.bindThroughClient(() -> DownloadServiceClient.bind(app), DownloadServiceImpl.class);
	}

	/** Queued as the "download" menu entry and the list rows do. */
	static void enqueue(Ringtone r) {
		DownloadTask task = new DownloadTask();
		task.setRingtone(r);
		task.setName(r.getId());
		DownloadServiceClient.enqueue(task);
	}

	/** Waits for the row state the lists read: 3 done, 4 failed. */
	static void awaitStatus(String id, int status) throws Exception {
		until(() -> DownloadServiceClient.getProgress(id).getStatus() == status);
		// The worker broadcasts right after the status changes.
		Thread.sleep(200);
		// Idling delivers the broadcasts the sleep gave the worker time to send, so downStates is
		// complete when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/data/audio/" + name).toPath());
	}

	@Test
	public void download() throws Exception {
		Ringtone r = listedRingtone("10001", "夏日海风", "audio/sea.mp3");
		enqueue(r);
		awaitStatus("10001", 3);

		// The file is named after the song plus the .mp3 extension under RINGTONE_DIR.
		File file = new File(AppPaths.RINGTONE_DIR, "夏日海风.mp3");
		assertArrayEquals(served("sea.mp3"), Files.readAllBytes(file.toPath()));
		assertEquals(file.getAbsolutePath(), RingtoneDatabase.getLocalPath(app, "10001"));
		assertEquals(100, RingtoneDatabase.getDownloadPercent(app, "10001"));
		// A completed download sends state 8 and then 11. A failed one sends 8 and then 12, as
		// failedDownloadIsReported checks.
		assertEquals(Arrays.asList(8, 11), downStates);
	}

	@Test
	public void downloadBrokenAtTheStartIsRetried() throws Exception {
		// The server is unreachable as the download starts and back when the broken one is saved.
		device.server().stop();
		// A one-element array lets the lambda store the restarted server so the finally block can
		// stop it.
		ContentServer[] back = new ContentServer[1];
		TestDevice.sentStates("com.zaltatro.android.music.listchanged", "none", none -> {
			// Only the first listchanged broadcast sent off the main looper, that is from the
			// download worker, restarts the server. The listener returns a dummy state because
			// only this side effect matters.
			if (Looper.myLooper() != Looper.getMainLooper() && back[0] == null) {
				back[0] = ContentServer.start(ContentServer.DEFAULT_PORT);
			}
			return 0;
		});
		try {
			enqueue(listedRingtone("10003", "老电话铃", "audio/phone.mp3"));
			// The wait accepts any status past 2 and the next line asserts 3, so a failed retry
			// shows up as a wrong status instead of a timeout.
			until(() -> DownloadServiceClient.getProgress("10003").getStatus() > 2);
			assertEquals(3, DownloadServiceClient.getProgress("10003").getStatus());
			assertArrayEquals(served("phone.mp3"),
					Files.readAllBytes(new File(AppPaths.RINGTONE_DIR, "老电话铃.mp3").toPath()));
		} finally {
			if (back[0] != null) {
				back[0].stop();
			}
		}
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		enqueue(listedRingtone("10099", "不存在", "audio/missing.mp3"));
		awaitStatus("10099", 4);
		// The missing file ends as state 12 after 8, and no local path is recorded.
		assertEquals(Arrays.asList(8, 12), downStates);
		assertEquals("", RingtoneDatabase.getLocalPath(app, "10099"));
	}

	@Test
	public void sameNameDownloadsKeepTheirOwnFiles() throws Exception {
		enqueue(listedRingtone("10001", "夏日海风", "audio/sea.mp3"));
		awaitStatus("10001", 3);
		// This ringtone has the same song name but a different id and URL.
		enqueue(listedRingtone("10008", "夏日海风", "zaltatro.com/audio/sea.mp3"));
		awaitStatus("10008", 3);
		File first = new File(RingtoneDatabase.getLocalPath(app, "10001"));
		File second = new File(RingtoneDatabase.getLocalPath(app, "10008"));
		// The second file has its id appended, so it does not overwrite the first, and both files
		// hold the served bytes.
		assertEquals(new File(AppPaths.RINGTONE_DIR, "夏日海风_10008.mp3"), second);
		assertNotEquals(first, second);
		assertArrayEquals(served("sea.mp3"), Files.readAllBytes(first.toPath()));
		assertArrayEquals(served("sea.mp3"), Files.readAllBytes(second.toPath()));
	}

	@Test
	public void setCallSmsAlarm() throws Exception {
		Ringtone call = listedRingtone("10005", "动感节拍", "audio/beat.mp3");
		Ringtone sms = listedRingtone("10007", "欢乐跳跳", "audio/bounce.mp3");
		Ringtone alarm = listedRingtone("10009", "清晨鸟鸣", "audio/birds.mp3");
		call.setCallRingtone(true);
		sms.setMessageRingtone(true);
		alarm.setAlarmRingtone(true);
		// A list row's call / SMS / alarm button: remember the choice, set it once downloaded.
		for (Ringtone r : Arrays.asList(call, sms, alarm)) {
			r.setOrder(1);
			RingtonePrefs.saveLastRingtone(app, r);
			enqueue(r);
			awaitStatus(r.getId(), 3);
			// Setting the ringtone is broadcast as state 7 after the completion. Each pass
			// therefore waits for 7, expects exactly 8 then 7, and clears the list for the next
			// ringtone.
			until(() -> downStates.contains(7));
			assertEquals(Arrays.asList(8, 7), downStates);
			downStates.clear();
		}

		String dir = new File(AppPaths.RINGTONE_DIR).getAbsolutePath();
		// defaultSound reads the system default of each type, which must now be the absolute path
		// of the downloaded file.
		assertEquals(new File(dir, "动感节拍.mp3").getPath(), defaultSound(RingtoneManager.TYPE_RINGTONE));
		assertEquals(new File(dir, "欢乐跳跳.mp3").getPath(), defaultSound(RingtoneManager.TYPE_NOTIFICATION));
		assertEquals(new File(dir, "清晨鸟鸣.mp3").getPath(), defaultSound(RingtoneManager.TYPE_ALARM));
		assertEquals("10005", RingtonePrefs.getCurrentCallId(app));
		assertEquals("10007", RingtonePrefs.getCurrentMessageId(app));
		assertEquals("10009", RingtonePrefs.getCurrentAlarmId(app));
		assertEquals("动感节拍", RingtonePrefs.getCallRingtone(app).getSong());
		assertEquals("欢乐跳跳", RingtonePrefs.getMessageRingtone(app).getSong());
		assertEquals("清晨鸟鸣", RingtonePrefs.getAlarmRingtone(app).getSong());
		assertTrue(MobclickAgent.events.containsAll(Arrays.asList("set_ring_success:动感节拍",
				"set_ring_success:欢乐跳跳", "set_ring_success:清晨鸟鸣")));
	}

	@Test
	public void toastNamesOnlyTheTypesSet() throws Exception {
		// Call and SMS chosen for one ringtone, then SMS for another before the first is downloaded.
		Ringtone beat = listedRingtone("10005", "动感节拍", "audio/beat.mp3");
		beat.setCallRingtone(true);
		beat.setMessageRingtone(true);
		beat.setOrder(1);
		RingtonePrefs.saveLastRingtone(app, beat);
		Ringtone bounce = listedRingtone("10007", "欢乐跳跳", "audio/bounce.mp3");
		bounce.setMessageRingtone(true);
		// Saving bounce after beat replaces the last saved choice. The test expects beat to be set
		// only as the call ringtone, and the toast to name only that type.
		RingtonePrefs.saveLastRingtone(app, bounce);
		enqueue(beat);
		awaitStatus("10005", 3);
		until(() -> downStates.contains(7));
		assertEquals("10005", RingtonePrefs.getCurrentCallId(app));
		// The toast text names the call ringtone alone, not the SMS choice.
		assertEquals("成功设置来电铃声", ShadowToast.getTextOfLatestToast());
	}
}
