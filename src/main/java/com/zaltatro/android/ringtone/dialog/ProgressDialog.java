/*
 * A progress dialog that shows a bar, a percent label and a value/max label. It starts at 0, and
 * ReadFileKeyListener blocks Back.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class ProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView percentView;
	private TextView countView;

	public ProgressDialog(Context context) {
		super(context, R.style.dialogStyle);
		setupView();
	}

	private void setupView(){
		setContentView(R.layout.ringtone_readfile);
		progressBar = (ProgressBar) this.findViewById(R.id.mProgressBar);
		percentView = (TextView) this.findViewById(R.id.Progress);
		countView = (TextView) this.findViewById(R.id.SecondaryProgress);
		setCanceledOnTouchOutside(false);
		// This must follow the findViewById calls, because setProgress writes to all three views.
		setProgress(0);
		setOnKeyListener(new ReadFileKeyListener(this));
	}

	/**
	 * For example, with a bar max of 100, a value of 40 shows "40%" and "40/100". The percent
	 * label prints value as is, so it is a true percentage only when max is 100.
	 */
	public void setProgress(int value){
		progressBar.setProgress(value);
		percentView.setText(value+"%");
		countView.setText(value+"/"+progressBar.getMax());
	}

	public long getMax(){
		return progressBar.getMax();
	}

}
