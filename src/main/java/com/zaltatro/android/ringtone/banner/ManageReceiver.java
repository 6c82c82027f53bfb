/*
 * Turns broadcasts into work on ManageFragment. The manage_notify, color_manage_state and
 * manager_default_color_message actions redraw the adapter. manage_notifys re-queues the alarm,
 * message and call slot refreshes on the worker handler, the same 4, 2, 1 sequence that
 * initManageViews starts with.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ManageReceiver extends BroadcastReceiver {

    final ManageFragment fragment;

    ManageReceiver(ManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.zaltatro.android.ring.manage_notify")
                || intent.getAction().equals("com.zaltatro.android.color_manage_state")) {
            // adapter is the fragment's package field and is null until initManageViews has run.
            fragment.adapter.notifyDataSetChanged();
        }
        if (intent.getAction().equals("com.zaltatro.android.ring.manage_notifys")) {
            fragment.workerHandler.sendEmptyMessage(4);
            fragment.workerHandler.sendEmptyMessage(2);
            fragment.workerHandler.sendEmptyMessage(1);
        }
        if (intent.getAction() != null && intent.getAction().equals("com.zaltatro.android.manager_default_color_message")) {
            fragment.adapter.notifyDataSetChanged();
        }

    }
}
