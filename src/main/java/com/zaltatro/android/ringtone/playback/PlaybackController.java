/*
 * Playback operations a bound client reaches through the binder: play, pause, stop, and state
 * queries.
 */
package com.zaltatro.android.ringtone.playback;

import com.zaltatro.android.ringtone.model.Ringtone;

public interface PlaybackController {

	public void playRingtone(Ringtone ringtone);

	public void pause();

	public int getPlayState();

	public String getCurrentRingtoneId();

	public void stopPlayback();

}
