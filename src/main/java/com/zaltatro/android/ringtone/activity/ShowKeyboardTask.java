/*
 * TimerTask that asks the input method manager to show the soft keyboard for the save-cut screen's
 * title field; it runs on the Timer's thread, not the UI thread.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

    final SaveCutMusicActivity saveCutActivity;


    ShowKeyboardTask(SaveCutMusicActivity activity) {

        this.saveCutActivity = activity;
    }

    public void run() {
        ((InputMethodManager) this.saveCutActivity.titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(this.saveCutActivity.titleEdit, 0);
    }
}
