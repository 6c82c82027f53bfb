/*
 * A delete confirmation built on TwoButtonDialog. Both buttons go to DeleteRingtoneClickListener,
 * which posts a message to the given handler on OK. The item, handler and code fields are
 * package-visible for that listener. The text shown depends on ringtoneType and code, and item
 * must match the chosen case.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.RingtoneDetail;

public class DeleteRingtoneDialog extends TwoButtonDialog {

	private TextView messageView;
	private TextView titleView;
	private View.OnClickListener clickListener = new DeleteRingtoneClickListener(this);
	Object item;
	private String ringtoneType;
	Handler handler;
	int code;

	public DeleteRingtoneDialog(Context context, Object item, String ringtoneType, Handler handler, int code) {
		super(context, R.style.dialogStyle);
		this.item = item;
		this.ringtoneType = ringtoneType;
		this.handler = handler;
		this.code = code;
		setupView();
	}

	public void setupView() {
		// setContentView triggers TwoButtonDialog.onContentChanged, which finds the buttons. The
		// setOk and setCancel calls below depend on that and must stay after this line.
		setContentView(R.layout.ringing_upgrade_dialog);

		setOkListener(clickListener);
		setCancelListener(clickListener);
		setOkText("确定");
		setCancelText(getContext().getString(R.string.later));

		setCanceledOnTouchOutside(false);

		messageView = (TextView) this.findViewById(R.id.mess);
		titleView = (TextView) this.findViewById(R.id.title_tx);

		String message = "";

		// ringtoneType must be non-null. For "type_color_ringtone", item must be a RingtoneDetail,
		// otherwise the cast throws. When it is a batch delete, ringtoneType "3" gives the message
		// 删除3条铃声. Any other case casts item to Ringtone.
		if(ringtoneType.equals("type_color_ringtone")){
			RingtoneDetail ringtoneDetail = (RingtoneDetail) item;
			message += "删除彩铃：" + ringtoneDetail.getToneName();
		}else{
			// -100: batch delete, ringtoneType then carries the number of ringtones
			if(code == -100){
				message += "删除" + ringtoneType + "条铃声";
			}else{
				Ringtone ringtone = (Ringtone) item;
				message += "删除铃声：" + ringtone.getSong();
			}
		}
		titleView.setText("删除");
		messageView.setText(message + "");
	}
}
