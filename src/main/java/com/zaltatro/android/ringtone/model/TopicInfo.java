/*
 * Plain holder for one pushed message; getters and setters only, with no checks on any field.
 */
package com.zaltatro.android.ringtone.model;

/**
 * One pushed message: msgType 1 opens a topic, 2 a ringtone pack; content holds its id.
 */
public class TopicInfo {
	private int msgId;
	/**
	 * Any int is accepted; only 1 and 2 carry a meaning per the class comment, so readers must
	 * handle other values themselves.
	 */
	private int msgType;
	private String display;
	private String title;
	/**
	 * Kept as a String even when it holds a numeric id, so callers parse it; a non-numeric value
	 * is stored as given.
	 */
	private String content;
	/**
	 * topicTitle and topicPhotoUrl are separate from title and display, which lets one message
	 * carry both its own text and the text of the topic it opens.
	 */
	private String topicTitle;
	private String topicPhotoUrl;

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDisplay() {
		return display;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicPhotoUrl(String topicPhotoUrl) {
		this.topicPhotoUrl = topicPhotoUrl;
	}

	public String getTopicPhotoUrl() {
		return topicPhotoUrl;
	}
}
