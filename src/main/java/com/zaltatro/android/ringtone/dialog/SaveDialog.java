/*
 * A dialog for typing a file name, prefilled with a default name. SaveDialogClickListener sends
 * the chosen name to the caller's handler. The handler also posts ShowInputRunnable so the soft
 * keyboard opens shortly after the dialog is built. The input, inputMethodManager and handler
 * fields are package-visible for those helpers.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.android.ringtone.R;

public class SaveDialog extends Dialog {
	private Button okButton;
	private Button cancelButton;
	EditText input;
	private String defaultName;
	InputMethodManager inputMethodManager;
	Handler handler;

	public SaveDialog(Context context, Handler mHandler, String defname) {
		super(context, R.style.dialogStyle);
		handler = mHandler;
		defaultName = defname;
		getContext();
		inputMethodManager = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE);
		setupView();
	}

	/**
	 * Although this field is written after the constructor, Java runs field initializers before
	 * the constructor body, so clickListener is already set when setupView runs.
	 */
	private View.OnClickListener clickListener = new SaveDialogClickListener(this);


	private void setupView() {
		setContentView(R.layout.ringtone_savedialog);
		okButton = (Button) this.findViewById(R.id.ringtone_common_dialog_btn_ok);
		cancelButton = (Button) this.findViewById(R.id.ringtone_common_dialog_btn_cancel);
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		input = (EditText) findViewById(R.id.search_view_mEditText);
		input.setText(defaultName);
		input.requestFocus();


		// The keyboard is asked for 500 ms later, through the caller's handler, which therefore
		// must not be null.
		handler.postDelayed(new ShowInputRunnable(this), 500);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		setOnDismissListener(new SaveDialogDismissListener(this));
	}

}
