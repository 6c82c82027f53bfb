/*
 * Keeps a MyButton reference in a Handler whose handleMessage ignores every message.
 */
package com.zaltatro.android.ringtone.widget;

import android.os.Handler;
import android.os.Message;

class ButtonHandler extends Handler {
  final MyButton button;

  ButtonHandler(MyButton butt) {
    button = butt;
  }

  @Override
  public void handleMessage(Message msg) {
  }
}
