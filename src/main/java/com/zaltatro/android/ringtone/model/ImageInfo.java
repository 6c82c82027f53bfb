package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * One banner: its image, its place in the strip, and the topic (behavId 1) or pack (behavId 2)
 * it opens.
 */
public class ImageInfo implements Serializable {
	private String picUrl;
	private int bannerId;
	private int position;
	private int behavId;
	private String behUrl;
	private int gotoId;
	private String behName;

	public void setUrl(String url) {
		this.picUrl = url;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String buildUrl() {
		return picUrl;
	}

	public void setImageId(int imageId) {
		this.bannerId = imageId;
	}

	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}

	public void setHeight(int height) {
		this.position = height;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getHeight() {
		return position;
	}

	public void setWidth(int width) {
		this.behavId = width;
	}

	public void setBehavId(int behavId) {
		this.behavId = behavId;
	}

	public int getWidth() {
		return behavId;
	}

	public void setThumbUrl(String thumbUrl) {
		this.behUrl = thumbUrl;
	}

	public void setBehUrl(String behUrl) {
		this.behUrl = behUrl;
	}

	public String buildThumbUrl() {
		return behUrl;
	}

	public void setSort(int sort) {
		this.gotoId = sort;
	}

	public void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}

	public int getSort() {
		return gotoId;
	}

	public void setTitle(String title) {
		this.behName = title;
	}

	public void setBehName(String behName) {
		this.behName = behName;
	}

	public String getTitle() {
		return behName;
	}
}
