package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Banner image at the back of RingPullListView's header. Its parent (the header container) is as
 * tall as the header: the resting height set by setOffset/setHeight, or more while the list is
 * pulled down.
 */
public class KGSlideHeaderView extends ImageView {
	private int restHeight;
	private int currentHeight;

	public KGSlideHeaderView(Context context) {
		super(context);
		// Fills the header at any height by cropping the image, not stretching it.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public int getCurrentHeight() {
		return currentHeight;
	}

	/** Above this height a release counts as a pull. */
	public int getDefaultHeight() {
		return restHeight;
	}

	/** The height a released header goes back to. */
	public int getHeaderHeight() {
		return restHeight;
	}

	/** Never shorter than the resting height. */
	public void updateHeight(int height, View customHeader) {
		// With a resting height of 200, a pull to 150 stays at 200 and a pull to 320 gives 320.
		currentHeight = Math.max(height, restHeight);
		// The container is resized, not this view; before the view is attached nothing is resized.
		View container = (View) getParent();
		if (container != null) {
			ViewGroup.LayoutParams params = container.getLayoutParams();
			params.height = currentHeight;
			container.setLayoutParams(params);
		}
	}

	public void setOffset(int height, View customHeader) {
		// Set first, so an older, larger resting height cannot clamp the new one.
		restHeight = height;
		updateHeight(height, customHeader);
	}

	public void setHeight(int height) {
		setOffset(height, null);
	}

	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
