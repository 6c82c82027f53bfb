package com.zaltatro.android.ringtone.model;

/**
 * Progress of one download: percent done and status (0 none, 1 downloading, 2 partial,
 * 3 finished, 4 failed).
 */
public class Paging {
	private int percent;
	private int status;

	/**
	 * percent is not checked to be within 0..100.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
