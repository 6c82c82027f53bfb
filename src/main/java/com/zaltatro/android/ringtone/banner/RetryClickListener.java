/*
 * Retry handler for the no-internet view: it shows the list again, marks it loading, and asks the
 * worker to refetch page one.
 */
package com.zaltatro.android.ringtone.banner;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final BestHotFragment fragment;

    RetryClickListener(BestHotFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.showList();
        fragment.listView.setLoading(true);
        fragment.self.sendWorkerMessage(257);
    }
}
