/*
 * Opens the activity's source file through AudioFileFactory on a background thread and stores the
 * result in timeConverter. Every path sends message 1 to the handler, which hides the loading bar
 * and enables the first-listen button. A null result or a thrown exception also posts a runnable
 * that reports the error on the handler's thread.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;

class AudioLoadThread extends Thread {

	final MakeMusicActiviy makeMusicActivity;

	AudioLoadThread(MakeMusicActiviy makeMusicActivity) {
		this.makeMusicActivity = makeMusicActivity;
	}

	@Override
	public void run() {
		try {
			makeMusicActivity.timeConverter = AudioFileFactory.open(
					makeMusicActivity.sourceFile.getAbsolutePath(), null);
			if (makeMusicActivity.timeConverter == null) {
				makeMusicActivity.handler.sendEmptyMessage(1);
				// The text after the last dot is taken as the extension: "song.MP3" gives {"song",
				// "mp3"} and the message names mp3. A name without a dot gives one component and
				// the no_extension_error text.
				String[] components = makeMusicActivity.sourceFile.getName().toLowerCase()
						.split("\\.");
				String errorMessage;
				if (components.length < 2) {
					errorMessage = makeMusicActivity.getResources().getString(
							R.string.no_extension_error);
				} else {
					errorMessage = "对不起,暂不支持"
							+ components[components.length - 1] + "格式,请重新选择";
				}
				UnsupportedExtensionRunnable unsupportedExtensionRunnable = new UnsupportedExtensionRunnable(
						this, errorMessage);
				makeMusicActivity.handler.post(unsupportedExtensionRunnable);
			} else {
				makeMusicActivity.handler.sendEmptyMessage(1);
			}
		} catch (final Exception e) {
			makeMusicActivity.handler.sendEmptyMessage(1);
			e.printStackTrace();
			AudioLoadErrorRunnable audioLoadErrorRunnable = new AudioLoadErrorRunnable(this, e);
			makeMusicActivity.handler.post(audioLoadErrorRunnable);
		}
	}
}
