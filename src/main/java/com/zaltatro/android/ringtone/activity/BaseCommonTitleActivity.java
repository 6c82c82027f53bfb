/*
 * Base page that wires up a shared title bar every time content is set. onContentChanged, which
 * the framework calls after setContentView, finds the title layout, title text, back and help
 * buttons, the no-network bar and an optional shadow. It then binds the download and playback
 * services if they are not yet bound. Subclasses call setContentView first and only then use the
 * setters, since they write into fields filled by that lookup; missing required views stop the
 * page with a RuntimeException.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

 /**
 * 带标题栏的页面基类
 *
 */
public class BaseCommonTitleActivity extends BaseHandlerActivity {
	
	final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);	//后退按键
	
	protected LinearLayout commonTitleLayout;
	
	/**
	 * 标题文本
	 */
	protected TextView titleView;
	
	/**
	 * 帮助按钮
	 */
	protected ImageButton helpButton;
	
	/**
	 * 后退按钮
	 */
	protected ImageButton backButton;

	/**
	 * 无网展示栏
	 */
	protected RelativeLayout networkStateLayout;

	/**
	 * 无网显示文字
	 */
	protected TextView networkText;
	
	/**
	 * 是否显示标题阴影
	 */
	private boolean shadowVisible;
	/**
	 * 标题阴影
	 */
	private View shadowView;

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		initTitleViews();
	}


	private void initTitleViews() {
		// The alpha-capable layout is preferred and the plain layout is the fallback; whichever is
		// found gets a fully opaque background (alpha 255).
		commonTitleLayout = (LinearLayout) findViewById(R.id.CommonTitleAphaLL);
		if(null == commonTitleLayout){
			commonTitleLayout = (LinearLayout) findViewById(R.id.CommonTitleLL);
		}
		if(null != commonTitleLayout){
			commonTitleLayout.getBackground().setAlpha(255);
		}
		titleView = (TextView) findViewById(R.id.ringtone_layer_title_text);
		if(null != titleView){
		}else{
			throw new RuntimeException("必须包含id为ringtone_layer_title_text的TextView");
		}
		backButton = (ImageButton)findViewById(R.id.ringtone_layer_back_button);
		// Every page gets the default back handling here; setBackClickListener can replace it
		// afterwards.
		backButton.setOnClickListener(new TitleBarClickListener(this));
		if(null != backButton){
		}else{
			throw new RuntimeException("必须包含id为ringtone_layer_back_button的ImageButton");
		}
		helpButton = (ImageButton)findViewById(R.id.ringtone_layer_help_button);
		if(null != helpButton){
			
		}else{
			throw new RuntimeException("必须包含id为ringtone_layer_help_button的ImageButton");
		}
		networkStateLayout = (RelativeLayout) findViewById(R.id.ringtone_layer_network_state);
		if(null != networkStateLayout){

		}else{
			throw new RuntimeException("必须包含id为ringtone_layer_network_state的TextView");
		}
		networkText = (TextView) findViewById(R.id.ringtone_layer_network_txt);
		if(null != titleView){

		}else{
			throw new RuntimeException("必须包含id为ringtone_layer_network_txt的TextView");
		}

		// 绑定服务端
		if (!DownloadServiceClient.isBound()) {
			// Binding with the application context means the connection is not tied to this
			// activity's lifetime.
			DownloadServiceClient.bind(this.getApplicationContext());
		}
		if (!PlaybackController2.isConnected())
			PlaybackController2.bindService(this.getApplicationContext());

		shadowView = findViewById(R.id.common_titile_shadow);
		if(null != shadowView){
			// Applies the flag stored by setShadowVisible, so a call made before setContentView
			// still takes effect once the shadow view exists.
			shadowView.setVisibility(shadowVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 设置显示的标题文字
	 * @param title 标题文字
	 */
	protected void setTitle(String title) {
		titleView.setText(title);
	}

	protected void setTitleVisible(boolean visible) {
		if (visible)
			titleView.setVisibility(View.VISIBLE);
		else
			titleView.setVisibility(View.GONE);
	}
	
	protected void setHelpClickListener(View.OnClickListener listener) {
		helpButton.setOnClickListener(listener);
	}
	
	protected void setBackClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
	
	protected void setBackButtonVisible(Boolean visible) {
		// INVISIBLE, not GONE, keeps the button's space in the layout; a null Boolean throws
		// NullPointerException on unboxing.
		if (visible) backButton.setVisibility(View.VISIBLE);
		else backButton.setVisibility(View.INVISIBLE);
	}

	protected void refreshTitleBackground() {
		// Unlike initTitleViews, this retry looks only for the alpha-capable layout.
		if(null == commonTitleLayout){
			commonTitleLayout = (LinearLayout) findViewById(R.id.CommonTitleAphaLL);
		}
		if(null != commonTitleLayout){
			commonTitleLayout.getBackground().setAlpha(255);
		}
	}
	
	public void setTitleBackgroundResource(int resId) {
		if(null != commonTitleLayout){
			commonTitleLayout.setBackgroundResource(resId);
		}
	}
	
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		if(null != shadowView){
			shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	protected void setHelpButtonVisible(Boolean visible) {
		if (visible) helpButton.setVisibility(View.VISIBLE);
		else helpButton.setVisibility(View.INVISIBLE);
	}
	
	protected void setHelpIcon(int resId) {
		helpButton.setImageResource(resId);
	}

	/**
	 * The argument means the network is available: true hides the no-network bar and false shows
	 * it.
	 */
	public void setNetworkStateVisible(Boolean visible) {
		if (visible) networkStateLayout.setVisibility(View.GONE);
		else networkStateLayout.setVisibility(View.VISIBLE);
	}

	public boolean updateNetworkState(Context context) {
		boolean networkAvailable = false;
		// With a null context the bar is left as it is and false is returned.
		if(null != context){
			networkAvailable = NetworkUtil.isNetworkAvailable(context);
			if(networkAvailable) {
				setNetworkStateVisible(true);
			} 
			else {
				setNetworkStateVisible(false);
			}
		}
		
		return networkAvailable;
	}

	@Override
	protected void handleUiMessage(Message msg) {
	}
	
	@Override
	protected void handleWorkMessage(Message msg) {
	}
	
	/**
	 * With false, a synthetic back key-down goes through dispatchKeyEvent, so the page's own back
	 * handling runs instead of a plain finish.
	 */
	protected void finishOrDispatchBack(boolean finishPage) {
		if (finishPage) {
			finish();
		} else {
			dispatchKeyEvent(backKeyEvent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
