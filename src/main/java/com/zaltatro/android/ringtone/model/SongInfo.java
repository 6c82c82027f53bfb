package com.zaltatro.android.ringtone.model;

import android.net.Uri;

/**
 * A contact and its own ringtone: songId is the contact _id, uri its row, artist its index
 * letter ("-1" when none), title its name, path the ringtone uri and album the ringtone label.
 */
public class SongInfo {
	private long songId;
	private Uri uri;
	private String artist;
	private String title;
	private String album;
	private String path;

	public long getSongId() {
		return songId;
	}

	public void setSongId(long songId) {
		this.songId = songId;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
