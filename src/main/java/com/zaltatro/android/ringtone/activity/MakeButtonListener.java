/*
 * Adapts MyButton's press callbacks to the make screen: a long press calls OnDown and the release
 * calls OnUp on the owning MakeActivity, passing the same view.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

import com.zaltatro.android.ringtone.widget.MyButton;

/**
 * Button通用监听器
 */
class MakeButtonListener implements MyButton.PressListener {

	final MakeActivity makeActivity;

	MakeButtonListener(MakeActivity makeActivity) {
		this.makeActivity = makeActivity;
	}

	@Override
	public void onLongPress(View v) {
		makeActivity.OnDown(v);
	}

	@Override
	public void onRelease(View v) {
		makeActivity.OnUp(v);
	}

}
