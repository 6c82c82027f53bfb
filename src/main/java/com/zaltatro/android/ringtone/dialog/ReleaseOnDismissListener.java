/*
 * Releases the playback held by the application singleton whenever the ring-setting dialog closes,
 * whether by confirm, cancel, outside touch or back key.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.DialogInterface;

import com.zaltatro.android.ringtone.MyApplication;

class ReleaseOnDismissListener implements DialogInterface.OnDismissListener {
    final RingSettingDialog owner;
    ReleaseOnDismissListener(RingSettingDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onDismiss(DialogInterface dialog) {
    	MyApplication.getInstance().releasePlayback();
	}

}
