package com.zaltatro.android.ringtone.model;

/**
 * A ringtone pack: a call, an SMS and an alarm ringtone under one title. The server parser and
 * the database use different names for the same fields.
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
	private String categoryIds;
	private String types;
	private Ringtone phoneRingtone;
	private Ringtone smsRingtone;
	private Ringtone alarmRingtone;
	private Ringtone rbtRingtone;

	public int getPackRingtoneId() {
		return packRingtoneId;
	}

	public void setPackRingtoneId(int packRingtoneId) {
		this.packRingtoneId = packRingtoneId;
	}

	public void setRingtoneId(int ringtoneId) {
		this.packRingtoneId = ringtoneId;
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

	public String getAuthor() {
		return title;
	}

	public void setAuthor(String author) {
		this.title = author;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCoverUrl() {
		return memo;
	}

	public void setCoverUrl(String coverUrl) {
		this.memo = coverUrl;
	}

	public int getOrderTimes() {
		return orderTimes;
	}

	public void setOrderTimes(int orderTimes) {
		this.orderTimes = orderTimes;
	}

	public int getDownloadCount() {
		return orderTimes;
	}

	public void setDownloadCount(int downloadCount) {
		this.orderTimes = downloadCount;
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

	public int getFileSize() {
		return hotOrNew;
	}

	public void setFileSize(int fileSize) {
		this.hotOrNew = fileSize;
	}

	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public void setDuration(int duration) {
		this.slotId = duration;
	}

	public int getCtId() {
		return ctId;
	}

	public void setCtId(int ctId) {
		this.ctId = ctId;
	}

	public void setBitrate(int bitrate) {
		this.ctId = bitrate;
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

	public Ringtone getNormalVersion() {
		return phoneRingtone;
	}

	public void setNormalVersion(Ringtone normalVersion) {
		this.phoneRingtone = normalVersion;
	}

	public Ringtone getSmsRingtone() {
		return smsRingtone;
	}

	public void setSmsRingtone(Ringtone smsRingtone) {
		this.smsRingtone = smsRingtone;
	}

	public Ringtone getHighVersion() {
		return smsRingtone;
	}

	public void setHighVersion(Ringtone highVersion) {
		this.smsRingtone = highVersion;
	}

	public Ringtone getAlarmRingtone() {
		return alarmRingtone;
	}

	public void setAlarmRingtone(Ringtone alarmRingtone) {
		this.alarmRingtone = alarmRingtone;
	}

	public Ringtone getSuperVersion() {
		return alarmRingtone;
	}

	public void setSuperVersion(Ringtone superVersion) {
		this.alarmRingtone = superVersion;
	}

	public Ringtone getRbtRingtone() {
		return rbtRingtone;
	}

	public void setRbtRingtone(Ringtone rbtRingtone) {
		this.rbtRingtone = rbtRingtone;
	}
}
