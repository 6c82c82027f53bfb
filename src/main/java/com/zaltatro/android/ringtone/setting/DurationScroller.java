package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * @ClassName: DurationScroller
 */
public class DurationScroller extends Scroller {

	/**
	 * Default 500 ms. Used for every scroll in place of the duration callers pass.
	 */
	private int duration = 500;

	public DurationScroller(Context paramContext,
			Interpolator paramInterpolator) {
		super(paramContext, paramInterpolator);
	}

	/**
	 * The caller's duration argument is ignored in favour of the configured one.
	 */
	@Override
	public void startScroll(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4, int paramInt5) {
		super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4,
				this.duration);
	}

	@Override
	public void startScroll(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4,
				this.duration);
	}

	/**
	 * Applies from the next startScroll. A scroll already running keeps its duration.
	 */
	public void setDuration(int duration2) {
		this.duration = duration2;
	}

}
