package com.zaltatro.android.ringtone.model;

import java.util.List;

/**
 * One page of ringtones. total is the number of items the server sent for this page; cursor is
 * the address of the next page.
 */
public class ListPageInfo {
	private int status;
	/**
	 * Null until setItems is called.
	 */
	private List<Ringtone> items;
	private int total;
	private String cursor;

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Ringtone> getItems() {
		return items;
	}

	public void setItems(List<Ringtone> items) {
		this.items = items;
	}

	/**
	 * Counts this page only, not every page.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
}
