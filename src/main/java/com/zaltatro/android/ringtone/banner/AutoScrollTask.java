/*
 * Posts message 520 to the fragment's handler to advance the banner pager, but only when more than
 * one banner view exists.
 */
package com.zaltatro.android.ringtone.banner;

class AutoScrollTask implements Runnable
{
  final BestHotFragment2 fragment;

  AutoScrollTask(BestHotFragment2 fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    if ((this.fragment.bannerViews != null) && (this.fragment.bannerViews.size() > 1)) {
      this.fragment.messageHandler.sendEmptyMessage(520);
    }
  }
}
