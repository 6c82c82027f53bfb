package com.zaltatro.android.ringtone.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** Preview play through PlaybackController2 and the bound MediaPlaybackService, against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackTest {
	ContentServer server;
	Application app;
	ServiceController<MediaPlaybackService> controller;
	/** The play state (Ringtone.rating) of every load_play broadcast, in order. */
	final List<Integer> states = new ArrayList<Integer>();

	@Before
	public void setUp() {
		server = ContentServer.start(18080);
		app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				states.add(((Ringtone) i.getSerializableExtra("com.zaltatro.android.ringtone.play_state")).getRating());
			}
		}, new IntentFilter("com.zaltatro.android.ringtone.load_play"));
		// The service the start request creates answers the binding (flags 0) once it runs.
		Intent intent = new Intent(app, MediaPlaybackService.class);
		controller = Robolectric.buildService(MediaPlaybackService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaPlaybackService.class), controller.get().onBind(intent));
		assertTrue(PlaybackController2.bindService(app));
		assertEquals(MediaPlaybackService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		controller.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PlaybackController2.isConnected());
	}

	@After
	public void tearDown() {
		PlaybackController2.stopPlayback(app);
		controller.destroy();
		server.stop();
	}

	/** A ringtone as the category lists parse it from the server. */
	static Ringtone ringtone(String id, String name, String audio) {
		Ringtone r = new Ringtone();
		r.setRingId(id);
		r.setRingName(name);
		r.setExt("mp3");
		r.setUrl("http://localhost:18080/" + audio);
		return r;
	}

	interface Check {
		boolean done();
	}

	static void await(Check check) throws InterruptedException {
		// Delayed posts, also those of the service's own threads, wait for the test clock.
		for (int i = 0; i < 300 && !check.done(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(check.done());
	}

	@Test
	public void playThenStop() throws Exception {
		// zaltatro.com URLs go to the MediaPlayer, whose media framework is Robolectric's.
		Ringtone r = ringtone("10002", "清晨鸟鸣", "zaltatro.com/audio/birds.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.getUrl()), new ShadowMediaPlayer.MediaInfo(3000, 100));
		PlaybackController2.play(r);
		await(() -> states.contains(1));
		assertEquals("10002", PlaybackController2.getCurrentSongName());
		assertEquals(1, PlaybackController2.getState());

		PlaybackController2.stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(2, 1, 6), states);
		assertEquals(6, PlaybackController2.getState());
	}

	@Test
	public void playStreamsMp3AndCachesIt() throws Exception {
		Ringtone r = ringtone("10001", "夏日海风", "audio/sea.mp3");
		PlaybackController2.play(r);
		await(() -> !RingtoneDatabase.getLocalPathFromHistory(app, "10001").isEmpty());
		await(() -> states.contains(6));
		assertEquals(Arrays.asList(2, 1, 6), states);

		File cache = new File(RingtoneDatabase.getLocalPathFromHistory(app, "10001"));
		assertEquals(new File(AppPaths.CACHE_DIR, "10001.mp3"), cache);
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/audio/sea.mp3").toPath()),
				Files.readAllBytes(cache.toPath()));
	}
}
