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

	public SongInfo(long songId, Uri uri, String artist, String title, String path, String album) {
		this.songId = songId;
		this.uri = uri;
		this.artist = artist;
		this.title = title;
		this.path = path;
		this.album = album;
	}

	public long getSongId() {
		return songId;
	}

	public Uri getUri() {
		return uri;
	}

	public String getArtist() {
		return artist;
	}

	public String getTitle() {
		return title;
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
