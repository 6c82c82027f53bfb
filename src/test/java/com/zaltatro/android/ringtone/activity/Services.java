package com.zaltatro.android.ringtone.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadServiceImpl;
import com.zaltatro.android.ringtone.playback.MediaPlaybackService;
import com.zaltatro.android.ringtone.playback.PlaybackController2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The download and playback services, answering the bindings every title-bar screen makes. */
class Services {
	final Application app = RuntimeEnvironment.getApplication();
	final ServiceController<DownloadServiceImpl> download;
	final ServiceController<MediaPlaybackService> playback;

	Services() {
		Intent d = new Intent(app, DownloadServiceImpl.class);
		download = Robolectric.buildService(DownloadServiceImpl.class, d).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(d, new ComponentName(app, DownloadServiceImpl.class),
				download.get().onBind(d));
		Intent p = new Intent(app, MediaPlaybackService.class);
		playback = Robolectric.buildService(MediaPlaybackService.class, p).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(p, new ComponentName(app, MediaPlaybackService.class),
				playback.get().onBind(p));
	}

	void stop() {
		DownloadServiceClient.unbind(app);
		PlaybackController2.stopPlayback(app);
		download.destroy();
		playback.destroy();
	}
}
