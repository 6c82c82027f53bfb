/*
 * Plays previews through PlaybackController2, which setUp binds to MediaPlaybackService, and
 * records the play state of each load_play broadcast. One test takes the MediaPlayer path for a
 * zaltatro.com URL, with Robolectric's player given the clip's media info. The other plays a plain
 * server URL that is streamed and written to the cache directory. Both expect the states 2, 1, 6
 * in that order.
 */
package com.zaltatro.android.ringtone.playback;

import static com.zaltatro.android.ringtone.TestDevice.listedRingtone;
import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Preview play through PlaybackController2 and the bound MediaPlaybackService, against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackTest {
	@Rule
	public final TestDevice device = TestDevice.withServer();
	final Application app = RuntimeEnvironment.getApplication();
	/** The play state (Ringtone.playState) of every load_play broadcast, in order. */
	List<Integer> states;

	@Before
	public void setUp() throws Exception {
		states = TestDevice.sentStates("com.zaltatro.android.ringtone.load_play",
				"com.zaltatro.android.ringtone.play_state", Ringtone::getPlayState);
		TestDevice.bindThroughClient(() -> PlaybackController2.bindService(app), MediaPlaybackService.class);
		assertTrue(PlaybackController2.isConnected());
	}

	@Test
	public void playThenStop() throws Exception {
		// zaltatro.com URLs go to the MediaPlayer, whose media framework is Robolectric's.
		Ringtone r = listedRingtone("10002", "清晨鸟鸣", "zaltatro.com/audio/birds.mp3");
		// This registers a 3000 ms clip with a 100 ms preparation delay for exactly this URL.
		// Without it, Robolectric's MediaPlayer has no media info for the data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.getUrl()), new ShadowMediaPlayer.MediaInfo(3000, 100));
		PlaybackController2.play(r);
		until(() -> states.contains(1));
		assertEquals("10002", PlaybackController2.getCurrentRingtoneId());
		assertEquals(1, PlaybackController2.getState());

		PlaybackController2.stop();
		// The state broadcast from stop reaches the list only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(2, 1, 6), states);
		assertEquals(6, PlaybackController2.getState());
	}

	@Test
	public void playStreamsMp3AndCachesIt() throws Exception {
		Ringtone r = listedRingtone("10001", "夏日海风", "audio/sea.mp3");
		PlaybackController2.play(r);
		// The wait for the cache row comes before the wait for the end state. The cached file must
		// then equal the served bytes, so the whole file is stored.
		until(() -> !RingtoneDatabase.getLocalPathFromCache(app, "10001").isEmpty());
		until(() -> states.contains(6));
		assertEquals(Arrays.asList(2, 1, 6), states);

		File cache = new File(RingtoneDatabase.getLocalPathFromCache(app, "10001"));
		// The cache file is named after the ringtone id inside CACHE_DIR.
		assertEquals(new File(AppPaths.CACHE_DIR, "10001.mp3"), cache);
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/audio/sea.mp3").toPath()),
				Files.readAllBytes(cache.toPath()));
	}
}
