/*
 * Posted from AudioLoadThread when AudioFileFactory.open returned null. It reports the prepared
 * extension message through handleError under the UnsupportedExtension tag, with a new empty
 * Exception.
 */
package com.zaltatro.android.ringtone.activity;

class UnsupportedExtensionRunnable implements Runnable {
	private final String errorMessage;

	final AudioLoadThread audioLoadThread;

	UnsupportedExtensionRunnable(AudioLoadThread audioLoadThread, String errorMessage) {
		this.audioLoadThread = audioLoadThread;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		audioLoadThread.makeMusicActivity.handleError("UnsupportedExtension", errorMessage, new Exception());
	}
}
