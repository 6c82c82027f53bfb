/*
 * Reload action for PackRingtoneListFragment's no-network view: shows the result list, marks it as
 * loading and sends first-page request 257 again.
 */
package com.zaltatro.android.ringtone.banner;

import android.view.View;

class PackReloadClickListener implements View.OnClickListener{

    final PackRingtoneListFragment fragment;

    PackReloadClickListener(PackRingtoneListFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        fragment. showResultList();
        fragment. listView.setLoading(true);
        fragment. self.sendWorkerMessage(257);
    }
}
