/*
 * An ImageView marker that forwards all its input to one MarkerListener. This covers touch down,
 * move and up with raw screen X, D-pad steps that grow while a key is held, the center key, key
 * release, focus gain and every redraw. Its only state is the key repeat count, which each key
 * release resets.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
	private MarkerListener markerListener;
	private int keyRepeatCount;

	public interface MarkerListener {
		void onMarkerFocus(MarkerView markerview);

		void onMarkerMoveLeft(MarkerView markerview, int step);

		void onMarkerMoveRight(MarkerView markerview, int step);

		void onMarkerCenterKey(MarkerView markerview);

		void onMarkerKeyReleased();

		void onMarkerDown(MarkerView markerview, float x);

		void onMarkerMove(MarkerView markerview, float x);

		void onMarkerUp(MarkerView markerview);

		void onMarkerRedraw();
	}

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		keyRepeatCount = 0;
		markerListener = null;
	}

	public void setMarkerListener(MarkerListener listener) {
		markerListener = listener;
	}

	/**
	 * This method calls the listener with no null check, so a listener must be set before touches
	 * arrive. Raw X is a screen coordinate and stays stable while the marker itself moves.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction())
		{

		case MotionEvent.ACTION_DOWN:
			markerListener.onMarkerDown(this, event.getRawX());
			break;
		case MotionEvent.ACTION_MOVE:
			markerListener.onMarkerMove(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			markerListener.onMarkerUp(this);
			break;
		}
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus && markerListener != null)
			markerListener.onMarkerFocus(this);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Notifies the listener after each draw of this view.
		if (markerListener != null)
			markerListener.onMarkerRedraw();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		keyRepeatCount++;
		// step grows with the square root of the repeat count
		int keyRepeatInc = (int) Math.sqrt(keyRepeatCount / 2 + 1);
		if (markerListener != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				markerListener.onMarkerMoveLeft(this, keyRepeatInc);
				return handled;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				markerListener.onMarkerMoveRight(this, keyRepeatInc);
				return handled;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				markerListener.onMarkerCenterKey(this);
				return handled;
			}
		}
		// Other keys, or any key while no listener is set, go to ImageView's handling.
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The next key press starts again at step 1.
		keyRepeatCount = 0;
		if (markerListener != null)
			markerListener.onMarkerKeyReleased();
		return super.onKeyUp(keyCode, event);
	}
}
