/*
 * Stops playback through the service whenever the phone starts ringing or a call goes off-hook;
 * other states, including idle, are ignored and nothing resumes playback.
 */
package com.zaltatro.android.ringtone.playback;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final MediaPlaybackService service;

	CallStateListener(MediaPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			service.stopPlayback();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			service.stopPlayback();
			break;
		default:
			break;
		}
	}

}
