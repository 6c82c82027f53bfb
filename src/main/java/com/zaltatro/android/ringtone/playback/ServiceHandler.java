/*
 * Records cache results in the database and resets play state on the service's UI thread. Success
 * updates the ringtone's cache row to status 1, inserting one when updateCache returns 0. Failure
 * updates it to 3. Both need a positive byte count. Message what 2 broadcasts state 6.
 */
package com.zaltatro.android.ringtone.playback;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;

class ServiceHandler extends Handler {
	final MediaPlaybackService service;

	ServiceHandler(MediaPlaybackService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Ringtone ringtone = (Ringtone) msg.obj;
		int size = msg.arg1;
		switch (msg.what) {
		case MediaPlaybackService.cacheSuccessCode:

			// arg1 is the byte count narrowed to int by the sender; a zero count writes nothing.
			if (size > 0) {
				Logger.log("mMediaPlayer", "缓存完成" + ringtone.getCachePath());
				int re = RingtoneDatabase
						.updateCache(service, ringtone, size,
								1);
				Logger.log("downloadTask", "onFinish:" + re);
				if (re == 0) {
					RingtoneDatabase
							.insertCache(service, ringtone, size,
									1);
				}
			}

			break;

		case MediaPlaybackService.cacheFailCode:

			if (size > 0) {
				RingtoneDatabase
						.updateCache(service, ringtone, size,
								3);
			}

			break;
		default:
			break;
		}
		if (msg.what == 2) {
			service.playState = 6;
			if (ringtone != null) {
				service.onProgress(ringtone, 6);
			}
		}

	}
	
}
