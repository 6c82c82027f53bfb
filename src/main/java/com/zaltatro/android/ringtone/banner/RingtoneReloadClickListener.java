/*
 * Reload action for RingtoneListFragment's no-network view: shows the result list, marks the list
 * as loading and requests the first page again with 257.
 */
package com.zaltatro.android.ringtone.banner;

import android.view.View;

class RingtoneReloadClickListener implements View.OnClickListener{

    final RingtoneListFragment fragment;
    RingtoneReloadClickListener(RingtoneListFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showResultList();
        fragment.listView.setLoading(true);
        fragment.sendWorkerMessage(257);
    }
}
