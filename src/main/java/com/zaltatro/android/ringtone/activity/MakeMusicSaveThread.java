/*
 * Writes the selected part of the audio to filePath on a background thread. It then posts either
 * SaveSuccessRunnable or SaveErrorRunnable to the activity's handler, so the result is handled on
 * that handler's thread. title, flag and extra are only passed through to the success path.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;

import java.io.File;

class MakeMusicSaveThread extends Thread {
	private final String filePath;
	private final String title;
	private final Boolean flag;
	private final String extra;

	final MakeMusicActiviy makeMusicActivity;

	MakeMusicSaveThread(MakeMusicActiviy makeMusicActivity, String filePath, String title, Boolean flag, String extra) {
		this.makeMusicActivity = makeMusicActivity;
		this.filePath = filePath;
		this.title = title;
		this.flag = flag;
		this.extra = extra;
	}

	@Override
	public void run() {
		File outFile = new File(filePath);
		try {
			// timeConverter turns the start and end angles from progressView into frame positions.
			// An end angle of exactly 0 is not converted and counts as frame 0.
			int startPos = makeMusicActivity.timeConverter.timeToFrame(makeMusicActivity.progressView.getStartAngle());
			float pos = makeMusicActivity.progressView.getEndAngle();
			int endPos = 0;

			if (pos != 0) {
				endPos = makeMusicActivity.timeConverter.timeToFrame(pos);
			}

			int duration = endPos - startPos;

			makeMusicActivity.timeConverter.writeFile(outFile, startPos, duration);
			SaveSuccessRunnable saveSuccessRunnable = new SaveSuccessRunnable(this, title, filePath, outFile, flag, extra);

			makeMusicActivity.handler.post(saveSuccessRunnable);
		} catch (Exception e) {
			MyApplication.getInstance().popActivity();
			CharSequence errorMessage;
			e.printStackTrace();

			// A full disk gets the no_size text and a null exception, so handleError receives no
			// exception for it. Any other failure keeps its exception and gets the write_error
			// text.
			if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
				errorMessage = makeMusicActivity.getResources().getText(R.string.no_size);
				e = null;
			} else {
				errorMessage = makeMusicActivity.getResources().getText(R.string.write_error);
			}

			SaveErrorRunnable saveErrorRunnable = new SaveErrorRunnable(this, errorMessage, e);
			makeMusicActivity.handler.post(saveErrorRunnable);
		}
	}
}
