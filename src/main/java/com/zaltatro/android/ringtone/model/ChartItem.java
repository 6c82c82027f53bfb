package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * One slot of a page: a category with its name, image and type (2 = ringtone packs).
 */
public class ChartItem implements Serializable {
	private int slotId;
	private int ctId;
	private String name;
	private String imageUrl;
	private int ctgType;

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public int getType() {
		return slotId;
	}

	public int getDataId() {
		return slotId;
	}

	public void setCtId(int ctId) {
		this.ctId = ctId;
	}

	public int getLevel() {
		return ctId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkUrl() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCoverUrl() {
		return imageUrl;
	}

	public void setCtgType(int ctgType) {
		this.ctgType = ctgType;
	}

	public int getUiType() {
		return ctgType;
	}

	public int getScore() {
		return ctgType;
	}
}
