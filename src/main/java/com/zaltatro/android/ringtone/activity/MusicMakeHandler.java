package com.zaltatro.android.ringtone.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.android.ringtone.dialog.ProgressDialog;

class MusicMakeHandler extends Handler {
	final MakeActivity musicMakeActivity;

	MusicMakeHandler(MakeActivity musicMakeActivity) {
		this.musicMakeActivity = musicMakeActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 123456 sets the ProgressDialog in obj to the progress value in arg1.
		case 123456:
			((ProgressDialog) msg.obj).setProgress(msg.arg1);
			break;
		}
	}

}
