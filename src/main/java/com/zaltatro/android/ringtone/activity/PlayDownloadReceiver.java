package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;

import java.util.List;

/**
 * Updates the activity's list for four broadcast actions and ignores any other action.
 */
class PlayDownloadReceiver extends BroadcastReceiver{
    final KGRingtoneDBActivity activity;
	PlayDownloadReceiver(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A network change reloads only when the list is empty. removeMessages keeps at most one
		// pending message 1 on the worker, which loads the list.
		if (action != null && intent.getAction().equals("com.zaltatro.android.check_network_state")) {
			if (activity.updateNetworkState(context) && activity.adapter.getCount() <= 0) {
				activity.showListView();
				activity.listView.setLoading(true);
				activity.workHandler.removeMessages(1);
				activity.workHandler.sendEmptyMessage(1);
			}
		}
		if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
			Bundle bundle = intent.getExtras();
			Ringtone ringtone = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.play_state");
			if (ringtone != null) {
				// Rows are matched by id. A matching row takes the broadcast play state and every
				// other row is reset to 0.
				List<Ringtone> items = (List<Ringtone>) activity.adapter.getItems();
				for (Ringtone ringtoneLocal : items) {
					if (ringtone.getId().equals(ringtoneLocal.getId())) {
						ringtoneLocal.setPlayState(ringtone.getPlayState());
					} else {
						ringtoneLocal.setPlayState(0);
					}
				}
				activity.adapter.notifyDataSetChanged();
			}
		}
		if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
			Bundle bundle = intent.getExtras();
			Ringtone ringtone = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.down_state");
			if (ringtone != null) {
				// Only the first row with the same id is updated. A download state of 12 also
				// shows the cache-failed toast.
				List<Ringtone> items = (List<Ringtone>) activity.adapter.getItems();
				for (Ringtone ringtoneLocal : items) {
					if (ringtone.getId().equals(ringtoneLocal.getId())) {
						ringtoneLocal.setDownloadState(ringtone.getDownloadState());
						if (ringtone.getDownloadState() == 12) {
							activity.showToast(activity.getString(R.string.music_cache_failed));
						}
						break;
					}
				}
				activity.adapter.notifyDataSetChanged();
			}
		}
		
		/**listview刷新数据源通知*/
		if (action != null && intent.getAction().equals("com.zaltatro.android.music.listchanged")) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
