/*
 * Timer task that asks the input method to show the keyboard for the owner's current search field;
 * it runs on the timer thread after searchEdit is bound.
 */
package com.zaltatro.framework.component.base;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final SearchDialogBase owner;
	
	ShowKeyboardTask(SearchDialogBase owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) owner.searchEdit
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.searchEdit, 0);
	}
}
