/*
 * Lets a SlidingDrawer size itself to its children instead of filling the space it is given. Each
 * constructor reads orientation and topOffset from the Android attribute namespace, and onMeasure
 * uses them to measure the handle and the content and to add their sizes along the sliding axis.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrapSlidingDrawer
        extends SlidingDrawer {

    public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Orientation 1 counts as vertical and is the default when the attribute is absent; any
        // other value makes the drawer horizontal.
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1);
        topOffset = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);
        vertical = (orientation == 1);

    }

    public WrapSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1);
        topOffset = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);
        vertical = (orientation == 1);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        View handle = getHandle();
        View content = getContent();
        // The handle is measured first because its size is subtracted from the space offered to
        // the content.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        if (vertical) {
            // The content gets the height left after the handle and topOffset, in the parent's
            // mode; 500 available with a 60 handle and offset 0 allows at most 440.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight() - topOffset,
                    heightSpecMode));
            // Along the sliding axis the result is handle plus offset plus content; across it, the
            // larger of handle and content.
            heightSpecSize = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();
            widthSpecSize = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > widthSpecSize)
                widthSpecSize = handle.getMeasuredWidth();
        } else
        {
            // The horizontal case mirrors the vertical one with widths and heights swapped, so
            // here topOffset reduces the width.
            content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth() - topOffset, widthSpecMode),
                    heightMeasureSpec);
            widthSpecSize = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();
            heightSpecSize = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > heightSpecSize)
                heightSpecSize = handle.getMeasuredHeight();
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    private boolean vertical;
    private int topOffset;
}
