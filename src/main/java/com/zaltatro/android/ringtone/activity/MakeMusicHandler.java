/*
 * Runs UI updates for the cut-music screen on the handler's thread, with msg.what choosing the
 * update.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 剪切音乐界面用到的handler
 */
class MakeMusicHandler extends Handler {

	final MakeMusicActiviy makeMusicActivity;

	MakeMusicHandler(MakeMusicActiviy makeMusicActivity) {
		this.makeMusicActivity = makeMusicActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Code 1 arrives after loading ends, whether it succeeded or failed. duration is read
			// from timeConverter only while it is below 1 and a converter exists, so a failed load
			// just hides the loading bar and enables the first-listen button.
			if (makeMusicActivity.duration < 1 && makeMusicActivity.timeConverter != null) {
				makeMusicActivity.duration = makeMusicActivity.timeConverter.getDuration();
				makeMusicActivity.progressView.setMaxAngle(makeMusicActivity.duration);
			}
			makeMusicActivity.loadingBar.setVisibility(View.GONE);
			makeMusicActivity.firstListenButton.setEnabled(true);
			break;
		case 2:
			// obj must be an Integer for code 2 and a String for code 3, or the cast throws.
			makeMusicActivity.cutTimeText.setText((Integer) msg.obj + "秒");
			break;
		case 3:
			makeMusicActivity.saveRingtone((String) msg.obj, true);
			break;
		case 4:
			makeMusicActivity.firstListenButton.setVisibility(View.GONE);
			makeMusicActivity.listenButton.setVisibility(View.VISIBLE);
			makeMusicActivity.saveButton.setVisibility(View.VISIBLE);
			break;
		}
	}
}
