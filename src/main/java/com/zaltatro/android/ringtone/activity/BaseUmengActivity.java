package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.umeng.analytics.MobclickAgent;

/**
 * 带标题栏并做友盟统计的页面基类
 * Subclasses use other names for the title views, handlers and message hooks of
 * BaseCommonTitleActivity; they are kept here as aliases of the same objects.
 */
public class BaseUmengActivity extends BaseCommonTitleActivity {

	/** = handler, runs handleUiMessage on the main thread */
	protected Handler uiHandler;
	/** = workHandler, runs handleWorkMessage on the worker thread */
	public Handler workerHandler;
	/** = titleView */
	protected TextView titleText;
	/** = backButton */
	protected ImageButton leftButton;
	/** = helpButton */
	protected ImageButton rightButton;

	/**
	 * Copied after super.onCreate. If the base class later replaces handler or workHandler, these
	 * aliases keep the old objects.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = handler;
		workerHandler = workHandler;
	}

	/**
	 * onContentChanged runs after setContentView, so the title views are the ones in the layout
	 * just set.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		titleText = titleView;
		leftButton = backButton;
		rightButton = helpButton;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking needs onResume and onPause paired in every activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// UI hooks: each passes the message on to the next, so whichever one a subclass overrides runs.
	@Override
	protected void handleUiMessage(Message msg) {
		handleMessage(msg);
	}

	protected void handleMessage(Message msg) {
		onHandleMessage(msg);
	}

	protected void onHandleMessage(Message msg) {
		handleMessage2(msg);
	}

	protected void handleMessage2(Message msg) {
	}

	// Worker hooks, chained the same way.
	@Override
	protected void handleWorkMessage(Message msg) {
		handleWorkerMessage(msg);
	}

	protected void handleWorkerMessage(Message msg) {
		handleBackgroundMessage(msg);
	}

	protected void handleBackgroundMessage(Message msg) {
		handleLoadMessage(msg);
	}

	protected void handleLoadMessage(Message msg) {
	}

	protected void sendUiMessage(Message msg) {
		sendMessage(msg);
	}

	protected void sendEmptyUiMessage(int what) {
		postEmptyMessage(what);
	}

	protected void sendEmptyWorkerMessage(int what) {
		postWorkMessage(what);
	}

	/**
	 * Same as sendEmptyWorkerMessage.
	 */
	protected void sendEmptyBackgroundMessage(int what) {
		postWorkMessage(what);
	}

	protected void setTitleText(String title) {
		setTitle(title);
	}

	protected void showRightButton(boolean visible) {
		setHelpButtonVisible(visible);
	}

	/**
	 * Sets the back button's listener, not one on the title text.
	 */
	protected void setTitleClickListener(View.OnClickListener listener) {
		setBackClickListener(listener);
	}

	/** Whether the title text answers clicks; set to true once the first page has loaded. */
	protected void setTitleClickable(boolean clickable) {
		titleView.setClickable(clickable);
	}

	/**
	 * Returns updateNetworkState's result. NetworkStateReceiver treats true as connected.
	 */
	public boolean checkNetwork(Context context) {
		return updateNetworkState(context);
	}

	/**
	 * Binds with the application context so the bindings outlive this activity. Each service is
	 * bound only when not already bound.
	 */
	protected void startServices() {
		if (!DownloadServiceClient.isBound()) {
			DownloadServiceClient.bind(getApplicationContext());
		}
		if (!PlaybackController2.isConnected())
			PlaybackController2.bindService(getApplicationContext());
	}
}
