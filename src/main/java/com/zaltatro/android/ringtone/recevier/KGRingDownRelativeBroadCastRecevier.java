package com.zaltatro.android.ringtone.recevier;

import android.content.Intent;

/**
 * Tells the download broadcasts apart for the screens that listen to them.
 */
public class KGRingDownRelativeBroadCastRecevier {

	/** The download service's state broadcast (finished, failed, set), extra down_state. */
	public static boolean isDownloadCompleteAction(Intent intent) {
		// Matches on the action alone, and a null action gives false; the caller reads down_state.
		return "com.zaltatro.android.ringtone.load_down".equals(intent.getAction());
	}
}
