/*
 * A button that manages its own background. Pressing swaps in a pressed drawable and releasing
 * restores the normal one, reapplying 5 dp padding each time. It can act as a list's scroll
 * listener, keeping the last scroll state. While that list is being touch-scrolled, touches keep
 * the normal look.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Button;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.DensityUtil;

public class MySettButton extends Button implements AbsListView.OnScrollListener {
	/**
	 * Stays 0, the idle state, until onScrollStateChanged is called, which happens only if this
	 * button is registered with a list.
	 */
	private int scrollState;

	public MySettButton(Context context, AttributeSet attr)
	{
		super(context, attr);
		setNormalBackground();
	}

	public MySettButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setNormalBackground();
	}

	public void setNormalBackground() {
		setBackgroundResource(R.drawable.btn_onekeyset_normal);
		// setBackgroundResource can replace the padding with the drawable's own, so the 5 dp
		// padding is set again after every swap.
		setPadding(DensityUtil.dip2px(getContext(), 5),
				DensityUtil.dip2px(getContext(), 5),
				DensityUtil.dip2px(getContext(), 5),
				DensityUtil.dip2px(getContext(), 5));

	}

	public void setPressedBackground() {
		setBackgroundResource(R.drawable.btn_onekeyset_pressed);
		setPadding(DensityUtil.dip2px(getContext(), 5),
				DensityUtil.dip2px(getContext(), 5),
				DensityUtil.dip2px(getContext(), 5),
				DensityUtil.dip2px(getContext(), 5));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		switch (scrollState) {

		// During a finger-driven list scroll the button keeps its normal look, so scrolling across
		// it does not flash the pressed drawable.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			setNormalBackground();
			flag = super.onTouchEvent(event);
			break;

		default:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressedBackground();
				break;
			case MotionEvent.ACTION_UP:
				// A disabled button keeps the pressed drawable after release.
				if (isEnabled()) {
					setNormalBackground();
				} else {
					setPressedBackground();
				}
				break;
			}
			flag = super.onTouchEvent(event);
			break;
		}
		return flag;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored for onTouchEvent, which reads it on each touch.
		this.scrollState = scrollState;
	}

}
