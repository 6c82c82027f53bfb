/*
 * Answers every item long click with true, which tells the AdapterView the event was consumed,
 * whatever the position or id.
 */
package com.zaltatro.android.ringtone.widget;

import android.view.View;
import android.widget.AdapterView;

class PageLongClickListener implements AdapterView.OnItemLongClickListener {
  final ListPageView pageView;

  PageLongClickListener(ListPageView view) {
    pageView = view;
  }

  @Override
  public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
    return true;
  }
}
