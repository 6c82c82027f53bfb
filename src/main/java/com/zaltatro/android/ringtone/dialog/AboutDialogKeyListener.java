/*
 * Blocks the Back key for AboutDialog by reporting it as handled and lets every other key pass
 * through.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AboutDialogKeyListener implements DialogInterface.OnKeyListener {
	final AboutDialog dialog;
	
	AboutDialogKeyListener(AboutDialog dialog) {
		this.dialog = dialog;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}

}
