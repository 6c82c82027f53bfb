/*
 * A Button that adds timed press tracking. Touch down schedules longPressTask one second later on
 * a Handler. ACTION_UP notifies every PressListener's onRelease and cancels the pending task.
 * ACTION_CANCEL only cancels. Every event still reaches Button, so normal click handling is
 * unchanged. The attach, detach and focus hooks only log.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zaltatro.android.ringtone.setting.Logger;

import java.util.Iterator;
import java.util.Vector;

public class MyButton extends Button {
	/**
	 * PressListeners kept in the order added. Duplicates are kept and notified again.
	 */
	Vector listeners;
	Handler longPressHandler = new ButtonHandler(this);
	private Runnable longPressTask = new ButtonRunnable(this);
	boolean touchDown = false;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public MyButton(Context context) {
		super(context);
		initListeners();
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	private void initListeners() {
		listeners = new Vector();
	}

	public void addPressListener(PressListener listener) {
		listeners.add(listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown = true;
			// longPressTask runs 1000 ms after the press unless ACTION_UP or ACTION_CANCEL removes it first.
			longPressHandler.postDelayed(longPressTask, 1000L);
			break;

		case MotionEvent.ACTION_UP:
			PressListener listener;
			// The loop's update clause calls onRelease after the body has fetched the next
			// listener, so each listener is notified once, in the order added.
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener
					.onRelease(this))
				listener = (PressListener) iterator.next();

			touchDown = false;
			// Cancels after notifying. If the task has already run, removeCallbacks has nothing to
			// remove.
			longPressHandler.removeCallbacks(longPressTask);

			break;

		case MotionEvent.ACTION_CANCEL:
			touchDown = false;
			longPressHandler.removeCallbacks(longPressTask);
			break;
		}
		// Always delegated, so the pressed state and click listeners still work.
		return super.onTouchEvent(event);
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Logger.log("test", "onWindowFocusChanged");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.log("test", "onAttachedToWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.log("test", "onDetachedFromWindow");
	}

	public interface PressListener {
		void onLongPress(View button);

		void onRelease(View button);
	}

}
