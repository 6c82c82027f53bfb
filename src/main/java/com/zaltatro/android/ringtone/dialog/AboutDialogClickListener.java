/*
 * Handles the about dialog's OK button by dismissing the dialog and then reporting the dialog
 * title through MobclickAgent.onError.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.umeng.analytics.MobclickAgent;

class AboutDialogClickListener implements View.OnClickListener {
	final AboutDialog dialog;

	AboutDialogClickListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_dialog_btn_ok:
			dialog.dismiss();
			if (dialog.activity != null) {
				// dialog.title must be non-null here, or toString throws.
				MobclickAgent.onError(dialog.activity, dialog.title.toString());
			}
		}
	}
}
