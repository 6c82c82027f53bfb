package com.zaltatro.android.ringtone.model;

import android.net.Uri;

/**
 * A contact and its own ringtone: contactId is the contact _id, uri its row, indexLetter its
 * index letter ("-1" when none), title its name, ringtoneUri and ringtoneLabel the uri and label
 * of its ringtone.
 */
public class SongInfo {
	/**
	 * The _id read from column 0 of the contacts query in NetworkUtil.getContacts.
	 */
	private long contactId;
	/**
	 * Built there from contactId, so the two always name the same row.
	 */
	private Uri uri;
	private String indexLetter;
	private String title;
	private String ringtoneLabel;
	/**
	 * Null when the contact has no ringtone of its own; ringtoneLabel then keeps 默认铃声.
	 */
	private String ringtoneUri;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getIndexLetter() {
		return indexLetter;
	}

	public void setIndexLetter(String indexLetter) {
		this.indexLetter = indexLetter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRingtoneLabel() {
		return ringtoneLabel;
	}

	public void setRingtoneLabel(String ringtoneLabel) {
		this.ringtoneLabel = ringtoneLabel;
	}

	public String getRingtoneUri() {
		return ringtoneUri;
	}

	public void setRingtoneUri(String ringtoneUri) {
		this.ringtoneUri = ringtoneUri;
	}
}
