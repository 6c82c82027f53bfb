/*
 * A Scroller whose scrolls always last the configured duration, 500 ms unless setDuration changes
 * it, because both startScroll overloads pass that field and ignore any duration the caller gives.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * @ClassName: DurationScroller
 */
public class DurationScroller extends Scroller {

	private int duration = 500;

	public DurationScroller(Context context,
			Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx,
			int dy, int duration) {
		super.startScroll(startX, startY, dx, dy,
				this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx,
			int dy) {
		super.startScroll(startX, startY, dx, dy,
				this.duration);
	}

	/**
	 * Only scrolls started after this call use the new value.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

}
