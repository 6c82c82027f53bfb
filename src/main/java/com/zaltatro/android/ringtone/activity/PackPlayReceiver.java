/*
 * A broadcast receiver that keeps the ringtone pack list in step with network, playback and
 * download events. A network-state broadcast refreshes the network flag, and when the network is
 * up and the list is empty it shows the list and requests the next page. A play-state broadcast
 * carries a Ringtone whose id is matched against the phone, SMS and alarm ringtones of every pack
 * entry. A download-state broadcast updates only a matching phone ringtone. The play and download
 * cases both end by redrawing the adapter.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

import java.util.List;

class PackPlayReceiver extends BroadcastReceiver
{
    final KGPackRingtoneActivity activity;

    PackPlayReceiver(KGPackRingtoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // States are set on the ringtones reached through this list, and the adapter is then told
        // to redraw so the new states show.
        List<PackRingtone> ringtones = activity.ringtoneAdapter.getDataList();
        if (action != null && intent.getAction().equals("com.zaltatro.android.check_network_state")) {
            boolean flag = activity.activity.updateNetworkState(context);
            // A reload happens only with network up and an adapter count of 0, so a list that
            // already has items is not fetched again here.
            if (flag && activity.ringtoneAdapter.getCount() <= 0) {
                activity.showListView();
                activity.pullListView.setRefreshing(true);
                activity.requestNextPage();
            }
        }

        // Each action is tested in its own if, but an intent has one action, so at most one branch
        // does work per broadcast.
        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
            Bundle bundle = intent.getExtras();
            // This action expects extras. A null ringtone under the play-state key skips the whole
            // update, redraw included.
            Ringtone playRingtone = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.play_state");
            if (playRingtone != null) {
                // The id field is the match key. The phone, SMS and alarm ringtones that
                // match take the incoming play state, and all others reset to 0.
                for (PackRingtone ringtone : ringtones) {
                    if (playRingtone.getId().equals(ringtone.getPhoneRingtone().getId())) {
                        if (ringtone.getPhoneRingtone().getPlayState() == 2 && playRingtone.getPlayState() == 2) {
                            // A match already at play state 2 receiving 2 again returns at once: no
                            // list refresh, and later items are not reset.
                            return;
                        }
                        // Example: an incoming state 1 for id 7 sets 1 on each slot with id 7. A
                        // later state 2 for id 7 sets 2. A repeat of 2 stops at the first matching
                        // slot already at 2, leaving the resets done before it in place.
                        ringtone.getPhoneRingtone().setPlayState(playRingtone.getPlayState());
                    } else { //去掉其它正在播放或下载的状态异常
                        ringtone.getPhoneRingtone().setPlayState(0);
                    }

                    // The SMS and alarm slots are checked independently by the same rule, so one
                    // id can update several slots of an entry.
                    if (playRingtone.getId().equals(ringtone.getSmsRingtone().getId())) {
                        if (ringtone.getSmsRingtone().getPlayState() == 2 && playRingtone.getPlayState() == 2) {
                            return;
                        }
                        ringtone.getSmsRingtone().setPlayState(playRingtone.getPlayState());
                    } else { //去掉其它正在播放或下载的状态异常
                        ringtone.getSmsRingtone().setPlayState(0);
                    }

                    if (playRingtone.getId().equals(ringtone.getAlarmRingtone().getId())) {
                        if (ringtone.getAlarmRingtone().getPlayState() == 2 && playRingtone.getPlayState() == 2) {
                            return;
                        }
                        ringtone.getAlarmRingtone().setPlayState(playRingtone.getPlayState());
                    } else { //去掉其它正在播放或下载的状态异常
                        ringtone.getAlarmRingtone().setPlayState(0);
                    }
                }
                // This is reached only when no early return fired.
                activity.ringtoneAdapter.notifyDataSetChanged();
            }
        }

        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
            Bundle bundle = intent.getExtras();
            Ringtone playRingtone = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.down_state");
            if (playRingtone != null) {
                for (PackRingtone ringtone : ringtones) {
                    // Only the phone ringtone of the first match takes the incoming downloadState; 12
                    // also shows the cache-failed toast.
                    if (playRingtone.getId().equals(ringtone.getPhoneRingtone().getId())) {
                        ringtone.getPhoneRingtone().setDownloadState(playRingtone.getDownloadState());
                        if (playRingtone.getDownloadState() == 12) {
                            NetworkUtil.showToast(activity.activity,
                                    activity.activity.getString(R.string.music_cache_failed));
                        }
                        // break stops at the first matching entry, so later entries with the same
                        // phone ringtone id keep their old download state.
                        break;
                    }
                }
                // The list redraws even when no entry matched.
                activity.ringtoneAdapter.notifyDataSetChanged();
            }
        }
    }
}
