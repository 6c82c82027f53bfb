package com.zaltatro.android.ringtone.model;

/**
 * A ringtone pack a banner points to.
 */
public class PackInfo {
	private int type;
	private int id;
	private String title;

	public void setType(int type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
