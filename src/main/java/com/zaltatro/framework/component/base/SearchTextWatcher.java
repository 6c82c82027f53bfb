/*
 * Text watcher that updates the clear icon and the action button after each edit. Non-blank text
 * shows the icon and gives the button the search label; blank text hides the icon and gives it the
 * later label.
 */
package com.zaltatro.framework.component.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltatro.android.ringtone.R;

class SearchTextWatcher implements TextWatcher {
	final SearchDialogBase owner;
	private final ImageView hintIcon;
	private final Button actionButton;
	
	SearchTextWatcher(SearchDialogBase activity, ImageView imageView, Button button) {
		this.owner = activity;
		hintIcon = imageView;
		actionButton = button;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// This reads the field itself, trimmed, rather than s, so "  " counts as blank. The button
		// then shows the later label, and SearchClickListener cancels the dialog when it is
		// pressed.
		String input = owner.searchEdit.getText().toString().trim();
		if (input.length() >= 1) {
			hintIcon.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.search);
		} else {
			actionButton.setText(R.string.later);
			hintIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

}
