/*
 * Reports the current ringtone at state 6 and stores that state, but does nothing while no
 * ringtone is current.
 */
package com.zaltatro.android.ringtone.playback;

class SetIdleRunnable implements Runnable {
    final MediaPlaybackService service;

    SetIdleRunnable(MediaPlaybackService service) {
        this.service = service;
    }

    public void run() {
        if (service.currentRingtone != null) {
            service.onProgress(service.currentRingtone, 6);
            service.playState = 6;
        }
    }
}
