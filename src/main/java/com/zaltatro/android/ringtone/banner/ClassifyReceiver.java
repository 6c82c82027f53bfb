/*
 * Sends three broadcasts to the category fragment that created it. The ACTION broadcast shows the
 * content views. A network-state broadcast starts a load only while the page has not yet filled. A
 * refresh broadcast always shows the loading state and reloads.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 分类页广播接收器
 */
class ClassifyReceiver extends BroadcastReceiver {

    final ColorClassifyFragment owner;

    ClassifyReceiver(ColorClassifyFragment hotKeywordFragment) {
        owner = hotKeywordFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals
                (ColorClassifyFragment.ACTION)) {
            owner.showContent();
        }
        if (intent.getAction() != null && intent.getAction().equals
                ("com.zaltatro.android.check_network_state")) {
            // needLoad turns false once an eight-item result is shown, so a network-state
            // broadcast after that starts no new load.
            if (owner.checkNetwork(context)) {
                if (owner.needLoad) {
                    // 1: 加载数据
                    owner.sendWorkerMessage(owner.MSG_LOAD_DATA);
                    owner.showLoading();
                }
            }
        }
        if (intent.getAction() != null && intent.getAction().equals
                ("com.zaltatro.android.refresh_ringtone_category_page")) {
            // 11: 显示加载中
            owner.postEmptyMessage(owner.MSG_SHOW_LOADING);
            owner.sendWorkerMessage(owner.MSG_LOAD_DATA);
        }
    }
}
