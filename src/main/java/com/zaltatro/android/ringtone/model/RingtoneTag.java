package com.zaltatro.android.ringtone.model;

/**
 * A local audio file: id, title, path, duration in ms and index letter ("-1" when it has
 * none).
 */
public class RingtoneTag {
	/**
	 * Boxed, so it stays null until setId is called.
	 */
	private Long id;
	private String title;
	private String path;
	/**
	 * Milliseconds, unlike the seconds in RingtoneDetail.durationSeconds.
	 */
	private int durationMs;
	private String indexLetter;

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDurationMs() {
		return durationMs;
	}

	public void setDurationMs(int durationMs) {
		this.durationMs = durationMs;
	}

	public String getIndexLetter() {
		return indexLetter;
	}

	public void setIndexLetter(String indexLetter) {
		this.indexLetter = indexLetter;
	}
}
