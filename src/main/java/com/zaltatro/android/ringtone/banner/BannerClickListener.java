/*
 * Handles taps on banner images. It reads the ImageInfo stored as the view's tag and releases
 * current playback. Behavior id 1 opens the topic screen and id 2 opens the pack screen; either
 * way it passes the target id, title, banner URL and the fragment's banner title as extras, and
 * logs a click event with that title. Other ids, and views without a tag, do nothing beyond
 * releasing playback.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.Intent;
import android.view.View;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.activity.KGPackRingtoneActivity;
import com.zaltatro.android.ringtone.activity.KGTopicRingtoneActivity;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.umeng.analytics.MobclickAgent;

class BannerClickListener implements View.OnClickListener {

    final BestHotFragment fragment;

    BannerClickListener(BestHotFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ImageInfo attached in BestHotFragment.showBanners; only the real banner
        // views get this listener, not the two wrap-around copies.
        ImageInfo info = (ImageInfo) v.getTag();
        // This runs before the null check, so even a view without a tag releases playback.
        MyApplication.getInstance().releasePlayback();
        if (info != null) {
            switch (info.getBehavId()) {
            case 1: // topic banner
                Intent intent1 = new Intent(BestHotFragment.activity,
                        KGTopicRingtoneActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("topicid", info.getGotoId());
                intent1.putExtra("name", info.getTitle());
                intent1.putExtra("bannerUrl", info.getBehUrl());
                // Both branches send the same extra keys, so either target screen reads topicid,
                // name, bannerUrl and BannerInTitle.
                intent1.putExtra("BannerInTitle", fragment.bannerTitle);

                MobclickAgent.onEvent(
                        BestHotFragment.activity, "banner_click_count",
                        fragment.bannerTitle);
                BestHotFragment.activity.startActivity(intent1);
                break;
            case 2: // pack banner
                Intent intent2 = new Intent(
                        BestHotFragment.activity,
                        KGPackRingtoneActivity.class);
                intent2.putExtra("topicid", info.getGotoId());
                intent2.putExtra("name", info.getTitle());
                intent2.putExtra("bannerUrl", info.getBehUrl());
                intent2.putExtra("BannerInTitle", fragment.bannerTitle);

                MobclickAgent.onEvent(
                        BestHotFragment.activity, "banner_click_count",
                        fragment.bannerTitle);
                BestHotFragment.activity.startActivity(intent2);
                break;

            default:
                break;
            }
        }
    }

}
