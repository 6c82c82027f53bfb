/*
 * On a tap on the no-internet panel, switches the fragment to its loading views, then queues a
 * fresh category load.
 */
package com.zaltatro.android.ringtone.banner;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {

    final ColorClassifyFragment owner;

    RetryClickListener3(ColorClassifyFragment hotKeywordFragment) {
        owner = hotKeywordFragment;
    }

    @Override
    public void onClick(View v) {
        owner.showLoading();
        // 1: 加载数据
        owner.sendWorkerMessage(owner.MSG_LOAD_DATA);
    }
}
