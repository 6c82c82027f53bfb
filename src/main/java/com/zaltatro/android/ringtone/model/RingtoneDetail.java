/*
 * Holds one color ringtone entry of the user's ordered list. It extends BaseModel, so each entry
 * also carries a result code and isSuccess.
 */
package com.zaltatro.android.ringtone.model;

/**
 * One color ringtone (ringback tone) of the user. durationSeconds 1 marks the current default.
 */
public class RingtoneDetail extends BaseModel {
	private static final long serialVersionUID = -3992622777833285527L;
	/**
	 * Tone id from the server, kept as a string.
	 */
	private String toneId;
	private String toneName;
	private String singerName;
	/**
	 * Letter form of the singer name, stored as given.
	 */
	private String singerNameLetter;
	private String toneNameLetter;
	private String toneType;
	/**
	 * Validity of the tone, kept as the server's string.
	 */
	private String toneValidDay;
	private String price;
	/**
	 * Address for a pre-listen of the tone.
	 */
	private String tonePreListenAddress;
	/**
	 * Local file of the tone, set by the caller.
	 */
	private String localPath;
	/**
	 * Any value other than 1 means the entry is not the default.
	 */
	private int durationSeconds;

	public String getToneId() {
		return toneId;
	}

	public void setToneId(String toneId) {
		this.toneId = toneId;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public String getToneName() {
		return toneName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setSingerNameLetter(String singerNameLetter) {
		this.singerNameLetter = singerNameLetter;
	}

	public void setToneNameLetter(String toneNameLetter) {
		this.toneNameLetter = toneNameLetter;
	}

	public void setToneType(String toneType) {
		this.toneType = toneType;
	}

	public void setToneValidDay(String toneValidDay) {
		this.toneValidDay = toneValidDay;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTonePreListenAddress(String tonePreListenAddress) {
		this.tonePreListenAddress = tonePreListenAddress;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}

	public void setDurationSeconds(int durationSeconds) {
		this.durationSeconds = durationSeconds;
	}
}
