package com.zaltatro.android.ringtone.sort;

import com.zaltatro.android.ringtone.model.ImageInfo;

import java.util.Comparator;

/**
 * Sorts ImageInfo items by ascending position. Any other element type fails the cast.
 */
public class ItemIdComparator implements Comparator {
    public int compare(Object object, Object object2) {

        return compareItems((ImageInfo) object, (ImageInfo) object2);
    }

    public int compareItems(ImageInfo item1, ImageInfo item2) {

        return item1.getPosition() - item2.getPosition();

    }
}
