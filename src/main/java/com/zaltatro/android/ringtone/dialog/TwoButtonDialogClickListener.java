/*
 * The default Cancel handler for TwoButtonDialog, which only dismisses the dialog.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;

class TwoButtonDialogClickListener implements View.OnClickListener {
	final TwoButtonDialog dialog;

	TwoButtonDialogClickListener(TwoButtonDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
