/*
 * Receives the result of loading the topic banner. The header image is hidden, and the list header
 * then shows the loaded bitmap, or R.drawable.load_banner when the bitmap is null. Only the bitmap
 * is checked, not the success flag. onLoadStart does nothing.
 */
package com.zaltatro.android.ringtone.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.zaltatro.android.ringtone.R;

class TopicBannerCallback implements com.zaltatro.android.image.callback.BitmapCallback {
    final KGTopicRingtoneActivity activity;
    TopicBannerCallback(KGTopicRingtoneActivity activity){
        this.activity = activity;
    }
    public void onLoadStart(String imageUrl) {}
    public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
        activity.headerImage.setVisibility(View.GONE);
		if (null != bitmap) {
			activity.listView.setHeaderBitmap(bitmap);
		} else {
			activity.listView.setHeaderImageResource(R.drawable.load_banner);
		}
    }
}
