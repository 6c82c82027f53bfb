/*
 * A confirmation dialog for clearing the cache. Both buttons are wired to the caller's listener,
 * and the dialog does not dismiss itself.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zaltatro.android.ringtone.R;

public class DeleteCacheDialog extends Dialog {
	private View.OnClickListener clickListener;

	public DeleteCacheDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.dialogStyle);
		clickListener = listener;
		setupView();
	}

	void setupView() {
		setContentView(R.layout.delete_cache_dialog);

		findViewById(R.id.ringtone_common_dialog_btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.ringtone_common_dialog_btn_ok).setOnClickListener(clickListener);
	}
}
