/*
 * Lets the user view and edit the contact details stored by the Umeng feedback agent. onCreate
 * fills the input from the saved contact, colours the submit button by whether the text is empty,
 * and shows when the details were last updated. It pops up the keyboard when nothing is saved yet,
 * and the attached listeners handle back, typing and saving. The keyboard is hidden on leaving,
 * and onResume and onPause report page start and end to MobclickAgent.
 */
package com.zaltatro.android.ringtone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 联系方式
 *
 */
public class ContactActivity extends Activity
{
	private ImageButton backButton;
	
	Button submitButton;
	EditText contactInput;
	//友盟功能
	FeedbackAgent feedbackAgent;
	private TextView updateTimeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_contact);
		feedbackAgent = new FeedbackAgent(this);
		backButton = (ImageButton)findViewById(R.id.back_button);
		
		submitButton = (Button)findViewById(R.id.submit_button);
		contactInput = (EditText)findViewById(R.id.umeng_fb_contact_info);
		updateTimeText =(TextView)findViewById(R.id.umeng_fb_contact_update_at);
		try {
			// Reads the "plain" entry of the saved contact map; if the agent has no user info or
			// contact map, the NullPointerException handler below skips the rest of this block,
			// but the listeners are still attached.
			String  contact= (String) feedbackAgent.getUserInfo().getContact().get("plain");
			contactInput.setText(contact);
			if(contactInput.getText()==null||contactInput.getText().toString().trim().equals("")){
				submitButton.setTextColor(-4536895);
			}else {
				submitButton.setTextColor(-13641582);
			}
			
			// A value of 0 or less means no recorded update, and the timestamp line is hidden.
			long updateTime = feedbackAgent.getUserInfoLastUpdateAt();
			if (updateTime > 0) {
				/*
				 * Format a long number to a human readable date string.
				 */
				Date date = new Date(updateTime);
				String s = getResources().getString(R.string.umeng_fb_contact_update_at);
				// The date is formatted in the device's default locale and appended to the
				// localized label.
				s += SimpleDateFormat.getDateTimeInstance().format(date);
				updateTimeText.setText(s);
				updateTimeText.setVisibility(View.VISIBLE);
			} else {
				updateTimeText.setVisibility(View.GONE);
			}
			
			
			// TextUtils.isEmpty treats null as empty, so a missing contact also focuses the input
			// and forces the keyboard open.
			if (TextUtils.isEmpty(contact)) {
	            contactInput.requestFocus();
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	            }
	        }
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		backButton.setOnClickListener(new ContactClickListener(this));
		contactInput.addTextChangedListener(new ContactTextWatcher(this));
		submitButton.setOnClickListener(new ContactSaveClickListener(this));
	}
	

	void hideKeyboardAndFinish() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null; the resulting exception is swallowed so finish always
            // runs.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        finish();
    }
	
	protected void hideKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) // null if no view has focus
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	@Override
	protected void onDestroy()
	{
		try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The same page name as in onPageStart in onResume is passed here, so the two calls pair
		// up.
		MobclickAgent.onPageEnd("ContactActivity");
		MobclickAgent.onPause(this); // 统计应用时长
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ContactActivity"); //统计页面
		MobclickAgent.onResume(this); // 统计应用时长
	}

}
