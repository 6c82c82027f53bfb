/*
 * Animates the list header back to a target by chaining messages: arg1 carries the header
 * position, each message moves the header there and sends the next step, and the chain stops once
 * arg1 falls below the target that what selects.
 */
package com.zaltatro.android.ringtone.widget;

import android.os.Handler;
import android.os.Message;

class PullHandler extends Handler {
  final RingPullListView pullList;

  PullHandler(RingPullListView list) {
    super();
    pullList = list;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    int top = 0;
    switch (msg.what) {
      case 0:
        top = pullList.headerView.getHeaderHeight();
        break;
      case 1:
        top = 0;
        break;
    }

    if (msg.arg1 >= top) {
      pullList.moveHeader(msg.arg1);
      // Each step covers a third of the remaining distance, at least 1; with target 0, a start of
      // 30 goes 30, 20, 14, 10, 7 and so on down to 0.
      int space = (msg.arg1 - top) / 3;
      if (space == 0) {
        pullList.handler.sendMessage(pullList.handler
            .obtainMessage(msg.what, msg.arg1 - 1, 0));
      } else {
        pullList.handler.sendMessage(pullList.handler
            .obtainMessage(msg.what, msg.arg1 - space, 0));
      }
    }
  }
}
