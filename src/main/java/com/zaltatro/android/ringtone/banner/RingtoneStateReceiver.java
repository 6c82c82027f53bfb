/*
 * Keeps the fragment's list in step with app-wide broadcasts. A play broadcast copies the reported
 * play state onto items with the same id and resets the others to 0. A download broadcast updates
 * only the first matching item and shows a toast for state 12. A slot refresh broadcast whose slot
 * number equals the fragment's slotId starts a BannerLoadTask in local mode and reloads the first
 * page.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.task.BannerLoadTask;

import java.util.List;

class RingtoneStateReceiver extends BroadcastReceiver {

    final BestHotFragment fragment;

    RingtoneStateReceiver(BestHotFragment f) {
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The adapter's items are read once, up front, for both state branches.
        List<Ringtone> items = fragment.adapter.getItems();

        if (action != null
                && intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
            // update the play state of all items
            Bundle bundle = intent.getExtras();
            // The extras bundle is read without a null check, so play and download broadcasts must
            // carry it.
            Ringtone ringtoneState = (Ringtone) bundle
                    .getSerializable("com.zaltatro.android.ringtone.play_state");
            if (ringtoneState != null) {
                for (Ringtone kgRingtone : items) {
                    if (ringtoneState.getId().equals(
                            kgRingtone.getId())) {
                        // If the matching item is already in state 2 and the broadcast also
                        // reports 2, the method returns before notifying the adapter. Items
                        // earlier in the list may already have been reset to 0 by then.
                        if (kgRingtone.getPlayState() == 2
                                && ringtoneState.getPlayState() == 2) {
                            Logger.log("Broad",
                                    "ringtoneState.getLoading() == DownloadStatusMark.PLAY_LOADING");
                            return;
                        }
                        kgRingtone.setPlayState(ringtoneState.getPlayState());

                    } else {
                        // Non-matching items are reset, so only items with the broadcast id keep a
                        // non-zero play state after a full pass.
                        kgRingtone.setPlayState(0);
                    }
                }
                fragment.adapter.notifyDataSetChanged();
            }
        }

        if (action != null
                && intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
            // update the download state of the matching item
            Bundle bundle = intent.getExtras();
            Ringtone t = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.down_state");
            if (t != null) {
                for (Ringtone kgRingtone : items) {
                    if (t.getId().equals(
                            kgRingtone.getId())) {
                        kgRingtone.setDownloadState(t.getDownloadState());
                        // This toast uses the fragment's shared static activity, not the
                        // receiver's context.
                        if (t.getDownloadState() == 12) {
                            NetworkUtil.showToast(BestHotFragment.activity,
                                    BestHotFragment.activity.getString(R.string.music_cache_failed));
                        }
                        // Stops at the first id match; other items keep their download state.
                        break;
                    }
                }
                fragment.adapter.notifyDataSetChanged();
            }
        }

        // Each slot refresh acts only in the fragment whose slotId matches; a slot2 broadcast, for
        // example, is ignored by the slot 1 and slot 3 fragments.
        if (intent.getAction() != null
                && intent.getAction().equals("com.zaltatro.android.refresh_recommend_slot1") && fragment.slotId == 1) {
            BannerLoadTask task = new BannerLoadTask(
                    fragment.headView,
                    BestHotFragment.activity, fragment.listView, fragment.messageHandler, BannerLoadTask.typeLocal, fragment.slotId);
            // Banners and the list reload together: the task runs in local mode, and loadFirstPage
            // sends message 257 for the list.
            task.execute(new String[0]);
            fragment.loadFirstPage();
        }
        if (intent.getAction() != null
                && intent.getAction().equals("com.zaltatro.android.refresh_recommend_slot2") && fragment.slotId==2) {
                BannerLoadTask task = new BannerLoadTask(
                        fragment.headView,
                        BestHotFragment.activity, fragment.listView, fragment.messageHandler, BannerLoadTask.typeLocal,
                        fragment.slotId);
                task.execute(new String[0]);
                fragment.loadFirstPage();
        }

        if (intent.getAction() != null
                && intent.getAction().equals("com.zaltatro.android.refresh_recommend_slot3")&& fragment.slotId==3) {
            BannerLoadTask task = new BannerLoadTask(
                    fragment.headView,
                    BestHotFragment.activity, fragment.listView, fragment.messageHandler, BannerLoadTask.typeLocal, fragment.slotId);
            task.execute(new String[0]);
            fragment.loadFirstPage();
        }
    }
}
