/*
 * Receives poll results on the thread that created it and turns them into stored state and
 * notifications. For each non-null TrackInfo, it saves the message version as the next cookie and
 * copies the three slot versions and the category version into MyApplication's static fields. It
 * writes each of these into preferences only when no value is stored yet. When the record count is
 * positive, it asks the service to show one notification per topic, using the topic's position as
 * its index.
 */
package com.zaltatro.android.ringtone.polling;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.model.TrackInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class PollingResultHandler extends Handler {
    public static final int MSG_HANDLE_RINGTONE = 1;
	final PollingService service;

    PollingResultHandler(PollingService service) {
        this.service = service;
    }

    public void handleMessage(Message message) {
		TrackInfo result;
		String currCookieStr;
		switch (message.what) {
		case MSG_HANDLE_RINGTONE:
			result = (TrackInfo) message.obj;
			if (result != null) {
				// The message version is always stored as the cookie for the next poll, overwriting the
				// previous one.
				currCookieStr = result.getMsgVersion();
				NetworkUtil.putPref(MyApplication.playDownKey, service, service.cookieKey, currCookieStr);
				MyApplication.slot1Version = result.getSlot1();
				String storedSlot1Version = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot1VersionKey, "");
				// Stored versions are never overwritten here, so a preference keeps the first
				// value seen while the static field follows the latest poll; for example, stored
				// "a" and polled "b" leave the preference at "a" and slot1Version at "b".
				if (TextUtils.isEmpty(storedSlot1Version)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot1VersionKey, MyApplication.slot1Version);
				}
				MyApplication.slot2Version = result.getSlot2();
				String storedSlot2Version = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot2VersionKey, "");
				if (TextUtils.isEmpty(storedSlot2Version)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot2VersionKey, MyApplication.slot2Version);
				}
				MyApplication.slot3Version = result.getSlot3();
				String storedSlot3Version = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.slot3VersionKey, "");
				if (TextUtils.isEmpty(storedSlot3Version)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.slot3VersionKey, MyApplication.slot3Version);
				}
				MyApplication.categoryVersion = result.getRingPage();
				String storedCategoryVersion = NetworkUtil.getPref(MyApplication.playDownKey, service, MyApplication.categoryVersionKey, "");
				if (TextUtils.isEmpty(storedCategoryVersion)) {
					NetworkUtil.putPref(MyApplication.playDownKey, service, MyApplication.categoryVersionKey, MyApplication.categoryVersion);
				}
				// Notifications appear only for a positive record count, one per topic.
				if (result.getRecordCount() > 0) {
					// A topic's position is also its notification id, so a topic at the same
					// position in a later poll replaces the earlier notification.
					for(int i=0;i<result.getTopics().size();i++){
						service.showNotification(i, result.getTopics().get(i));
					}
				}
			}

			break;
		}
	}
}
