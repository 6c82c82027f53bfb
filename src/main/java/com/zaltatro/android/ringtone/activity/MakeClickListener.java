/*
 * Routes clicks on the ringtone editing buttons to MakeActivity: every click first passes the view
 * id to onProgressUpdate, then the set, pause and save views each trigger one more activity
 * method, and other ids stop there.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

import com.zaltatro.android.ringtone.R;

/**
 * 铃声编辑界面按钮的点击监听器
 */
class MakeClickListener implements View.OnClickListener {

	final MakeActivity makeActivity;

	MakeClickListener(MakeActivity makeActivity) {
		this.makeActivity = makeActivity;
	}

	@Override
	public void onClick(View v) {
		makeActivity.onProgressUpdate(v.getId());
		switch (v.getId()) {
		case R.id.ringtone_set_view:
			makeActivity.onMarkerMoved();
			break;
		case R.id.ringtone_pause_view:
			makeActivity.onWaveformReady();
			break;
		case R.id.ringtone_save_view:
			makeActivity.onPlayStateChanged();
			break;
		default:
			break;
		}
	}

}
