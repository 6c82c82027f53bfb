/*
 * Routes every click on an AboutActivity view into that activity's back handling; the listener
 * keeps only the activity it was built with.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;

class AboutClickListener implements View.OnClickListener{
    final AboutActivity activity;
    AboutClickListener(AboutActivity activity){
        this.activity = activity;
    }
    /**
     * Any click goes back through finishOrDispatchBack(true).
     */
    public void onClick(View view) {
        activity.finishOrDispatchBack(true);
    }
}
