/*
 * Applies a tapped ringtone to the slot the detail screen was opened for and toggles its preview.
 * The type field picks which one of the call, message or alarm flags is set and clears the other
 * two. The ringtone is then saved to preferences and its state updated. Playback runs through the
 * shared PlaybackController2, and the row's play state in items is set so the adapter refresh at
 * the end shows it.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.ringtone.adapter.ManageDetailAdapter.ListItemHolder;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;

import java.util.ArrayList;

class ManageDetailItemClickListener implements AdapterView.OnItemClickListener {

	final ManageDetailActivity manageDetailActivity;

	ManageDetailItemClickListener(ManageDetailActivity manageDetailActivity) {
		this.manageDetailActivity = manageDetailActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position;
		ListItemHolder listItemHolder = (ListItemHolder) view.getTag();
		// The ListItemHolder comes from the row view's tag. A missing holder or item list skips
		// every change, but the adapter is still refreshed.
		if (manageDetailActivity.items != null && index <= manageDetailActivity.items.size() && listItemHolder != null) {
			// At most one of the three type checks can match; other types, such as type_down, set
			// no flags and go straight to playback.
			if ("type_call".equals(manageDetailActivity.type)) {
				listItemHolder.ringtone.setCallRingtone(true);
				listItemHolder.ringtone.setAlarmRingtone(false);
				listItemHolder.ringtone.setMessageRingtone(false);
				RingtonePrefs.saveLastRingtone(manageDetailActivity, listItemHolder.ringtone);
				RingtoneStateManager.updateRingtoneState(manageDetailActivity, listItemHolder.ringtone);
			}

			if ("type_message".equals(manageDetailActivity.type)) {
				listItemHolder.ringtone.setCallRingtone(false);
				listItemHolder.ringtone.setAlarmRingtone(false);
				listItemHolder.ringtone.setMessageRingtone(true);
				RingtonePrefs.saveLastRingtone(manageDetailActivity, listItemHolder.ringtone);
				RingtoneStateManager.updateRingtoneState(manageDetailActivity, listItemHolder.ringtone);
			}

			if ("type_Alarm".equals(manageDetailActivity.type)) {
				listItemHolder.ringtone.setCallRingtone(false);
				listItemHolder.ringtone.setAlarmRingtone(true);
				listItemHolder.ringtone.setMessageRingtone(false);
				RingtonePrefs.saveLastRingtone(manageDetailActivity, listItemHolder.ringtone);
				RingtoneStateManager.updateRingtoneState(manageDetailActivity, listItemHolder.ringtone);
			}

			// A ringtone other than the current one is marked with play state 2 in items and
			// started.
			if (!listItemHolder.ringtone.getId().equals(PlaybackController2.getCurrentRingtoneId())) {
				for (Ringtone tone : (ArrayList<Ringtone>) manageDetailActivity.items) {
					if (listItemHolder.ringtone.getId().equals(tone.getId())) {
						tone.setPlayState(2);
						break;
					}
				}
				PlaybackController2.play(listItemHolder.ringtone);
			} else {
				// Tapping the current ringtone stops it when the controller reports state 1,
				// leaves it alone in states 2 and 3, and plays it again in any other state.
				if (PlaybackController2.getState() == 1) {
					PlaybackController2.stop();
				} else if (PlaybackController2.getState() != 2 && PlaybackController2.getState() != 3) {
					for (Ringtone tone : (ArrayList<Ringtone>) manageDetailActivity.items) {
						if (listItemHolder.ringtone.getId().equals(tone.getId())) {
							tone.setPlayState(2);
							break;
						}
					}
					PlaybackController2.play(listItemHolder.ringtone);
				}
			}

		}
		manageDetailActivity.adapter.notifyDataSetChanged();
	}

}
