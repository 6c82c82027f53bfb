/*
 * Closes the owning more-options dialog when the back key arrives and reports that key as
 * consumed. Every other key is passed on unhandled.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MoreDialog owner;
    BackKeyListener(MoreDialog owner) {
        this.owner = owner;
    }
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean hasConsumed = false;
        // The key action is not checked, so the dismiss runs for both the down and the up event of
        // one press.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	owner.dismiss();
	        hasConsumed = true;
        }
	    return hasConsumed;
	}

}
