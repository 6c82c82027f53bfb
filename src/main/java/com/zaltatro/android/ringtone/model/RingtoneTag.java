package com.zaltatro.android.ringtone.model;

/**
 * A local audio file: id, title, path (alias), duration in ms (sort) and index letter (code,
 * "-1" when it has none).
 */
public class RingtoneTag {
	private Long tagId;
	private String tagName;
	private String tagAlias;
	private int tagSort;
	private String tagCode;

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagAlias() {
		return tagAlias;
	}

	public void setTagAlias(String tagAlias) {
		this.tagAlias = tagAlias;
	}

	public int getTagSort() {
		return tagSort;
	}

	public void setTagSort(int tagSort) {
		this.tagSort = tagSort;
	}

	public String getTagCode() {
		return tagCode;
	}

	public void setTagCode(String tagCode) {
		this.tagCode = tagCode;
	}
}
