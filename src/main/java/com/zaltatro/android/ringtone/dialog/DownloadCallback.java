/*
 * Download listener that forwards only completion and failure to the more-options dialog's
 * handler, which it reaches through the click listener that created it. Progress and pause events
 * are ignored.
 */
package com.zaltatro.android.ringtone.dialog;

import android.os.Message;

import com.zaltatro.android.ringtone.down.DownloadListener;
import com.zaltatro.android.ringtone.model.Ringtone;

class DownloadCallback implements DownloadListener {
    final DownloadClickListener owner;
    DownloadCallback(DownloadClickListener owner) {
        this.owner = owner;
    }
	@Override
	public void onProgress(Ringtone ringtone, int totalSize) {
	}

	@Override
	public void onProgressSaved(Ringtone ringtone, int totalSize,
			int downloadedSize) {

	}

	@Override
	public void onPaused(Ringtone ringtone, int totalSize, int downloadedSize) {
	}

	@Override
	public void onFinished(Ringtone ringtone, int totalSize) {
    	// What 1 carries the finished ringtone in obj, and the handler reads it to name the song
    	// in its toast.
    	Message message = owner.owner.handler.obtainMessage(1,ringtone);
    	owner.owner.handler.sendMessage(message);
	}

	@Override
	public void onFailed(Ringtone ringtone, int downloadedSize, Exception ex) {
    	// What 3 carries no object; the handler shows a fixed failure toast.
    	owner.owner.handler.sendEmptyMessage(3);
	}
}
