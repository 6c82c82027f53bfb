/*
 * An upgrade prompt built on TwoButtonDialog that shows the version and update log from an
 * UpdateResponse. Both buttons go to UpgradeDialogClickListener, which reads the response field.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.umeng.update.UpdateResponse;

public class UpgradeDialog extends TwoButtonDialog {

	private TextView messageView;
	private TextView titleView;
	private View.OnClickListener clickListener = new UpgradeDialogClickListener(this);
	UpdateResponse response;

	public UpgradeDialog(Context context, UpdateResponse response) {
		super(context, R.style.dialogStyle);
		this.response = response;
		setupView();
	}

	public void setupView() {
		setContentView(R.layout.ringing_upgrade_dialog);

		setOkListener(clickListener);
		setCancelListener(clickListener);
		setOkText(getContext().getString(R.string.upgrade));
		setCancelText(getContext().getString(R.string.later));

		setCanceledOnTouchOutside(false);

		messageView = (TextView) this.findViewById(R.id.mess);
		titleView = (TextView) this.findViewById(R.id.title_tx);

		// For example, version "2.1" gives the title 升级到2.1版本.
		String title = "升级到"+response.version+"版本";

		titleView.setText(title);

		String updateLog = response.updateLog;


		// Appending "" makes a null update log show as the text "null" instead of failing.
		messageView.setText(updateLog + "");

	}
}
