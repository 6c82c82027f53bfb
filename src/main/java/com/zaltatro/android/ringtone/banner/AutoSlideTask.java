/*
 * Posted on the fragment's handler to advance the banner carousel; it sends message 520 only when
 * more than one banner view exists.
 */
package com.zaltatro.android.ringtone.banner;

class AutoSlideTask implements Runnable {

    final BestHotFragment fragment;

    AutoSlideTask(BestHotFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        if (fragment.bannerViews == null || fragment.bannerViews.size() <= 1)
            return;
        fragment.messageHandler.sendEmptyMessage(520);
    }
}
