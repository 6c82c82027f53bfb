/*
 * Holds a service reference but does nothing when run.
 */
package com.zaltatro.android.ringtone.playback;

class NoOpRunnable implements Runnable {
    final MediaPlaybackService service;

    NoOpRunnable(MediaPlaybackService service) {
        this.service = service;
    }

    public void run() {
    }
}
