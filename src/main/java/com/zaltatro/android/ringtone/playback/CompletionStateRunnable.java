/*
 * Run on the service's UI handler after playback completes, it reports the current ringtone at
 * state 6 and stores that state.
 */
package com.zaltatro.android.ringtone.playback;

class CompletionStateRunnable implements Runnable {
    final PlaybackCompletionListener listener;

    CompletionStateRunnable(PlaybackCompletionListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.service.onProgress(listener.service.currentRingtone, 6);
        listener.service.playState = 6;
    }
}
