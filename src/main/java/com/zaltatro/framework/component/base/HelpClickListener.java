/*
 * Title-bar back listener: it hides the soft keyboard and then sends the owner's prebuilt back-key
 * down event to the activity.
 */
package com.zaltatro.framework.component.base;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
	final SearchDialogBase owner;
	
	HelpClickListener(SearchDialogBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.hideSoftInput(owner.activity);
		owner.activity.dispatchKeyEvent(owner.backKeyEvent);
	}
}
