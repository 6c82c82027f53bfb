/*
 * A modal "about" dialog that shows a title and a message with a single OK button. Back and
 * outside touches are blocked, so the OK button is the only way to close it. The activity and
 * title fields are package-visible because AboutDialogClickListener reads them when OK is pressed.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class AboutDialog extends Dialog {

	private TextView messageView;
	private TextView titleView;
	private Button okButton;
	private View.OnClickListener clickListener = new AboutDialogClickListener(this);
	Activity activity;
	CharSequence title;
	private CharSequence message;

	public AboutDialog(Activity context, CharSequence title, CharSequence message) {
		super(context, R.style.dialogStyle);
		activity = context;
		this.title = title;
		this.message = message;
		setupView();
	}

	private void setupView() {
		setContentView(R.layout.ringtone_aboutdialog);
		messageView = (TextView) this.findViewById(R.id.msg);
		// The title is shown in the view with the search_view_mEditText id from the
		// ringtone_aboutdialog layout.
		titleView = (TextView) this.findViewById(R.id.search_view_mEditText);
		okButton = (Button) this.findViewById(R.id.common_dialog_btn_ok);

		okButton.setOnClickListener(clickListener);

		titleView.setText(title);
		messageView.setText(message);

		// setCancelable(false) together with the key listener, which consumes Back, leaves OK as
		// the only exit.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new AboutDialogKeyListener(this));
	}

}
