/*
 * A dialog key listener that dismisses the dialog when the menu key arrives. It returns false for
 * every key, menu included, so each key still goes on to default dialog handling.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final KGMainActivity activity;

    BackKeyListener(KGMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dialog.dismiss();
        }
        return false;
    }
}
