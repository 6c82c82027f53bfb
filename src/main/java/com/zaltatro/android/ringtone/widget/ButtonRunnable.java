/*
 * Repeats long-press callbacks: while the button's touchDown flag stays set, each run notifies
 * every listener and then reposts itself 50 ms later.
 */
package com.zaltatro.android.ringtone.widget;

import java.util.Vector;

class ButtonRunnable implements Runnable {
  final MyButton button;

  ButtonRunnable(MyButton butt) {
    button = butt;
  }

  public void run() {
    if (button.touchDown) {
      for (MyButton.PressListener pl : (Vector<MyButton.PressListener>) button.listeners) {
        pl.onLongPress(button);
      }
      button.longPressHandler.postDelayed(this, 50);
    }
  }
}
