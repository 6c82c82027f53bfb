/*
 * The banner image callback for the ringtone pack screen. When loading ends, it hides the
 * placeholder banner view. It then puts the loaded bitmap into the pull list header, or falls back
 * to the built-in load_banner drawable when the bitmap is null, whatever success reports.
 */
package com.zaltatro.android.ringtone.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.zaltatro.android.image.callback.BitmapCallback;
import com.zaltatro.android.ringtone.R;

class PackBitmapCallback implements BitmapCallback
{
    final KGPackRingtoneActivity activity;

    PackBitmapCallback(KGPackRingtoneActivity activity)
    {
        this.activity = activity;
    }

    public void onLoadStart(String imageUrl) {}
    @Override
    public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
        activity.bannerImage.setVisibility(View.GONE);
        if (bitmap != null) {
            activity.pullListView.setHeaderBitmap(bitmap);
        } else {
            activity.pullListView.setHeaderImageResource(R.drawable.load_banner);
        }
    }
}
