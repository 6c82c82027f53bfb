/*
 * Names the media store audio columns fetched as one shared projection: path, title, album,
 * artist, duration, row id and display name.
 */
package com.zaltatro.android.ringtone.setting;

import android.provider.MediaStore;

/**
 * @ClassName: AudioProjection
 * 
 */
 public interface AudioProjection {

	public static final String[] columns = new String[] {
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DISPLAY_NAME };
}
