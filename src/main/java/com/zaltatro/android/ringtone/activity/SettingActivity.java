/*
 * Settings screen listing the strings of R.array.setting_strings through SettingListAdapter, with
 * a title bar that shows only the back button. On open it syncs the default feedback conversation
 * and marks the row stored in NetworkUtil preferences. Clearing the cache goes through
 * DialogButtonListener: confirming shows the progress bar and sends background message 1. The
 * background step deletes the cached songs from the database and AppPaths.CACHE_DIR, then posts
 * SettingMessageRunnable to the UI handler 3 s later. UI message 2 hides the progress bar.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateListener;

import java.util.ArrayList;

public class SettingActivity extends BaseUmengActivity{
	private android.widget.ListView listView;

	com.zaltatro.android.ringtone.adapter.SettingListAdapter adapter;
	private ArrayList items = new ArrayList();

	ProgressBar progressBar;//风火轮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_activity_meanage);
		initViews();
	}
	
	
	
	private void initViews() {
		listView = (android.widget.ListView) findViewById(R.id.mListView);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new com.zaltatro.android.ringtone.adapter.SettingListAdapter(uiHandler, this, items);
		
		listView.setAdapter(adapter);
		
		loadSettings();
	}
	
	private void loadSettings() {
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		titleText.setText("设置");
		
		backButton.setImageResource(R.drawable.ringtone_back);
		
		String[] menuStrings = getResources().getStringArray(R.array.setting_strings);
		for(int i = 0; i < menuStrings.length; i++){
			items.add(menuStrings[i]);
		}
		
		FeedbackAgent agent = new FeedbackAgent(this);
		
		 //同步反馈内容
		agent.getDefaultConversation().sync(new FeedbackSyncListener(this));
		
		// -1 is the default passed to NetworkUtil.getInt when nothing is stored, and that value
		// goes to the adapter as the clicked position.
		int clickPosition = NetworkUtil.getInt(MyApplication.playDownKey, SettingActivity.this, MyApplication.versionKey, -1);
		adapter.setClickPosition(clickPosition);
		
		
	}

	/**
	 * setDialog must be called before any click, because both buttons dismiss the stored dialog.
	 */
	class DialogButtonListener implements android.view.View.OnClickListener {
		private com.zaltatro.android.ringtone.dialog.DeleteCacheDialog dialog;

		public void setDialog(com.zaltatro.android.ringtone.dialog.DeleteCacheDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ringtone_common_dialog_btn_cancel:
				dialog.dismiss();
				break;
			case R.id.ringtone_common_dialog_btn_ok:
				// The progress bar is looked up on the first confirm and reused after that. UI
				// message 2 hides it, so it has to be set by the time that message arrives.
				if(progressBar == null){
					progressBar = (ProgressBar) SettingActivity.this.findViewById(R.id.ringtone_page_refreshing_img); 
				}
				progressBar.setVisibility(View.VISIBLE);
				// Message 1 makes the background handler delete the cache.
				sendEmptyBackgroundMessage(1);
				dialog.dismiss();
				break;
			}
		}
	}


	public android.widget.AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handled by finishOrDispatchBack(true).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishOrDispatchBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	protected void onDestroy() {
		super.onDestroy();

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
	
	UmengUpdateListener updateListener = new UpdateResponseListener(this);
	
	@Override
	protected void handleUiMessage(Message inputMessage) {
		super.handleUiMessage(inputMessage);
		// Every UI message refreshes the list. Message 2 also hides the progress bar.
		adapter.notifyDataSetChanged();
		switch (inputMessage.what) {
		case 2:
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;

		}

	}
	
	@Override
	protected void handleBackgroundMessage(Message inputMessage) {
		super.handleBackgroundMessage(inputMessage);
		switch (inputMessage.what) {
		// Deletes all songs from the database, then the cache directory, then posts
		// SettingMessageRunnable to the UI handler after 3 s.
		case 1: 
			
			//删除数据库
			com.zaltatro.android.ringtone.database.RingtoneDatabase.deleteAllCache(SettingActivity.this);
			//删除文件
			AppPaths.deleteDir(AppPaths.CACHE_DIR);
			uiHandler.postDelayed(new SettingMessageRunnable(this), 3000);
			break;
		}
		
	}

}
