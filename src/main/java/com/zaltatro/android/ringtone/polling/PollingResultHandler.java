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
				MyApplication.secondText = ringtone.getArtistName();
				// Each slot version is saved only if none is stored yet, so later polls keep
				// sending the first value received. The MyApplication fields are refreshed every
				// time.
				String ARTIST = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot1VersionKey, "");
				if (TextUtils.isEmpty(ARTIST)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot1VersionKey, MyApplication.secondText);
				}
				MyApplication.thirdText = ringtone.getAlbumName();
				String albumStr = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot2VersionKey, "");
				if (TextUtils.isEmpty(albumStr)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot2VersionKey, MyApplication.thirdText);
				}
				MyApplication.fourthText = ringtone.getFileUrl();
				String fileUrlStr = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot3VersionKey, "");
				if (TextUtils.isEmpty(fileUrlStr)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot3VersionKey, MyApplication.fourthText);
				}
				MyApplication.firstText = ringtone.getCoverUrl();
				String coverUrlStr = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.categoryVersionKey, "");
				if (TextUtils.isEmpty(coverUrlStr)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.categoryVersionKey, MyApplication.firstText);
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
