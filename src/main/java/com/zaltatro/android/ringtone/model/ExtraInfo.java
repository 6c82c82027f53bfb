package com.zaltatro.android.ringtone.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The banners of one slot.
 */
public class ExtraInfo implements Serializable {
	/**
	 * Changing it makes the stored banner cache unreadable.
	 */
	private static final long serialVersionUID = 7055266876255131108L;
	// priority, name and value hold resCounter, resCode and resMsg; the field names are in the
	// stored banner cache, so they stay.
	private int priority;
	private String name;
	private String value;
	private int count;
	private List<ImageInfo> payload;

	public void setResCounter(int resCounter) {
		this.priority = resCounter;
	}

	public void setResCode(String resCode) {
		this.name = resCode;
	}

	public void setResMsg(String resMsg) {
		this.value = resMsg;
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

	/**
	 * Writes the same field as setPayload; the later call wins.
	 */
	public void setImages(ArrayList<ImageInfo> images) {
		this.payload = images;
	}
}
