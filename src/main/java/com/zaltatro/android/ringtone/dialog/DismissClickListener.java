/*
 * Cancel-button handler for the ring-setting dialog. Its dismiss also fires that dialog's dismiss
 * listener.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final RingSettingDialog owner;
    DismissClickListener(RingSettingDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(View v) {
        owner.dismiss();
	}

}
