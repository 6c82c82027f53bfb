package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.ringtone.R;

/**
 * The menu a screen shows in place of the system options menu: the given view across the bottom
 * of the screen.
 */
public class MenuDialog extends Dialog {

	/**
	 * From outside the package, create is the way to build one.
	 */
	MenuDialog(Context context) {
		super(context, R.style.dialogStyle);
	}

	/**
	 * The view spans the full width at its own height and sits at the bottom; the style supplies
	 * the rest.
	 */
	public static MenuDialog create(Context context, View view) {
		MenuDialog dialog = new MenuDialog(context);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}
}
