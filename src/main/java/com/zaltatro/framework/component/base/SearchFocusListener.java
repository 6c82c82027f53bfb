/*
 * Focus listener for the search field: the clear icon shows only while the field has focus and
 * holds non-blank text. Gaining focus reloads the list through setupResultList; losing focus hides
 * the list.
 */
package com.zaltatro.framework.component.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchDialogBase owner;
	private final ImageView clearIcon;
	private final ListView resultList;
	
	SearchFocusListener(SearchDialogBase activity, ImageView imageView, ListView listView) {
		this.owner = activity;
		clearIcon = imageView;
		resultList = listView;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String input = owner.searchEdit.getText().toString().trim();
		// The text is trimmed, so a field holding only spaces counts as empty.
		if (hasFocus && (input.length() >= 1)) {
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.GONE);
		}
		if (hasFocus) {
			owner.setupResultList(resultList);
		} else {
			resultList.setVisibility(View.GONE);
		}
	}
}
