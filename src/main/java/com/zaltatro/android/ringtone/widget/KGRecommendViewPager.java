package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the recommend page's tabs (layout fragment_kgrecommend, id recommendPager). The banner
 * pagers inside its pages ask it not to intercept their swipes.
 */
public class KGRecommendViewPager extends ViewPager {

	public KGRecommendViewPager(Context context) {
		super(context);
	}

	/**
	 * The constructor that layout inflation calls.
	 */
	public KGRecommendViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
