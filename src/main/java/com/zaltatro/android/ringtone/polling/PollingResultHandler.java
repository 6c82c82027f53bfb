package com.zaltatro.android.ringtone.polling;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.model.TrackInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

/**
 * Stores poll results for the next request and shows any topic notifications, on the looper the
 * service was created on.
 */
class PollingResultHandler extends Handler {
    public static final int MSG_HANDLE_RINGTONE = 1;
	final PollingService service;

    PollingResultHandler(PollingService service) {
        this.service = service;
    }

    public void handleMessage(Message message) {
		TrackInfo ringtone;
		String currCookieStr;
		switch (message.what) {
		case MSG_HANDLE_RINGTONE:
			ringtone = (TrackInfo) message.obj;
			if (ringtone != null) {
				// The title is always stored as the cookie for the next poll, overwriting the
				// previous one.
				currCookieStr = ringtone.getTitle();
				NetworkUtil.putPref(MyApplication.playDownKey, service, service.cookieKey, currCookieStr);
				MyApplication.slot1Version = ringtone.getArtistName();
				// Each slot version is saved only if none is stored yet, so later polls keep
				// sending the first value received. The MyApplication fields are refreshed every
				// time.
				String ARTIST = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot1VersionKey, "");
				if (TextUtils.isEmpty(ARTIST)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot1VersionKey, MyApplication.slot1Version);
				}
				MyApplication.slot2Version = ringtone.getAlbumName();
				String albumStr = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot2VersionKey, "");
				if (TextUtils.isEmpty(albumStr)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot2VersionKey, MyApplication.slot2Version);
				}
				MyApplication.slot3Version = ringtone.getFileUrl();
				String fileUrlStr = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot3VersionKey, "");
				if (TextUtils.isEmpty(fileUrlStr)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot3VersionKey, MyApplication.slot3Version);
				}
				MyApplication.categoryVersion = ringtone.getCoverUrl();
				String coverUrlStr = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.categoryVersionKey, "");
				if (TextUtils.isEmpty(coverUrlStr)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.categoryVersionKey, MyApplication.categoryVersion);
				}
				// Notifications appear only for a positive duration, one per tag.
				if (ringtone.getDuration() > 0) {
					for(int i=0;i<ringtone.getTags().size();i++){
						service.showNotification(i, ringtone.getTags().get(i));
					}
				}
			}

			break;
		}
	}
}
