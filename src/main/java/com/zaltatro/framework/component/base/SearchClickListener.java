/*
 * Handles both the clear icon and the search button of the search dialog, and hides the keyboard
 * first in each case.
 */
package com.zaltatro.framework.component.base;

import android.view.View;

import com.zaltatro.android.ringtone.R;

class SearchClickListener implements View.OnClickListener {
	final SearchDialogBase owner;
	
	SearchClickListener(SearchDialogBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.hideSoftInput(owner.activity);
		switch (view.getId()) {
		case R.id.ringtone_classify_search_close:
			owner.searchEdit.setText("");
			break;

		case R.id.ringtone_classify_search_button:
			String query = owner.searchEdit.getText().toString().trim();
			// A blank trimmed query closes the dialog. doSearch filters the text again and can
			// still reject it with a toast.
			if (null != query && query.length() > 0) {
				owner.doSearch(query);
			} else {
				if (null != owner.searchDialog) {
					owner.searchDialog.cancel();
				}
			}
			break;

		default:
			break;
		}
	}
}
