package com.zaltatro.android.ringtone.model;

import java.util.List;

/**
 * One page of items; count is the number of items the server sent for this page.
 */
public class PageResult<T> {
	private int pageIndex;
	private int count;
	private List<T> items;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Stored as sent; it is not computed from items.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
