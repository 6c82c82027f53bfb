/*
 * Holds app-wide state for the ringtone app: a static self-reference, shared static keys and
 * version strings, the banner image loader and a stack of open activities. onCreate must run
 * before getInstance returns non-null. It creates the image loader, the working directories and,
 * when Logger is enabled, the crash handler. Activities register through pushActivity and are
 * finished through popActivity or finishActivity, which keep the stack and the screens in step.
 */
package com.zaltatro.android.ringtone;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.KeyEvent;

import com.zaltatro.android.image.BannerImageLoader;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.Logger;

import java.io.File;
import java.util.Stack;

/**
 *App实例
 */
public class MyApplication extends Application {
	/**
	 * Set only in onCreate, so getInstance returns null until the framework has created the
	 * Application.
	 */
	private static MyApplication instance;
	
	public static final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);	//后退按键
	
	public static int imageCacheSize = 0;
	
	public static int mediaState = 0;
	public static String playDownKey = "play_down";
	public static String postAllKey = "post_all";
	public static String addShortcutsKey = "addShortcutsxc";
	public static String slot1VersionKey="slot1NowVersion";
	public static String slot2VersionKey = "slot2NowVersion";
	
	public static String slot3VersionKey = "slot3NowVersion";
	public static String categoryVersionKey = "ringtone_Category_Now_Version";
	public static String categoryVersion = "";
	public static String slot1Version = "";
	public static String slot2Version = "";
	public static String slot3Version = "";
	
	public static boolean debugFlag = false;
	public static boolean initFlag = false;
	public static boolean readyFlag = false;
	public static String versionKey = "ver";
	public static int retryLimit = 4;
	
	/**
	 * Built once when the class loads, from the external storage root; initImageLoader creates
	 * this directory before handing it to the loader.
	 */
	public static final String picCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KugouRing/pic/.cache" + "/";
	
	/**
	 * 图片加载器实例
	 */
	public BannerImageLoader imageLoader = null;
	
	public boolean initialized = false;

	/** Library screen: true makes the title's right button toggle multi-select instead of opening the bin menu. */
	public boolean selecttionMode;
	
	/**
	 * activity栈
	 */
	private Stack activityStack;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		imageCacheSize = 80;
		// Created before any activity can call pushActivity; pushActivity still creates a stack
		// lazily if one is missing.
		activityStack = new Stack();
		
		initImageLoader();			//初始化图片缓存
		createDirectories();		//创建文件夹
		
		if (Logger.isEnabled()) {
			// The CrashHandler constructor already installs itself and records the previous
			// default so crashes still reach it; this call sets the same object as the default
			// again.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler()); 
		}
	}
	
	/**
	 * 初始化图片缓存
	 */
	private void initImageLoader() {
		// mkdirs creates any missing parent directories and returns false, without throwing, when
		// the path already exists.
		new File(picCachePath).mkdirs();
		imageLoader = BannerImageLoader.create(this, picCachePath, 100, 512, 1);
		imageLoader.setErrorImage(R.drawable.icon_noimg);
		imageLoader.setLoadingImage(R.drawable.transparent);
	}
	
	/**
	 * 创建工作目录
	 */
	public void createDirectories()
	{
		File bellDir = new File(AppPaths.bellDir);
		File bellCacheDir = new File(AppPaths.bellCacheDir);
		File picDir = new File(AppPaths.picDir);
		File picCacheDir = new File(AppPaths.picCacheDir);
		File logDir = new File(AppPaths.logDir);
		//目录结构如下：
		//{sdcardPath}/KugouRing/bell/ 铃声</br>
		//{sdcardPath}/KugouRing/bell/.cache 铃声使用的临时文件夹</br>
		//{sdcardPath}/KugouRing/pic/  图片</br>
		//{sdcardPath}/KugouRing/pic/.cache 图片缓存</br>
		//{sdcardPath}/KugouRing/log/ 日志目录
		if (!bellDir.exists()) bellDir.mkdirs();
		if (!bellCacheDir.exists()) bellCacheDir.mkdirs();
		if (!picDir.exists()) picDir.mkdirs();
		if (!picCacheDir.exists()) picCacheDir.mkdirs();
		if (!logDir.exists()) logDir.mkdirs();
	}
	
	/** 
	 * @return the instance
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			return null;
		}
		else {
			return instance;
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * 释放播放器相关资源
	 */
	public void releasePlayback()
	{
		// Playback is stopped only when a ringtone is loaded and the controller reports a state
		// below 4; otherwise nothing is released.
		if (PlaybackController2.getCurrentRingtoneId() != null && PlaybackController2.getState() < 4)
		{
			PlaybackController2.stop();
		}
	}
	
	//------------------------------------ 系列操作activity栈操作 -----------------------------------
	
	/**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity)
	{
		if (activityStack == null) {
			activityStack = new Stack();
		}
		activityStack.add(activity);
	}
	
	/**
	 * 结束栈顶的Activity并将其从堆栈中移除
	 */
	public void popActivity()
	{
		// lastElement throws NoSuchElementException when no activity has been pushed.
		Activity activity = (Activity) activityStack.lastElement();
		finishActivity(activity);
	}
	
	/** 
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity)
	{
		if (activity != null) 
		{
			// Removal comes before finish, so the stack no longer holds the activity while it is
			// torn down; removing an activity that was never pushed changes nothing.
			activityStack.remove(activity);
			activity.finish();
		}
	}
	
}
