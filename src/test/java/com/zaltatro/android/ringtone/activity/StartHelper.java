package com.zaltatro.android.ringtone.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zaltatro.android.ringtone.down.DownloadServiceImpl;
import com.zaltatro.android.ringtone.playback.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Starts the app the way the launcher does, on a named network with its two services answering bindings. */
class StartHelper {

	interface Check {
		boolean done();
	}

	static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's default network has no type name, which a device's has.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		answerBinding(app, DownloadServiceImpl.class);
		answerBinding(app, MediaPlaybackService.class);
	}

	static <T extends Service> void answerBinding(Application app, Class<T> service) {
		Intent intent = new Intent(app, service);
		T created = Robolectric.buildService(service, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
				created.onBind(intent));
	}

	/** WecomeActivity as the launcher starts it; returns the intent it starts after its 2.5 s. */
	static Intent welcome(ActivityController<WecomeActivity> controller) {
		WecomeActivity welcome = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull("the welcome screen opened nothing", next);
		return next;
	}

	static ActivityController<KGMainActivity> main() {
		Intent next = welcome(Robolectric.buildActivity(WecomeActivity.class));
		return Robolectric.buildActivity(KGMainActivity.class, next).setup();
	}

	/**
	 * Runs the main looper and the test clock (delayed posts, also the services') while the worker
	 * threads and the server answer, for up to 20 s.
	 */
	static void idleUntil(String what, Check check) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (check.done()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
