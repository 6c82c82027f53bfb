/*
 * Posted by MakeMusicSaveThread to report a failed write under the WriteError tag. error is null
 * for a full disk, so there only message carries the cause.
 */
package com.zaltatro.android.ringtone.activity;

class SaveErrorRunnable implements Runnable {
	private final CharSequence message;
	private final Exception error;

	final MakeMusicSaveThread makeMusicSaveThread;

	SaveErrorRunnable(MakeMusicSaveThread makeMusicSaveThread,
			CharSequence message, Exception error) {
		this.makeMusicSaveThread = makeMusicSaveThread;
		this.message = message;
		this.error = error;
	}

	/**
	 * 在主线程中显示写入错误
	 */
	@Override
	public void run() {
		makeMusicSaveThread.makeMusicActivity.handleError("WriteError", message, error);
	}
}
