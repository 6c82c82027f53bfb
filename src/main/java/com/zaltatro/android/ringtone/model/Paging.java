package com.zaltatro.android.ringtone.model;

/**
 * Progress of one download: offset is the percent done, limit the state (0 none, 1 downloading,
 * 2 partial, 3 finished, 4 failed).
 */
public class Paging {
	private int offset;
	private int limit;

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
