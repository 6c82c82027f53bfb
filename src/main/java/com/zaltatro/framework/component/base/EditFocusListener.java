/*
 * Click listener for the search field: a tap makes the field focusable and takes focus back, which
 * lets SearchFocusListener reload the result list.
 */
package com.zaltatro.framework.component.base;

import android.view.View;

class EditFocusListener implements View.OnClickListener {
	final SearchDialogBase owner;
	
	EditFocusListener(SearchDialogBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.searchEdit.setFocusable(true);
		owner.searchEdit.requestFocus();
	}
}
