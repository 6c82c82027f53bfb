/*
 * Handles clicks on the ringtone store's selection bar and back button. Cancel leaves selection
 * mode. OK opens a delete confirmation showing how many items are selected. Back is routed through
 * the activity's onKeyDown as a back key press.
 */
package com.zaltatro.android.ringtone.activity;

import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.DeleteRingtoneDialog;

class DBDialogClickListener implements View.OnClickListener
{
    final KGRingtoneDBActivity activity;

    DBDialogClickListener(KGRingtoneDBActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.ringtone_common_dialog_btn_cancel:
                // 取消 ，返回编辑状态，不用删除
                activity.setSelectMode(false);
                break;
            case R.id.ringtone_common_dialog_btn_ok:
                // OK with nothing selected does nothing. The count is turned into text by string
                // concatenation, so three selected items pass "3". The worker handler and the code
                // -100 are handed to the dialog as given.
                if (activity.adapter.getSelected().size() > 0) {
                    new DeleteRingtoneDialog(activity,
                            null, ""
                            + activity.adapter.getSelected().size(),
                            activity.workHandler, -100).show();
                }
                break;
            case R.id.ringtone_layer_back_button:
                // Reusing onKeyDown with the shared back key event makes the button follow the
                // same path as the hardware back key.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, MyApplication.backKeyEvent);
                break;
            default:
                break;
        }
    }

}
