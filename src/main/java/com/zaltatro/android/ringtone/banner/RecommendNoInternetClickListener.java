/*
 * Tapping the no-internet view shows the pager again and sends worker message 257 to fetch the
 * slots anew.
 */
package com.zaltatro.android.ringtone.banner;

import android.view.View;

class RecommendNoInternetClickListener implements View.OnClickListener {
	final RecommendFragment owner;

	RecommendNoInternetClickListener(RecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 点击本屏幕重新加载数据
		owner.showSearchDialog();
		owner.workerHandler.sendEmptyMessage(257);
	}
}
