/*
 * Orders PinyinSortedCursor entries by pinyin with the owner's collator, read on each compare, so
 * it need only be set before sorting starts, not when this object is built.
 */
package com.zaltatro.android.ringtone.setting;

import java.util.Comparator;

class SortEntryComparator implements Comparator {
	final PinyinSortedCursor owner;

	SortEntryComparator(PinyinSortedCursor pinyinSortedCursor) {
		this.owner = pinyinSortedCursor;
	}

	@Override
	public int compare(Object entry1, Object entry2) {
		return compareByPinyin((PinyinSortedCursor.SortEntry) entry1,
				(PinyinSortedCursor.SortEntry) entry2);
	}

	public int compareByPinyin(PinyinSortedCursor.SortEntry entry1,
			PinyinSortedCursor.SortEntry entry2) {
		return owner.collator.compare(entry1.pinyin, entry2.pinyin);
	}
}
