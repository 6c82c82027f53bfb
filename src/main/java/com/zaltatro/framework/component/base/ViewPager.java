package com.zaltatro.framework.component.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger swiping can be turned off, so pages change only through setCurrentItem.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
	/**
	 * Swiping is on by default, as in the base pager.
	 */
	private boolean scrollable = true;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When off, the pager never takes touches from its children, so they still get them.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When off, returning false lets the touch reach views below.
		return scrollable && super.onTouchEvent(ev);
	}
}
