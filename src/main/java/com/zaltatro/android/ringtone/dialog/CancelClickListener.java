/*
 * Click handler for the cancel button that only dismisses the more-options dialog that created it.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MoreDialog owner;
    CancelClickListener(MoreDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
