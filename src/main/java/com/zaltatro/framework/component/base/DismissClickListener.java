/*
 * Click listener that hides the owner's network-state banner; SearchDialogBase attaches it to the
 * banner itself, so tapping the banner dismisses it.
 */
package com.zaltatro.framework.component.base;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final SearchDialogBase owner;
	
	DismissClickListener(SearchDialogBase owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		owner.setNetworkStateVisible(false);
	}
}
