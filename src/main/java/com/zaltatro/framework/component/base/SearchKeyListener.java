/*
 * Key listener that searches when Enter is pressed in the search field and then hides the soft
 * keyboard.
 */
package com.zaltatro.framework.component.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
	final SearchDialogBase owner;
	
	SearchKeyListener(SearchDialogBase owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN half of Enter acts, so each press searches once.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			String query = owner.searchEdit.getText().toString().trim();
			if (null != query && query.length() > 0) {
				owner.doSearch(query);
			}

			InputMethodManager imm = (InputMethodManager) v
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						0);
			}
			// Returning false leaves the event unconsumed, so the field's default Enter handling
			// still runs.
			return false;
		}
		return false;
	}
}
