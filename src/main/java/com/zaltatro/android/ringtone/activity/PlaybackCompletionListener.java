/*
 * When the MediaPlayer reaches the end, calls stopPlayback on the cut-music activity, the same
 * method the first-listen button uses to stop.
 */
package com.zaltatro.android.ringtone.activity;

import android.media.MediaPlayer;

/** 
* Play结束监听器
*/
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final MakeMusicActiviy makeMusicActivity;

	PlaybackCompletionListener(MakeMusicActiviy makeMusicActivity) {
		this.makeMusicActivity = makeMusicActivity;
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		makeMusicActivity.stopPlayback();
	}
}
