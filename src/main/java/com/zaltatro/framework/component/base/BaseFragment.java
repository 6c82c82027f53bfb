/*
 * Fragment base that gives subclasses a main-thread message handler plus helpers for toasts and
 * for hiding the soft keyboard. onCreate records the host activity and builds a GuardedHandler, so
 * postMessage and postEmptyMessage work only after onCreate. Messages sent through them reach
 * onHandleMessage only while the fragment is added.
 */
package com.zaltatro.framework.component.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class BaseFragment extends Fragment {
	protected Activity hostActivity;
	/**
	 * 主线程中的handler
	 */
	public Handler messageHandler;
	/**
	 * 所有子对象的view
	 */
	protected View rootView;

	/**
	 * 供子类重写的回调
	 */
	public void onIndexChanged(int paramInt) {
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment lifecycle calls onCreateView after onCreate, so getView() has no view to
		// return yet and rootView is null here unless a subclass assigns it later.
		rootView = getView();
		
		hostActivity = getActivity();
		
		// Handler() binds to the looper of the thread that calls onCreate (the main thread), so
		// onHandleMessage runs on the UI thread.
		messageHandler = new GuardedHandler(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	/**
	 * 处理消息的函数
	 * 
	 * @param message
	 */
	protected void onHandleMessage(Message message) {
	}

	protected void postMessage(Message message) {
		messageHandler.sendMessage(message);
	}

	public void postEmptyMessage(int what) {
		messageHandler.sendEmptyMessage(what);
	}

	Toast toast;
	/**
	 * 显示 toast提示
	 * 
	 * @param showText
	 */
	public void showToast(String showText) {
		if (getActivity() != null) {
			// Posted to the UI thread so worker threads can show toasts. Skipped when getActivity() returns
			// null.
			getActivity().runOnUiThread(new ToastRunnable(this, showText));
		}
	}

	/**
	 * 隐藏输入法
	 * @param paramContext
	 */
	public void hideSoftInput(Context paramContext)
	{
	    // The service comes from paramContext but the focused view comes from getActivity(), so
	    // the fragment must still be attached when this is called.
	    InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    View localView = getActivity().getCurrentFocus();
	    // Nothing is hidden when no view has focus.
	    if (localView != null)
	        localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
