/*
 * Title-bar search listener: it stops playback through PlaybackController2, then opens a new
 * search dialog.
 */
package com.zaltatro.framework.component.base;

import android.view.View;

import com.zaltatro.android.ringtone.playback.PlaybackController2;

class SearchOpenClickListener implements View.OnClickListener {
	final SearchDialogBase owner;
	
	SearchOpenClickListener(SearchDialogBase owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		PlaybackController2.stop();
		owner.showSearchDialog();
	}
}
