/*
 * Posted when a ringtone download fails, it reports the given song rather than the service's
 * current ringtone at state 6. It records that state and then shows the download-failed toast from
 * the service's resources.
 */
package com.zaltatro.android.ringtone.playback;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class DownloadFailedRunnable implements Runnable {
    private final Ringtone song;
    final MediaPlaybackService.PlaybackHandler owner;

    DownloadFailedRunnable(MediaPlaybackService.PlaybackHandler playBbackHandler, Ringtone song) {
        this.owner = playBbackHandler;
        this.song = song;
    }

    public void run() {
        owner.service.onProgress(song, 6);
        owner.service.playState = 6;
        NetworkUtil.showToast(owner.service, owner.service.getResources()
                .getString(R.string.ringtone_download_failed));
    }
}
