/*
 * A scroll listener for the pack list. It first forwards both scroll callbacks to the pull list
 * view. It then switches the title bar between a white, visible style and a translucent, hidden
 * style depending on where the first row below the headers sits.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.android.ringtone.R;

class PackScrollListener implements AbsListView.OnScrollListener
{
    final KGPackRingtoneActivity activity;

    PackScrollListener(KGPackRingtoneActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.pullListView.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // getChildAt indexes visible children only, so skipping the header count reaches the first
        // row after the headers while they are on screen. It is null when no such child is laid
        // out.
        View firstView = view.getChildAt(activity.pullListView.getHeaderViewsCount());
        if (firstView != null) {
            int top = firstView.getTop();
            // Example: with titleBarHeight 50 and headerHeight 200, a row top of 240 shows the
            // solid title. A top of 260 with the list at position 0 shows the translucent one, and
            // exactly 250 changes nothing.
            if (top < activity.titleBarHeight + activity.headerHeight) {
                activity.setTitleBackgroundResource(R.color.white);
                activity.setTitleVisible(true);
                activity.titleBarLine.setVisibility(View.VISIBLE);
            } else if (top > activity.titleBarHeight + activity.headerHeight && firstVisibleItem == 0) {
                activity.setTitleBackgroundResource(R.drawable.common_title_bar_translucent_bg);
                activity.setTitleVisible(false);
                activity.titleBarLine.setVisibility(View.GONE);
            }
        }

    }
}
