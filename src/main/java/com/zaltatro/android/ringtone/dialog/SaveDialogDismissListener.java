/*
 * A dismiss listener for SaveDialog that does nothing when the dialog closes.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.DialogInterface;

class SaveDialogDismissListener implements DialogInterface.OnDismissListener {
	final SaveDialog dialog;
	
	SaveDialogDismissListener(SaveDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onDismiss(DialogInterface arg0) {
	}

}
