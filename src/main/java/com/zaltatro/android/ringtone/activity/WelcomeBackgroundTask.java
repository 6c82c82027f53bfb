/*
 * Fetches recommended slot items for the welcome screen using the device's common parameters, and
 * caches them in the file named by RecommendFragment.slotsFileName.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.banner.RecommendFragment;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.model.SearchResult;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class WelcomeBackgroundTask implements Runnable {

    final WecomeActivity welcomeActivity;

    WelcomeBackgroundTask(WecomeActivity activity) {
        this.welcomeActivity = activity;
    }

    public void run() {
        SearchResult result = new RingtoneRemoteData().loadSlotRecommend(this.welcomeActivity,
                DeviceInfo.getCommonParams(this.welcomeActivity));

        // A null or empty result is not written, so any earlier cached file is not overwritten.
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
        	NetworkUtil.saveObject(this.welcomeActivity, RecommendFragment.slotsFileName, result);
        }

    }
}
