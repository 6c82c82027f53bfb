/*
 * Base FragmentActivity for the app's screens: it hides the title bar, registers the analytics
 * error reporter on creation, and releases the application's shared playback when any subclass is
 * destroyed. It also forwards key presses to a parent activity when hosted in one, and offers
 * toast and keyboard-hiding helpers.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltatro.android.ringtone.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类
 */
class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses need to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MobclickAgent.onError(getApplicationContext());
    }

    /**
     * When this activity is hosted inside a parent, the parent handles the key press and its
     * result is returned; otherwise normal handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }



    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(Context con) {
        //查看当前的界面是否有键盘，有则收起
		InputMethodManager manager = ((InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE));
		
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
	@Override
    protected void onPause() {
		super.onPause();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Every subclass releases the shared playback when destroyed, not only the screen that
        // started it.
        MyApplication.getInstance().releasePlayback();
	}

}
