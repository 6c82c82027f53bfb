/*
 * Keeps the detail list's play states in step with playback and download broadcasts, then redraws
 * the list. Both accepted actions carry a Ringtone, and its id picks the row that keeps the
 * broadcast state.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.ringtone.model.Ringtone;

import java.util.ArrayList;

class ManageDetailReceiver extends BroadcastReceiver {
	final ManageDetailActivity manageDetailActivity;

	ManageDetailReceiver(ManageDetailActivity manageDetailActivity) {
		this.manageDetailActivity = manageDetailActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent.getAction() != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) || intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
			Ringtone ringtone = (Ringtone) intent.getExtras().getSerializable(intent.getAction().equals("com.zaltatro.android.ringtone.load_down") ? "com.zaltatro.android.ringtone.down_state" : "com.zaltatro.android.ringtone.play_state");
			// The matching song takes the broadcast play state and every other row resets to 0.
			// Each action reads the extra its sender stores it under.
			if (ringtone != null) {
				for (Ringtone tone : (ArrayList<Ringtone>) manageDetailActivity.items) {
					if (ringtone.getId().equals(tone.getId())) {
						// Only the play state is copied, even for a load_down broadcast; the rows'
						// download state is left unchanged here.
						tone.setPlayState(ringtone.getPlayState());
					} else {
						tone.setPlayState(0);
					}
				}
				manageDetailActivity.adapter.notifyDataSetChanged();
			}
			// The adapter is refreshed again even when the extra holds no Ringtone, so an accepted
			// broadcast always redraws the list.
			manageDetailActivity.adapter.notifyDataSetChanged();
		}
	}
}
