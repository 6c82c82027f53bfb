/*
 * Plain holder for one push-poll answer: the version strings handed back on the next poll, a
 * record count and the list of pushed TopicInfo messages. No field is checked or derived; every
 * value is exactly what the setter received.
 */
package com.zaltatro.android.ringtone.model;

import java.util.List;

/**
 * Answer of the push poll: the versions to send back next time and the pushed topics.
 */
public class TrackInfo {
	/**
	 * Returned by the getter untouched, so the next poll sends back precisely the string this
	 * answer carried, including null when it was never set.
	 */
	private String msgVersion;
	private String ringPage;
	private String slot1;
	private String slot2;
	private String slot3;
	/**
	 * Defaults to 0 and is independent of topics; nothing ties it to topics.size().
	 */
	private int recordCount;
	/**
	 * Stored by reference and null until setTopics runs, so callers must check for null before
	 * iterating.
	 */
	private List<TopicInfo> topics;

	public void setMsgVersion(String msgVersion) {
		this.msgVersion = msgVersion;
	}

	public String getMsgVersion() {
		return msgVersion;
	}

	public void setRingPage(String ringPage) {
		this.ringPage = ringPage;
	}

	public String getRingPage() {
		return ringPage;
	}

	public void setSlot1(String slot1) {
		this.slot1 = slot1;
	}

	public String getSlot1() {
		return slot1;
	}

	public void setSlot2(String slot2) {
		this.slot2 = slot2;
	}

	public String getSlot2() {
		return slot2;
	}

	public void setSlot3(String slot3) {
		this.slot3 = slot3;
	}

	public String getSlot3() {
		return slot3;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setTopics(List<TopicInfo> topics) {
		this.topics = topics;
	}

	public List<TopicInfo> getTopics() {
		return topics;
	}
}
