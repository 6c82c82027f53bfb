/*
 * Holds one history entry: its id, the text entered and the time it was last changed.
 */
package com.zaltatro.android.ringtone.model;

/**
 * One entry of the search history.
 */
public class PlayHistory {
	private int id;
	private String name;
	/**
	 * A long time value set by the caller; nothing here sets it.
	 */
	private long modifyTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
}
