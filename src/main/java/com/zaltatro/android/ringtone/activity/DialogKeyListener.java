package com.zaltatro.android.ringtone.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
    final KGRingtoneDBActivity activity;
    DialogKeyListener(KGRingtoneDBActivity activity){
        this.activity = activity;
    }
    /**
     * Key code 82 closes the dialog. Returning false lets the dialog still apply its default key
     * handling.
     */
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        if (i == 82) {
			dialoginterface.dismiss();
		}
		return false;
    }
}
