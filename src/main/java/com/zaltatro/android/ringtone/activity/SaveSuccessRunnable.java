/*
 * Posted by MakeMusicSaveThread after writeFile returns. It passes the title, path, written File
 * and the caller's flag and extra unchanged to finishSaving, so the follow-up runs on the activity
 * handler's thread rather than the saving thread.
 */
package com.zaltatro.android.ringtone.activity;

import java.io.File;

class SaveSuccessRunnable implements Runnable {
	private final String title;
	private final String filePath;
	private final File file;
	private final Boolean flag;
	private final String extra;

	final MakeMusicSaveThread makeMusicSaveThread;

	SaveSuccessRunnable(MakeMusicSaveThread makeMusicSaveThread, String title, String filePath, File file, Boolean flag,
			String extra) {
		this.makeMusicSaveThread = makeMusicSaveThread;
		this.title = title;
		this.filePath = filePath;
		this.file = file;
		this.flag = flag;
		this.extra = extra;
	}

	@Override
	public void run() {
		String finalName = title;
		makeMusicSaveThread.makeMusicActivity.finishSaving(finalName, filePath, file, flag, extra);
	}
}
