/*
 * Handles the detail screen's back button by stopping the shared PlaybackController2 playback
 * before finishing, so no preview keeps playing after the activity closes.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

import com.zaltatro.android.ringtone.playback.PlaybackController2;

class ManageDetailBackListener implements android.view.View.OnClickListener {
	final ManageDetailActivity manageDetailActivity;

	ManageDetailBackListener(ManageDetailActivity manageDetailActivity) {
		this.manageDetailActivity = manageDetailActivity;
	}

	@Override
	public void onClick(View v) {
		PlaybackController2.stop();
		manageDetailActivity.finish();
	}

}
