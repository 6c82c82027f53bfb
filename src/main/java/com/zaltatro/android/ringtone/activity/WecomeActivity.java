/*
 * Welcome screen shown at launch. onCreate shows the layout, runs init, and then sets the
 * "is_start" preference to true. init adds a launcher shortcut once per app version, sets the
 * analytics session interval to 30 minutes, starts WelcomeBackgroundTask on a new thread, and
 * posts WelcomeDelayedTask on the handler after 2500 ms. Volume keys change the music stream
 * directly. Back returns false without calling super.
 */
package com.zaltatro.android.ringtone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.framework.component.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 *
 */
public class WecomeActivity extends Activity {
	
	public Handler handler = new WelcomeHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_activity_wecome);
		init();
		// Set on every launch. TopicBackClickListener reads this flag to choose between finishing
		// and opening KGMainActivity.
		AppPrefs.getPrefs().putBoolean("is_start", true);	
	}
	
	
	private void init() {
		/**
		 * 当前版本首次启动时创建快捷方式
		 */
		createShortcut();
		
		/**集成统计session统计间隔30分钟*/
		MobclickAgent.setSessionContinueMillis(1800000);// 30分钟
		
	    // The background task and the 2500 ms delay run in parallel. Nothing in this class waits
	    // for the thread to finish.
	    new Thread(new WelcomeBackgroundTask(this)).start();	
	    
	    handler.postDelayed(new WelcomeDelayedTask(this), 2500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        AudioManager audioManager = (AudioManager) this  
	                        .getSystemService(Context.AUDIO_SERVICE);  
	        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
	        boolean e = true;  
	        switch (event.getKeyCode()) {  
	        //调大音量  
	        case KeyEvent.KEYCODE_VOLUME_UP:  
	                // For example, level 5 becomes 6. FLAG_SHOW_UI shows the system volume panel.
	                current++;  
	                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);  
	                break;  
	        //调小音量  
	        case KeyEvent.KEYCODE_VOLUME_DOWN:  
	                current--;  
	                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);  
	                break;  
	        default:  
	                e = false;  
	                break;  
	        }  
	 
	        if (!e) { // 返回键不处理，其它按键交给父类
	                // For back this returns false and skips super.onKeyDown, so the superclass's
	                // back handling never sees the key. Other keys go to super.
	                e = keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);  
	        }  
	        return e;  
	}
	
	/***
	 * 当前版本首次启动时创建快捷方式
	 */
	private void createShortcut(){
		// The stored flag key is addShortcutsKey with the version code appended, for example
		// addShortcutsKey+"12" for version 12. Each new version therefore adds the shortcut once.
		int versionCode = DeviceInfo.getVersionCode(WecomeActivity.this);
		boolean hasAdd = NetworkUtil.getBoolean(MyApplication.playDownKey, WecomeActivity.this, MyApplication.addShortcutsKey+versionCode, false);
		if (!hasAdd) {
			/**没有去添加*/
			removeShortcut();
			
			// The old shortcut is removed first, so the install broadcast below replaces it rather
			// than adding a second one.
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 不允许重复创建
			shortcut.putExtra("duplicate", false);
			// 指定当前的Activity为快捷方式启动的对象
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(this, WecomeActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,R.drawable.kugou_app_icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// The flag is saved right after the broadcast is sent, whether or not any launcher
			// handled it.
			sendBroadcast(shortcut);
			// 持久化操作 
			NetworkUtil.putBoolean(MyApplication.playDownKey, WecomeActivity.this, MyApplication.addShortcutsKey+versionCode, true);
		}
	}
	
	/***
	 * 删除快捷方式
	 */
	private void removeShortcut(){
		// 删除快捷方式
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// The target has the same class, ACTION_MAIN and launcher category as the intent used for
		// installing, so the uninstall request names the same shortcut.
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClass(this, WecomeActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
		sendBroadcast(shortcut);
		
	}
	
}
