/*
 * Holds one slot of a page: the slot and category ids, a display name, an image URL and a category
 * type. The fixed serialVersionUID keeps serialized copies readable after compatible field
 * changes.
 */
package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * One slot of a page: a category with its name, image and type (2 = ringtone packs).
 */
public class ChartItem implements Serializable {
	private static final long serialVersionUID = -3894347184999257239L;
	private int slotId;
	private int ctId;
	private String name;
	private String imageUrl;
	private int ctgType;

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public int getSlotId() {
		return slotId;
	}

	public void setCtId(int ctId) {
		this.ctId = ctId;
	}

	public int getCtId() {
		return ctId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the value stored by setName.
	 */
	public String getTitle() {
		return name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setCtgType(int ctgType) {
		this.ctgType = ctgType;
	}

	public int getCtgType() {
		return ctgType;
	}
}
