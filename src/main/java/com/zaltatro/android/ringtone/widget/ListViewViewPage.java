/*
 * A ListView that takes over the touch stream from its rows only when ListView's own interception
 * wants it and the gesture detector judges the drag to be vertical. Horizontal drags stay with the
 * child views.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewViewPage extends ListView {
    private float downX;
    private float downY;
    private GestureDetector gestureDetector;
    public ListViewViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }
    public ListViewViewPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGesture();
    }
    private void initGesture() {
        ScrollGestureListener listener = new ScrollGestureListener();
        gestureDetector = new GestureDetector(listener);
    }
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ties count as vertical: distanceX 10 with distanceY 10 gives true.
            return Math.abs(distanceY) >= Math.abs(distanceX) ? true : false;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            break;
        default:
            break;
        }
        // The detector is fed before the && and on every event, including ACTION_DOWN, so it can
        // compute scroll distances. A short-circuit would leave it without events.
        boolean gestureConsume = gestureDetector.onTouchEvent(ev);
        boolean superConsume = super.onInterceptTouchEvent(ev);
        return superConsume && gestureConsume;
    }
   
}
