/*
 * Run on the UI handler after preparation, it reports the current ringtone at state 1 and stores
 * that state.
 */
package com.zaltatro.android.ringtone.playback;

class PreparedStateRunnable implements Runnable {
    final PlaybackPreparedListener listener;

    PreparedStateRunnable(PlaybackPreparedListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.service.onProgress(listener.service.currentRingtone, 1);
        listener.service.playState = 1;
    }
}
