/*
 * Blocks the Back key for ProgressDialog by reporting it as handled and lets every other key pass
 * through.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ReadFileKeyListener implements DialogInterface.OnKeyListener {
	final ProgressDialog dialog;

	ReadFileKeyListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onKey(DialogInterface arg0, int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
