/*
 * Opens the soft keyboard for the save dialog's input field when the handler runs it.
 */
package com.zaltatro.android.ringtone.dialog;

class ShowInputRunnable implements Runnable {
	final SaveDialog dialog;
	
	ShowInputRunnable(SaveDialog dialog) {
		this.dialog = dialog;
	}
	public void run() {
		dialog.inputMethodManager.showSoftInput(dialog.input, 0);
	}

}
