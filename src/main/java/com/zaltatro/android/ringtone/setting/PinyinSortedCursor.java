/*
 * Shows a wrapped Cursor's rows in pinyin order of one text column without copying them. The
 * constructor converts that column with PinyinUtil.toPinyin and sorts (pinyin, original row)
 * entries with a China-locale Collator. Every move method goes through moveToPosition, which maps
 * a sorted position to its original row.
 */
package com.zaltatro.android.ringtone.setting;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按拼音排序后展示的Cursor数据
 * 
 */
public class PinyinSortedCursor extends CursorWrapper {
	Cursor cursor;
	ArrayList<SortEntry> entries;
	/**
	 * Sorted position reported by getPosition; the wrapped cursor stays on the mapped original row
	 * instead.
	 */
	int position;
	Comparator collator;

	public PinyinSortedCursor(Cursor cursor, String field) {
		super(cursor);
		entries = new ArrayList<SortEntry>();
		position = -1;
		collator = Collator.getInstance(Locale.CHINA);
		this.cursor = cursor;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			int columnIndex = cursor.getColumnIndexOrThrow(field);
			this.cursor.moveToFirst();
			int index = 0;
			while (!this.cursor.isAfterLast()) {
				SortEntry entry = new SortEntry();
				entry.pinyin = PinyinUtil.toPinyin(cursor.getString(columnIndex));
				entry.index = index;
				entries.add(entry);
				this.cursor.moveToNext();
				index++;
			}
		}
		Collections.sort(entries, comparator);
	}

	public class SortEntry {
		public String pinyin;
		public int index;
	}

	public Comparator comparator = new SortEntryComparator(this);

	@Override
	public boolean moveToPosition(int position) {
		boolean result = true;
		if (position >= 0 && position < entries.size()) {
			this.position = position;
			int index = entries.get(position).index;
			result = cursor.moveToPosition(index);
		} else {
			if (position < 0)
				this.position = -1;
			if (position >= entries.size())
				this.position = entries.size();
			result = cursor.moveToPosition(position);
		}
		return result;
	}

	public boolean moveToFirst() {
		return moveToPosition(0);
	}

	public boolean moveToLast() {
		return moveToPosition(getCount() - 1);
	}

	public boolean moveToNext() {
		return moveToPosition(position + 1);
	}

	public boolean moveToPrevious() {
		return moveToPosition(position - 1);
	}

	public boolean move(int offset) {
		return moveToPosition(position + offset);
	}

	public int getPosition() {
		return position;
	}
}
