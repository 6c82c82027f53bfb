/*
 * Updates a PackRingtoneListFragment when network, play or download broadcasts arrive, and reads
 * the host activity from the fragment's static field. When a network check passes while the
 * adapter is empty, it shows the list and loads the next page. A play broadcast carries a Ringtone
 * whose id is matched against the phone, SMS and alarm versions of every pack to set their play
 * states. A download broadcast copies the download state to the first pack whose phone version
 * matches, and shows the cache-failed string as a toast when that state is 12.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.RingtoneListActivity;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

import java.util.List;

class RingtoneStateReceiver2 extends BroadcastReceiver{
    final PackRingtoneListFragment fragment;

     RingtoneStateReceiver2(PackRingtoneListFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onReceive( Context context,  Intent intent) {
        String action = intent.getAction();
        List<PackRingtone> other=fragment. adapter.getRingtones();
        if (action != null && intent.getAction().equals("com.zaltatro.android.check_network_state")) {
            // checkNetwork on the static activity must report a connection and the adapter must
            // have no rows; loadNextPage then computes page 1 from 0 rows.
            if (((RingtoneListActivity) PackRingtoneListFragment. activity).checkNetwork(context) && fragment.adapter.getCount() <= 0) {
                fragment. showResultList();
                fragment. listView.setLoading(true);
                fragment. loadNextPage();
            }
        }
        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {

            // Play broadcasts must carry extras holding the ringtone under this key, since
            // getExtras() is used without a check.
            Ringtone t = (Ringtone) intent.getExtras().getSerializable("com.zaltatro.android.ringtone.play_state");
            if (t != null) {
                // Each version whose id matches the broadcast ringtone takes its play state. Every
                // other version is reset to 0, so only the matching version keeps a state.
                for (PackRingtone r : other) {
                    if (t.getId().equals(r.getPhoneRingtone().getId())) {
                        // When this version and the broadcast both have play state 2, the receiver
                        // returns at once: later items keep their old play states and the adapter is
                        // not refreshed.
                        if (r.getPhoneRingtone().getPlayState() == 2 && t.getPlayState() == 2) {
                            return;
                        }
                        r.getPhoneRingtone().setPlayState(t.getPlayState());
                    } else {
                        r.getPhoneRingtone().setPlayState(0);
                    }

                    if (t.getId().equals(r.getSmsRingtone().getId())) {
                        if (r.getSmsRingtone().getPlayState() == 2 && t.getPlayState() == 2) {
                            return;
                        }
                        r.getSmsRingtone().setPlayState(t.getPlayState());
                    } else {
                        r.getSmsRingtone().setPlayState(0);
                    }

                    if (t.getId().equals(r.getAlarmRingtone().getId())) {
                        if (r.getAlarmRingtone().getPlayState() == 2 && t.getPlayState() == 2) {
                            return;
                        }
                        r.getAlarmRingtone().setPlayState(t.getPlayState());
                    } else {
                        r.getAlarmRingtone().setPlayState(0);
                    }
                }
                fragment.adapter.notifyDataSetChanged();
            }
        }
        if (action != null && intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
            Ringtone t = (Ringtone) intent.getExtras().getSerializable("com.zaltatro.android.ringtone.down_state");
            if (t != null) {
                for (PackRingtone r : other) {
                    // Only the phone version is compared, so SMS and alarm versions never take a
                    // download state here.
                    if (!t.getId().equals(r.getPhoneRingtone().getId())) {
                        continue;
                    }
                    r.getPhoneRingtone().setDownloadState(t.getDownloadState());
                    if(t.getDownloadState()==12){
                        NetworkUtil. showToast(PackRingtoneListFragment.activity,
                                PackRingtoneListFragment. activity.getString(R.string.music_cache_failed));
                    }
                    // Stops at the first match, so a later pack with the same id is not updated.
                    break;
                }
                fragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
