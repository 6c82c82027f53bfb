/*
 * Shows the About screen with the shared title bar, a back listener and a second clickable view
 * whose visibility is driven by a remote configuration switch.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseUmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_activity_about);
		// Must follow setContentView, because the base class's onContentChanged fills titleView
		// and the buttons; setTitle would otherwise hit null fields.
		setupViews();
	}
	
	private void setupViews() {
		setTitle("关于");
		setHelpButtonVisible(false);
		setBackClickListener(backClickListener);
		MobclickAgent.onError(this);
		findViewById(R.id.addres).setOnClickListener(new AboutClickListener2(this));
		String temp = MobclickAgent.getConfigParams(this, "show_addres");
		// Only the exact value "on" shows the view; any other value hides it with INVISIBLE, which
		// keeps its layout space.
		if (temp.equals("on")) {
			findViewById(R.id.addres).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.addres).setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * 后退按钮监听
	 */
	private View.OnClickListener backClickListener = new AboutClickListener(this);

	@Override
	protected void handleUiMessage(Message msg) { }
	
	@Override
	protected void handleWorkMessage(Message msg) {}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
