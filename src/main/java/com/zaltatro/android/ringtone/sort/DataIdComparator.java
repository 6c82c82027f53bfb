package com.zaltatro.android.ringtone.sort;

import com.zaltatro.android.ringtone.model.ChartItem;

import java.util.Comparator;

/**
 * Sorts ChartItem items by ascending slot id. Any other element type fails the cast.
 */
public class DataIdComparator implements Comparator {
    public int compare(Object object, Object object2) {

        return compareItems((ChartItem) object, (ChartItem) object2);
    }

    public int compareItems(ChartItem item1, ChartItem item2) {

        return item1.getSlotId() - item2.getSlotId();

    }
}
