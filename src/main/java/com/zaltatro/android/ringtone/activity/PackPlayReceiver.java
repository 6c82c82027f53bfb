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
        // The adapter list is read once and used by all three actions.
        List<PackRingtone> ringtones = activity.ringtoneAdapter.getDataList();
        if (action != null && intent.getAction().equals("com.zaltatro.android.check_network_state")) {
            // Reloads only when the network is reported available and the list is empty.
            boolean flag = activity.activity.updateNetworkState(context);
            if (flag && activity.ringtoneAdapter.getCount() <= 0) {
                activity.showListView();
                activity.pullListView.setRefreshing(true);
                activity.requestNextPage();
            }
        }

        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
            Bundle bundle = intent.getExtras();
            // getExtras must be non-null here; the Ringtone comes as a Serializable under the
            // play_state key.
            Ringtone playRingtone = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.play_state");
            if (playRingtone != null) {
                // The id field is the match key. The normal, high and super versions that
                // match take the incoming play state, and all others reset to 0.
                for (PackRingtone ringtone : ringtones) {
                    if (playRingtone.getId().equals(ringtone.getNormalVersion().getId())) {
                        if (ringtone.getNormalVersion().getPlayState() == 2 && playRingtone.getPlayState() == 2) {
                            // A match already at play state 2 receiving 2 again returns at once: no
                            // list refresh, and later items are not reset.
                            return;
                        }
                        ringtone.getNormalVersion().setPlayState(playRingtone.getPlayState());
                    } else { //去掉其它正在播放或下载的状态异常
                        ringtone.getNormalVersion().setPlayState(0);
                    }

                    if (playRingtone.getId().equals(ringtone.getHighVersion().getId())) {
                        if (ringtone.getHighVersion().getPlayState() == 2 && playRingtone.getPlayState() == 2) {
                            return;
                        }
                        ringtone.getHighVersion().setPlayState(playRingtone.getPlayState());
                    } else { //去掉其它正在播放或下载的状态异常
                        ringtone.getHighVersion().setPlayState(0);
                    }

                    if (playRingtone.getId().equals(ringtone.getSuperVersion().getId())) {
                        if (ringtone.getSuperVersion().getPlayState() == 2 && playRingtone.getPlayState() == 2) {
                            return;
                        }
                        ringtone.getSuperVersion().setPlayState(playRingtone.getPlayState());
                    } else { //去掉其它正在播放或下载的状态异常
                        ringtone.getSuperVersion().setPlayState(0);
                    }
                }
                activity.ringtoneAdapter.notifyDataSetChanged();
            }
        }

        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
            Bundle bundle = intent.getExtras();
            Ringtone playRingtone = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.down_state");
            if (playRingtone != null) {
                for (PackRingtone ringtone : ringtones) {
                    // Only the normal version of the first match takes the incoming downloadState; 12
                    // also shows the cache-failed toast.
                    if (playRingtone.getId().equals(ringtone.getNormalVersion().getId())) {
                        ringtone.getNormalVersion().setDownloadState(playRingtone.getDownloadState());
                        if (playRingtone.getDownloadState() == 12) {
                            NetworkUtil.showToast(activity.activity,
                                    activity.activity.getString(R.string.music_cache_failed));
                        }
                        break;
                    }
                }
                // Refreshes even when no item matched.
                activity.ringtoneAdapter.notifyDataSetChanged();
            }
        }
    }
}
