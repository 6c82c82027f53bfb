package com.zaltatro.android.ringtone.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The banners of one slot.
 */
public class ExtraInfo implements Serializable {
	private int priority;
	private String name;
	private String value;
	private int count;
	private List<ImageInfo> payload;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ImageInfo> getPayload() {
		return payload;
	}

	public void setPayload(List<ImageInfo> payload) {
		this.payload = payload;
	}

	public void setImages(ArrayList<ImageInfo> images) {
		this.payload = images;
	}
}
