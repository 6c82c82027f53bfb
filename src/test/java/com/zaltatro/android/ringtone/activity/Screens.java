package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadServiceImpl;
import com.zaltatro.android.ringtone.playback.MediaPlaybackService;
import com.zaltatro.android.ringtone.playback.PlaybackController2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the title-bar screens need around them under Robolectric. */
final class Screens {
	/** The download and playback services answer the bindings every title-bar screen makes. */
	static void answerBindings() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Service> type : new Class[] {DownloadServiceImpl.class, MediaPlaybackService.class}) {
			Intent intent = new Intent(app, type);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
					Robolectric.buildService(type, intent).create().get().onBind(intent));
		}
	}

	/** Lets the bindings go, as the main screen does when the app ends (static state outlives a test). */
	static void releaseBindings() {
		DownloadServiceClient.unbind(RuntimeEnvironment.getApplication());
		PlaybackController2.stopPlayback(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until a condition holds (answers from the server come from other threads). */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
