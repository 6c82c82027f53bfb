package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.RingtoneListActivity;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

import java.util.List;

/**
 * Updates the list fragment's adapter from three broadcasts: a network check, a play-state change
 * and a download-state change. Ringtones are matched by their id field.
 */
class PlayStateReceiver extends BroadcastReceiver {
    /** The fragment. */
    final RingtoneListFragment fragment;

    /**
     * Instantiates a new play state receiver.
     * 
     * @param ringtoneListFragment
     *            the ringtone list fragment
     */
    PlayStateReceiver(RingtoneListFragment ringtoneListFragment) {
        this.fragment = ringtoneListFragment;
    }

    /* (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent) */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // The list is read on every broadcast, whatever the action. The two state handlers change
        // its items in place.
        List<Ringtone> ringtones = fragment.adapter.getRingtones();

        if (action != null && intent.getAction().equals("com.zaltatro.android.check_network_state")) {
            // fragment.activity must be a RingtoneListActivity, or this cast throws.
            boolean connected = ((RingtoneListActivity) fragment.activity).updateNetworkState(context);
            // Reloads only when the list is empty, so a network return never duplicates rows that
            // are already shown.
            if (connected && fragment.adapter.getCount() <= 0) {
                fragment.showResultList();
                fragment.listView.setLoading(true);
                fragment.loadNextPage();
            }
        }

        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
            Bundle bundle = intent.getExtras();
            Ringtone ringtoneState = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.play_state");

            if (ringtoneState != null) {
                // The matching item takes the broadcast play state and every other item is reset to 0,
                // so only one row shows a play state.
                for (Ringtone item : ringtones) {
                    if (ringtoneState.getId().equals(item.getId())) {
                        // 2: playback of this ringtone is loading
                        if (item.getPlayState() == 2
                                && ringtoneState.getPlayState() == 2) {
                            Logger.log("Broad",
                                    "ringtoneState.getLoading() == DownloadStatusMark.PLAY_LOADING");
                            return;
                        }
                        item.setPlayState(ringtoneState.getPlayState());
                    } else {
                        item.setPlayState(0);
                    }
                }

                fragment.adapter.notifyDataSetChanged();
            }
        }

        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
            Bundle bundle = intent.getExtras();
            Ringtone ringtoneState = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.down_state");

            if (ringtoneState != null) {
                for (Ringtone item : ringtones) {
                    // Unlike the play handler, only the first match is updated and other items are
                    // left as they are.
                    if (ringtoneState.getId().equals(item.getId())) {
                        item.setDownloadState(ringtoneState.getDownloadState());

                        // 12: caching the ringtone failed
                        if (ringtoneState.getDownloadState() == 12) {
                            NetworkUtil.showToast(fragment.activity, fragment.activity.getString(R.string.music_cache_failed));
                        }

                        break;
                    }
                }

                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
