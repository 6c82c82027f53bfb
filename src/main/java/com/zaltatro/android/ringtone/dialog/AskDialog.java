/*
 * A two-button confirmation dialog whose prompt text is given as a string resource id. Both
 * buttons go to the caller's listener, which must tell them apart by view id and close the dialog
 * itself.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class AskDialog extends Dialog {
	private View.OnClickListener clickListener;

	public AskDialog(Context context, View.OnClickListener listener, int promoteId) {
		super(context, R.style.dialogStyle);
		clickListener = listener;
		setPrompt(promoteId);
	}

	/**
	 * The int overload of setText treats prompote as a resource id, so it must name a string
	 * resource.
	 */
	void setPrompt(int prompote) {
		setContentView(R.layout.ask_dialog_layout);
		TextView promote = (TextView) findViewById(R.id.promote_text);
		promote.setText(prompote);

		findViewById(R.id.ringtone_common_dialog_btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.ringtone_common_dialog_btn_ok).setOnClickListener(clickListener);
	}
}
