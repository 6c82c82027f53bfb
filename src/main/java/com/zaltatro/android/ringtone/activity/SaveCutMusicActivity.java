/*
 * Screen where the user names a cut piece of music before saving it. onCreate registers the
 * activity with MyApplication, fills the title field from the "sing_name" extra, and attaches one
 * SaveCutClickListener to both the make-music button and the title bar's back button. A Timer task
 * opens the keyboard 500 ms later. The back key goes through handleBack, which shows an AskDialog
 * while saved is false and otherwise opens KGMainActivity and finishes.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.AskDialog;

import java.util.Timer;

//裁剪完保存命名界面
public class SaveCutMusicActivity extends BaseUmengActivity {
	EditText titleEdit;
	/**
	 * While this is false, handleBack shows the save prompt instead of leaving the screen.
	 */
	boolean saved = false;
	AskDialog promptDialog;
	Button makeMusicButton;
	private final int minLength = 3;//最小长度

	
	
	/**
	 * Back shows the save prompt or returns to the main screen and is consumed here; other keys are
	 * passed on to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int keyEven = event.getKeyCode();
		switch (keyEven) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	final void handleBack() {
		if (!saved) {
			promptDialog = new AskDialog(this, clickListener,
					R.string.is_save_promote);
			promptDialog.setCanceledOnTouchOutside(true);
			promptDialog.show();
		} else {
			Intent intent = new Intent(SaveCutMusicActivity.this,
					com.zaltatro.android.ringtone.activity.KGMainActivity.class);
			startActivity(intent);
			// finish removes this screen after KGMainActivity starts, so back from the main screen
			// does not return here.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_cut_music_layout);
		MyApplication myApplication = MyApplication.getInstance();
		myApplication.pushActivity(this);

		String title = getResources().getString(R.string.save_ring_title);
		setTitleText(title);
		showRightButton(false);
		makeMusicButton = (Button) findViewById(R.id.to_look_make_music);

		titleEdit = (EditText) findViewById(R.id.music_title);
		titleEdit.setFocusable(true);
		titleEdit.requestFocus();
		makeMusicButton.setOnClickListener(clickListener);
		setBackClickListener(clickListener);

		Intent intent = getIntent();
		String MusicName = intent.getStringExtra("sing_name");
		titleEdit.setText(MusicName);
		
		showKeyboardDelayed();
	}
	
	/**
	 * Field initialisers run before onCreate, so this listener already exists when onCreate
	 * attaches it and when handleBack passes it to the prompt dialog.
	 */
	private View.OnClickListener clickListener = new SaveCutClickListener(this);

	/**
	 * 开一线程延迟一定时间后弹出键盘
	 */
	private void showKeyboardDelayed() {
		Timer timer = new Timer();
		// ShowKeyboardTask runs on the Timer's own background thread 500 ms after this call, not
		// on the UI thread.
		timer.schedule(new ShowKeyboardTask(this), 500);
	}

}
