/*
 * Forwards each scroll callback to the activity's list view, then restyles the title bar according
 * to where the child after the headers sits.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.android.ringtone.R;

class TopicScrollListener implements AbsListView.OnScrollListener{
    final KGTopicRingtoneActivity activity;
    TopicScrollListener(KGTopicRingtoneActivity activity){
        this.activity = activity;
    }
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        activity.listView.onScrollStateChanged(absListView, scrollState);
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.listView.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // The header count is used as a child index, so this is the visible child at that
        // position, not an adapter position.
        View headerView = absListView.getChildAt(activity.listView.getHeaderViewsCount());
        if (headerView != null) {
			int headerTop = headerView.getTop();
			// Above titleHeight + titleOffset the title turns solid white, with its line and text
			// shown. For example, with 120 + 30 = 150, a top of 140 makes the title solid.
			if (headerTop < activity.titleHeight + activity.titleOffset) {
				activity.setTitleBackground(R.color.white);
				activity.setTitleSolid(true);
				activity.titleLine.setVisibility(View.VISIBLE);
				activity.setTitleTextShown(true);
			} else if (headerTop > activity.titleHeight + activity.titleOffset && firstVisibleItem == 0) {
				activity.setTitleBackground(R.drawable.common_title_bar_translucent_bg);
				activity.setTitleSolid(false);
				activity.titleLine.setVisibility(View.GONE);
				activity.setTitleTextShown(false);
			}
		}
    }
}
