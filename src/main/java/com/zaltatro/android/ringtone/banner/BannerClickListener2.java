/*
 * Handles taps on banner image views by first stopping any current playback, then opening a
 * ringtone list screen chosen from the tapped view's ImageInfo tag. The goto id, title, banner URL
 * and the fragment's category name travel to that screen as intent extras, and a banner-click
 * analytics event keyed by the category name is logged just before the screen starts. The listener
 * reads the fragment's package-private activity and categoryName fields directly.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.Intent;
import android.view.View;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.activity.KGPackRingtoneActivity;
import com.zaltatro.android.ringtone.activity.KGTopicRingtoneActivity;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.PackInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Banner views carry their ImageInfo as a tag. Its behavId picks the target screen: 1 for the
 * topic screen, 2 for the pack screen, and anything else does nothing.
 */
class BannerClickListener2 implements View.OnClickListener
{
  final BestHotFragment2 fragment;

  BannerClickListener2(BestHotFragment2 fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    ImageInfo info = (ImageInfo)view.getTag();
    // Playback is released before the tag is checked, so even a view with no ImageInfo tag stops
    // the current audio.
    MyApplication.getInstance().releasePlayback();
    if (info != null)
    {
      switch (info.getBehavId())
      {
      case 1: 
      {
        // 跳转到主题分类界面
        Intent intent = new Intent(this.fragment.activity, KGTopicRingtoneActivity.class);
        // Only the topic branch sets FLAG_ACTIVITY_NEW_TASK; the pack branch starts its activity
        // without any flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topicid", info.getGotoId());
        intent.putExtra("name", info.getTitle());
        intent.putExtra("bannerUrl", info.getBehUrl());
        intent.putExtra("BannerInTitle", this.fragment.categoryName);
        // The category name is the event value, so clicks are counted per fragment category rather
        // than per individual banner.
        MobclickAgent.onEvent(this.fragment.activity, "banner_click_count", this.fragment.categoryName);
        this.fragment.activity.startActivity(intent);
        break;
      }
      case 2: 
      {
        // 跳转到铃声包
        PackInfo packInfo = new PackInfo();
        packInfo.setType(3);
        packInfo.setId(info.getGotoId());
        packInfo.setTitle(info.getTitle());
        Intent intent = new Intent(this.fragment.activity, KGPackRingtoneActivity.class);
        // The pack screen gets the same four extras as the topic screen, keyed identically, so
        // both screens can read them the same way.
        intent.putExtra("topicid", info.getGotoId());
        intent.putExtra("name", info.getTitle());
        intent.putExtra("BannerInTitle", this.fragment.categoryName);
        intent.putExtra("bannerUrl", info.getBehUrl());
        MobclickAgent.onEvent(this.fragment.activity, "banner_click_count", this.fragment.categoryName);
        this.fragment.activity.startActivity(intent);
        break;
      }
      default: 
        break;
      }
    }
  }
}
