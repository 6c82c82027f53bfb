/*
 * Forwards a fling to the waveform's listener with only the horizontal velocity; returning true
 * makes WaveformView skip its own up-event callback for that gesture.
 */
package com.zaltatro.android.ringtone.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WaveformFlingListener extends GestureDetector.SimpleOnGestureListener {
  final WaveformView waveform;

  WaveformFlingListener(WaveformView wave) {
    waveform = wave;
  }
  
  public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
  {
    waveform.listener.onFling(vx);
    return true;
  }
}
