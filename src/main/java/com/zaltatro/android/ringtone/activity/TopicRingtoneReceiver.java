/*
 * Updates the topic ringtone list from three broadcasts. A network change reloads an empty list, a
 * play-state change marks the playing row, and a download-state change updates one row. Items are
 * changed in place in the adapter's list, and the adapter is then told to redraw.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;

import java.util.List;

/**
 * 专题铃声界面广播接收者,网络恢复时重新加载数据,并更新播放和下载状态
 */
class TopicRingtoneReceiver extends BroadcastReceiver {

	final KGTopicRingtoneActivity activity;

	TopicRingtoneReceiver(KGTopicRingtoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null
				&& intent.getAction().equals(
						"com.zaltatro.android.check_network_state")) {
			if (activity.checkNetwork(context)) {
				// Reloads only when the network check passes and the list is still empty. Message
				// 258 is removed before it is sent, so repeated broadcasts leave at most one
				// queued.
				if (activity.adapter.getCount() <= 0) {
					activity.showListView();
					activity.listView.setRefreshing(true);
					activity.workHandler
							.removeMessages(258);
					activity.workHandler
							.sendEmptyMessage(258);
				}
			}

		}
		if (action != null
				&& intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
			Ringtone ringtone = (Ringtone) intent.getExtras().getSerializable(
					"com.zaltatro.android.ringtone.play_state");
			if (ringtone != null) {
				List<Ringtone> items = (List<Ringtone>) activity.adapter.getItems();
				// Every row other than the broadcast one gets play state 0, so only one row shows
				// as playing.
				for (Ringtone tone : items) {
					if (ringtone.getId().equals(tone.getId())) {
						tone.setPlayState(ringtone.getPlayState());
					} else {
						tone.setPlayState(0);
					}
				}
				activity.adapter.notifyDataSetChanged();
			}
		}

		if (action != null
				&& intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
				Ringtone ringtone = (Ringtone) intent.getExtras().getSerializable(
						"com.zaltatro.android.ringtone.down_state");
				
				if (ringtone != null) {
					List<Ringtone> items = (List<Ringtone>) activity.adapter.getItems();
					for (Ringtone tone : items) {
						// Unlike play state, download state changes only the matching row, and the
						// loop stops at the first id match.
						if (ringtone.getId().equals(tone.getId())){
							tone.setDownloadState(ringtone.getDownloadState());
							
							// Download state 0x0c makes the screen show the music_cache_failed
							// toast.
							if (ringtone.getDownloadState() == 0x0c) {
								activity.showToast(activity
										.getString(R.string.music_cache_failed));
							}
							break;
						}
					}
					activity.adapter.notifyDataSetChanged();
					
				}
			
		}
	}
}
