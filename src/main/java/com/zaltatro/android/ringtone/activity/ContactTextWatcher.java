package com.zaltatro.android.ringtone.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Colours the submit text as ContactActivity does on opening: grey while the input is blank or
 * only whitespace, green once it holds text.
 */
class ContactTextWatcher implements TextWatcher {
	final ContactActivity activity;

	ContactTextWatcher(ContactActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after every edit, so the colour follows typing, paste and delete. The two values match
	 * those ContactActivity sets on opening.
	 */
	public void afterTextChanged(Editable s) {
		if (s.toString().trim().equals("")) {
			activity.submitButton.setTextColor(-4536895);
		} else {
			activity.submitButton.setTextColor(-13641582);
		}
	}
}
