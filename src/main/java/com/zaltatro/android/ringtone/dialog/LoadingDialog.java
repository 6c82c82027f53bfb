/*
 * A loading dialog with a progress bar and a footer message. showMessage displays the dialog and
 * sets the text, and LoadingKeyListener keeps Back from closing it.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class LoadingDialog extends Dialog {
	
	private ProgressBar progressBar;
	
	public LoadingDialog(Context context) {
		super(context, R.style.dialogStyle);
		setupView();
	}

	private void setupView(){
		setContentView(R.layout.ringtone_loading);
		progressBar = (ProgressBar) this.findViewById(R.id.mProgressBar);
		setOnKeyListener(new LoadingKeyListener(this));
	}
	/**
	 * Shows the dialog, then puts msg in the footer view. The layout was already set in the
	 * constructor, so the view can be found.
	 */
	public void showMessage(String msg) {
		super.show();
		TextView titleView = (TextView) this.findViewById(R.id.footer_Message);
		titleView.setText(msg);
	}

}
