package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.widget.MarkerView;
import com.zaltatro.android.ringtone.widget.MyButton;
import com.zaltatro.android.ringtone.widget.WaveformView;

/**
 * Screen that opens a local audio file for trimming. It takes the ringtone id and the file path
 * from the launching intent and hands the id back when the user leaves with the back key.
 */
public class MakeActivity extends BaseUmengActivity {
	
	public TextView ringtoneSetText;//设置的文字
	public TextView ringtoneSaveText;//保存的文字
	public TextView lengthText;
	public TextView startText;
	public TextView stopText;
	public TextView pauseText;
	
	public MyButton firstButton;
	public MyButton secondButton;
	public MyButton thirdButton;
	public MyButton fourthButton;
	public MyButton fifthButton;
	public MyButton sixthButton;
	
	public CheckBox startCheckBox;
	public CheckBox endCheckBox;
	
	public ImageView zoomOutView;
	public ImageView zoomInView;
	
	
	private MyButton.PressListener buttonListener = new MakeButtonListener(this);
	
    private View pauseView;
    private View setView;
    private View saveView;
    
    public boolean isBusy = false;
	public ImageView pauseImage;
	public ImageView setImage;
	public ImageView saveImage;
	
	public int ringtoneId;
	
	public String filePath;

	// 自定义的波形View
	public WaveformView waveformView;

	// 左右的标记 也是自定义的View
	public MarkerView endMarker;
	public MarkerView startMarker;

	public boolean isLoading = false;
	
  public View.OnClickListener clickListener = new MakeClickListener(this);
  
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// A missing "id" extra becomes -1, and returnToCaller passes that value back unchanged.
		ringtoneId = getIntent().getIntExtra("id", -1);
		// The launching intent must carry a data Uri, because getData() is used without a null
		// check.
		filePath = getIntent().getData().getPath();//本地音乐文件存储的地址

		// The layout must be set before initViews, since findViewById only finds views once the
		// layout is inflated.
		setContentView(R.layout.ringtone_activity_make);

		initViews();		
	}

	private void initViews() {
	    
		waveformView = (WaveformView) findViewById(R.id.waveform);
		startMarker = (MarkerView) findViewById(R.id.startmarker);
		endMarker = (MarkerView) findViewById(R.id.endmarker);
		startCheckBox = (CheckBox) findViewById(R.id.mCheckBox);//左边的复选
		endCheckBox = (CheckBox) findViewById(R.id.mCheckBox2);//右边的复选
		
		zoomOutView = (ImageView) findViewById(R.id.zoomOut);
		zoomInView = (ImageView) findViewById(R.id.zoomIn);
		
		zoomOutView.setOnClickListener(clickListener);
		zoomInView.setOnClickListener(clickListener);
		
		lengthText = (TextView) findViewById(R.id.mTextView_lenght);//长度
		startText = (TextView) findViewById(R.id.mTextView_start);//开始
		stopText = (TextView) findViewById(R.id.mTextView_stop);//结束
		
		firstButton = (MyButton) findViewById(R.id.mButton1);
		secondButton = (MyButton) findViewById(R.id.mButton2);
		thirdButton = (MyButton) findViewById(R.id.mButton3);
		fourthButton = (MyButton) findViewById(R.id.mButton4);
		fifthButton = (MyButton) findViewById(R.id.mButton5);
		sixthButton = (MyButton) findViewById(R.id.mButton6);
		
		//只给有效的按钮添加效果
		firstButton.addPressListener(buttonListener);
		thirdButton.addPressListener(buttonListener);
		fourthButton.addPressListener(buttonListener);
		sixthButton.addPressListener(buttonListener);
		
		pauseImage = (ImageView) findViewById(R.id.ringtone_pause);//试听
		setImage = (ImageView) findViewById(R.id.ringtone_set);//设置
		saveImage = (ImageView) findViewById(R.id.ringtone_save);//保存
		
		pauseText =(TextView)findViewById(R.id.ringtone_pause_text);
		ringtoneSetText =(TextView)findViewById(R.id.ringtone_set_text);
		ringtoneSaveText =(TextView)findViewById(R.id.ringtone_save_text);
		
		pauseView = findViewById(R.id.ringtone_pause_view);
		setView = findViewById(R.id.ringtone_set_view);
		saveView = findViewById(R.id.ringtone_save_view);
		
		saveView.setOnClickListener(clickListener);		
		setView.setOnClickListener(clickListener);
		pauseView.setOnClickListener(clickListener);
		
		// resetUi hides the checkboxes, so it can only run after they have been looked up above.
		resetUi();
	}
	
	public void OnDown(View v) {
	}

	public void OnUp(View v) {
	}
	
	public void resetUi() {
		backButton.setImageResource(R.drawable.ringtone_back);
		rightButton.setVisibility(View.INVISIBLE);
	    titleText.setText("自制铃声");
	    //隐藏复选框
		startCheckBox.setVisibility(View.INVISIBLE);
		endCheckBox.setVisibility(View.INVISIBLE);
	}
	public void onProgressUpdate(int duration) {
	}

	public void onWaveformReady() { 
		
	}

	public void onMarkerMoved() {
		
	}

	public void onPlayStateChanged() {
		
	}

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
		// 暂停正在播放的铃声
	    if (PlaybackController2.getState() == 1) {
	    	PlaybackController2.pause();
	    }  
	}

	
	/**
	 * Volume keys move STREAM_MUSIC by one step whatever stream is active, show the system volume
	 * panel, and are consumed. Back returns the id to the caller and then still reaches super.
	 */
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		boolean isCanChangeVolume = false;
		switch (aEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			isCanChangeVolume = true;
			am.setStreamVolume(AudioManager.STREAM_MUSIC, ++nCurrentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			isCanChangeVolume = true;
			am.setStreamVolume(AudioManager.STREAM_MUSIC, --nCurrentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			switch (aKeyCode) {
			case KeyEvent.KEYCODE_BACK:
				/** 退出按钮 **/
				returnToCaller();
				break;
			default:
				break;
			}
			break;
		}
		// Only volume keys return true here; every other key, back included, gets the result of
		// super.
		return isCanChangeVolume ? true : super.onKeyDown(aKeyCode, aEvent);
	}

	/**
	 * The caller receives result code 6 with the same "id" extra this screen was started with.
	 */
	private void returnToCaller() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("id",ringtoneId);
		setResult(6, resultIntent);
		finish();
	}
}
