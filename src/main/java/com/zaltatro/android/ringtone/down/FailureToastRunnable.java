package com.zaltatro.android.ringtone.down;

import android.widget.Toast;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;

class FailureToastRunnable implements Runnable {

    final ServiceDownloadListener owner;
    private final Ringtone ringtone;


    FailureToastRunnable(ServiceDownloadListener owner, Ringtone ringtone) {
        this.owner = owner;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        // No toast when the play count is 0. Otherwise the text is the song followed by the
        // failure string.
        if (ringtone.getPlayCount() == 0) {
            return;
        }
        Toast.makeText(owner.owner, ringtone.getSong()
                + owner.owner.getString(R.string.ringtone_download_failed), Toast.LENGTH_SHORT).show();
    }
}
