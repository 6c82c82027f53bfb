/*
 * Handles the save dialog's buttons. OK with a non-empty name sends it to the handler and closes
 * the dialog. An empty name shows a toast and keeps the dialog open. Cancel closes the dialog.
 */
package com.zaltatro.android.ringtone.dialog;

import android.os.Message;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class SaveDialogClickListener implements View.OnClickListener {
	final SaveDialog dialog;
	
	SaveDialogClickListener(SaveDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		// A message is obtained on every click, but it is sent only on a valid OK, with what = 1
		// and the name as obj.
		Message changeNameMsg = dialog.handler.obtainMessage();
		switch (view.getId()) {
		case R.id.ringtone_common_dialog_btn_cancel:
			dialog.dismiss();
			break;
		case R.id.ringtone_common_dialog_btn_ok:
			CharSequence fileName = dialog.input.getEditableText().toString();
			if (fileName.length() > 0) {
				changeNameMsg.what = 1;
				changeNameMsg.obj = fileName;
				dialog.handler.sendMessage(changeNameMsg);
			} else {
				NetworkUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.set_music_filename));
				// Returning here keeps the dialog open and skips hiding the keyboard, so the user
				// can type a name.
				return;
			}
			dialog.inputMethodManager.hideSoftInputFromWindow(dialog.input.getWindowToken(), 0);
			dialog.dismiss();
		}
		// This runs after cancel and after a valid OK, which hides the keyboard a second time.
		dialog.inputMethodManager.hideSoftInputFromWindow(dialog.input.getWindowToken(), 0);
	}
}
