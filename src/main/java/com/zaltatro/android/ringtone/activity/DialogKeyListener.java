package com.zaltatro.android.ringtone.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
    final KGRingtoneDBActivity activity;
    DialogKeyListener(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
    /**
     * The Menu key closes the dialog. Returning false lets the dialog still apply its default key
     * handling.
     */
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        if (i == KeyEvent.KEYCODE_MENU) {
			dialoginterface.dismiss();
		}
		return false;
    }
}
