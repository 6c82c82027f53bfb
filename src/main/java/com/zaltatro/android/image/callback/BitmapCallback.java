package com.zaltatro.android.image.callback;

import android.graphics.Bitmap;

/**
 * 图片加载回调，两个方法都在主线程调用
 */
public interface BitmapCallback {
	/** Called when the request starts, before any image is set. */
	void onLoadStart(String imageUrl);

	/**
	 * Called after the loader has set the bitmap (success) or the error image (failure) on the
	 * view. The bitmap is null on failure.
	 */
	void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl);
}
