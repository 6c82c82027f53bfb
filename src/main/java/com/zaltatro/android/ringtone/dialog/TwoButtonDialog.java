/*
 * A base dialog for layouts that have both an OK and a Cancel button with fixed ids. Each
 * setContentView finds the two buttons and wires Cancel to plain dismissal until a subclass
 * replaces that listener. The setters work only after content has been set.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaltatro.android.ringtone.R;

public class TwoButtonDialog extends Dialog {

	private Button cancelButton;
	private Button okButton;
	private View.OnClickListener dismissListener = new TwoButtonDialogClickListener(this);
	protected Context context;

	public TwoButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// requestWindowFeature must come before any setContentView, and subclasses call
		// setContentView after this constructor returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Runs on each setContentView. It throws RuntimeException if either button id is missing from
	 * the layout. After this, the setters can use okButton and cancelButton. Before it runs, they
	 * are null.
	 */
	public void onContentChanged() {
		super.onContentChanged();

		okButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_ok);
		if (okButton == null)
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.ringtone_common_dialog_btn_ok'");

		cancelButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_cancel);
		if (cancelButton == null)
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.ringtone_common_dialog_btn_cancel'");

		cancelButton.setOnClickListener(dismissListener);
	}

	protected void setOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	protected void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	protected void setCancelText(String cancelText) {
		cancelButton.setText(cancelText);
	}

	protected void setOkText(String okText) {
		okButton.setText(okText);
	}
}
