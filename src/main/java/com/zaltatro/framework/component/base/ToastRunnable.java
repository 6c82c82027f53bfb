/*
 * Runnable that shows text in a short toast. It creates the toast once in the given BaseFragment's
 * toast field and reuses that toast for every later text.
 */
package com.zaltatro.framework.component.base;

import android.widget.Toast;

/**
 * 显示Toast的Runnable
 */
class ToastRunnable implements Runnable {
    final BaseFragment activity;
    private final String text;

    ToastRunnable(final BaseFragment activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity.getActivity(), "", Toast.LENGTH_SHORT);
        }
        activity.toast.setText(text);
        activity.toast.show();
    }
}
