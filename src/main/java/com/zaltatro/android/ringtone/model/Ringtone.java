/*
 * Carries one ringtone's catalog data, local files, play and download state, and the uses it is
 * set for. The fixed serialVersionUID keeps serialized copies readable after compatible field
 * changes, which matters because the class is Serializable. Its setters store values as given,
 * without checks.
 */
package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * One ringtone, filled from the content server, from the database or by the screens.
 */
public class Ringtone implements Serializable {
	private static final long serialVersionUID = -1927149831617658386L;

	/**
	 * A string id, so it can hold any server value.
	 */
	private String id;
	private String song;
	private String singer;
	private String url;
	private String ext;
	// local file of the downloaded ringtone
	private String path;
	// file of the streamed cache
	private String cachePath;
	/**
	 * A long size set by the caller.
	 */
	private long size;
	// seconds
	private int duration;
	// kbps
	private int quality;
	// 1 = downloaded file complete
	private int status;
	private long playTimes;
	// 1 hottest, 2 latest
	private int hotOrNew;
	private int playCount;
	private int type;
	private String price;
	private String crbtValidity;
	/**
	 * Kept alongside downloadState; both are plain ints whose values are set by the screens.
	 */
	private int playState;
	private int downloadState;
	/**
	 * Read by isCall and written by setCallRingtone.
	 */
	private boolean call;
	/**
	 * Read by isMessage and written by setMessageRingtone.
	 */
	private boolean message;
	/**
	 * Read by isAlarm and written by setAlarmRingtone.
	 */
	private boolean alarm;
	/**
	 * True for a ringtone that came from a push message.
	 */
	private boolean fromPush;
	/**
	 * True for a ringtone that belongs to a pack.
	 */
	private boolean pack;
	// source label for the statistics
	private String banner;
	// 1 = set the ringtone when its download finishes
	private int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public long getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(long playTimes) {
		this.playTimes = playTimes;
	}

	public int getHotOrNew() {
		return hotOrNew;
	}

	public void setHotOrNew(int hotOrNew) {
		this.hotOrNew = hotOrNew;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCrbtValidity(String crbtValidity) {
		this.crbtValidity = crbtValidity;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public boolean isCall() {
		return call;
	}

	public void setCallRingtone(boolean call) {
		this.call = call;
	}

	public boolean isMessage() {
		return message;
	}

	public void setMessageRingtone(boolean message) {
		this.message = message;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public void setAlarmRingtone(boolean alarm) {
		this.alarm = alarm;
	}

	public boolean isFromPush() {
		return fromPush;
	}

	public void setFromPush(boolean fromPush) {
		this.fromPush = fromPush;
	}

	public boolean isPack() {
		return pack;
	}

	public void setPack(boolean pack) {
		this.pack = pack;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
