/*
 * Holds one banner of a slot strip: its picture URL, banner id, position, behavior id, target URL
 * and id, and a display name. The fixed serialVersionUID keeps serialized copies readable after
 * compatible field changes.
 */
package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * One banner: its image, its place in the strip, and the topic (behavId 1) or pack (behavId 2)
 * it opens.
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 3815927470980491430L;
	private String picUrl;
	private int bannerId;
	private int position;
	private int behavId;
	private String behUrl;
	private int gotoId;
	private String behName;

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setBehavId(int behavId) {
		this.behavId = behavId;
	}

	public int getBehavId() {
		return behavId;
	}

	public void setBehUrl(String behUrl) {
		this.behUrl = behUrl;
	}

	public String getBehUrl() {
		return behUrl;
	}

	public void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}

	public int getGotoId() {
		return gotoId;
	}

	/**
	 * setTitle and setBehName write the same field, so the later call wins.
	 */
	public void setTitle(String title) {
		this.behName = title;
	}

	public void setBehName(String behName) {
		this.behName = behName;
	}

	/**
	 * Returns behName, whichever setter stored it.
	 */
	public String getTitle() {
		return behName;
	}
}
