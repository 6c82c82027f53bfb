/*
 * Forwards a click on the layer back button to the detail activity's onKeyDown with KEYCODE_BACK
 * and the shared MyApplication.backKeyEvent, so the on-screen button takes the same path as the
 * hardware back key.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;

/**
 * 详情界面返回按钮的点击监听器
 */
class ManageDetailKeyListener implements View.OnClickListener {

	final ManageDetailActivity manageDetailActivity;

	ManageDetailKeyListener(ManageDetailActivity manageDetailActivity) {
		this.manageDetailActivity = manageDetailActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ringtone_layer_back_button:
			manageDetailActivity.onKeyDown(KeyEvent.KEYCODE_BACK, MyApplication.backKeyEvent);
			break;
		}
	}
}
