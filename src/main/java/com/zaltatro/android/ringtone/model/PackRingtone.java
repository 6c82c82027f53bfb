/*
 * Holds one ringtone pack as read from the server: its id, icon, title, memo, order count, tag,
 * ranking flag, slot and category ids, and four Ringtone objects. Beside call, SMS and alarm, the
 * pack has a fourth ringtone in rbtRingtone. Each Ringtone field stays null until its setter runs.
 */
package com.zaltatro.android.ringtone.model;

/**
 * A ringtone pack: a call, an SMS and an alarm ringtone under one title.
 */
public class PackRingtone {
	private int packRingtoneId;
	private String headIconMash;
	private String title;
	private String memo;
	private int orderTimes;
	private String packTag;
	// 1 hottest, 2 latest
	private int hotOrNew;
	private int slotId;
	private int ctId;
	private int status;
	/**
	 * Kept as the raw string the server sends, without splitting.
	 */
	private String categoryIds;
	private String types;
	/**
	 * Ringtone used for calls.
	 */
	private Ringtone phoneRingtone;
	private Ringtone smsRingtone;
	private Ringtone alarmRingtone;
	/**
	 * Ringtone of the ringback kind.
	 */
	private Ringtone rbtRingtone;

	public int getPackRingtoneId() {
		return packRingtoneId;
	}

	public void setPackRingtoneId(int packRingtoneId) {
		this.packRingtoneId = packRingtoneId;
	}

	public String getHeadIconMash() {
		return headIconMash;
	}

	public void setHeadIconMash(String headIconMash) {
		this.headIconMash = headIconMash;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getOrderTimes() {
		return orderTimes;
	}

	public void setOrderTimes(int orderTimes) {
		this.orderTimes = orderTimes;
	}

	public String getPackTag() {
		return packTag;
	}

	public void setPackTag(String packTag) {
		this.packTag = packTag;
	}

	public int getHotOrNew() {
		return hotOrNew;
	}

	public void setHotOrNew(int hotOrNew) {
		this.hotOrNew = hotOrNew;
	}

	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public int getCtId() {
		return ctId;
	}

	public void setCtId(int ctId) {
		this.ctId = ctId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public Ringtone getPhoneRingtone() {
		return phoneRingtone;
	}

	public void setPhoneRingtone(Ringtone phoneRingtone) {
		this.phoneRingtone = phoneRingtone;
	}

	public Ringtone getSmsRingtone() {
		return smsRingtone;
	}

	public void setSmsRingtone(Ringtone smsRingtone) {
		this.smsRingtone = smsRingtone;
	}

	public Ringtone getAlarmRingtone() {
		return alarmRingtone;
	}

	public void setAlarmRingtone(Ringtone alarmRingtone) {
		this.alarmRingtone = alarmRingtone;
	}

	public Ringtone getRbtRingtone() {
		return rbtRingtone;
	}

	public void setRbtRingtone(Ringtone rbtRingtone) {
		this.rbtRingtone = rbtRingtone;
	}
}
