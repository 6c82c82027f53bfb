/*
 * Download callbacks for PackRingtoneAdapter. Pause and progress events are ignored, a failure
 * removes the ringtone from the owner, and a finished download calls the owner's retrySettings.
 */
package com.zaltatro.android.ringtone.adapter;

import com.zaltatro.android.ringtone.down.DownloadListener;
import com.zaltatro.android.ringtone.model.Ringtone;

class RingtoneDownloadListener implements DownloadListener {

    RingtoneDownloadListener(PackRingtoneAdapter ringtoneAdapter) {
        owner = ringtoneAdapter;
    }

    @Override
    public void onPaused(Ringtone ringtone, int progress, int start) {

    }

    @Override
    public void onProgress(Ringtone ringtone, int progress) {

    }

    @Override
    public void onProgressSaved(Ringtone ringtone, int progress, int start) {

    }

    @Override
    public void onFailed(Ringtone ringtone, int progress, Exception e) {
        owner.removeRingtone(ringtone);
    }

    @Override
    public void onFinished(Ringtone ringtone, int progress) {
        owner.retrySettings();
    }

    final PackRingtoneAdapter owner;
}
