/*
 * A RadioButton used as a tab, whose top padding is always reported as 2 pixels.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

public class TabView extends RadioButton{

	private boolean showIndicator=true;
	private int indicatorOffset=0;
	Rect textBounds=new Rect();
	DisplayMetrics metrics=this.getResources().getDisplayMetrics();
	float scaledDensity=metrics.scaledDensity;
	int indicatorWidth=8;
	
	public TabView(Context context) {
		super(context);
	}
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Any caller of getPaddingTop gets 2, whatever padding was set in XML or code.
	 */
	@Override
	public int getPaddingTop() {
		return 2;
	}
}
