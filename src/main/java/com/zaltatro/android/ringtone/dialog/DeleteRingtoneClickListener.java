/*
 * Handles the two buttons of DeleteRingtoneDialog. Cancel only dismisses the dialog. OK sends a
 * delete request to the dialog's handler first and then dismisses the dialog.
 */
package com.zaltatro.android.ringtone.dialog;

import android.os.Message;
import android.view.View;

import com.zaltatro.android.ringtone.R;

class DeleteRingtoneClickListener implements View.OnClickListener {
    final DeleteRingtoneDialog dialog;

    DeleteRingtoneClickListener(DeleteRingtoneDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ringtone_common_dialog_btn_cancel:
                dialog.dismiss();
                break;
            case R.id.ringtone_common_dialog_btn_ok:
                // The message carries what = 0x2999, the dialog's code in arg1 and the item to
                // delete in obj. The handler decides what to do with it.
                Message deleteMsg = dialog.handler.obtainMessage();
                deleteMsg.what = 0x2999;
                deleteMsg.arg1 = dialog.code;
                deleteMsg.obj = dialog.item;
                dialog.handler.sendMessage(deleteMsg);
                dialog.dismiss();
                break;
        }
    }
}
