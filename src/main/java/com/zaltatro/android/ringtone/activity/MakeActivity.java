/*
 * Lets the user trim a local audio file on a zoomable waveform, preview the selected span and save
 * it as a made ringtone. onCreate reads the id and path from the intent, and initViews wires every
 * view and listener before calling loadFromFile, which starts a player thread and a file thread
 * side by side. onSoundFileLoaded installs the decoded file, selects the whole file and starts the
 * periodic timerRunnable. Marker drags, step buttons, touches and flings all go through moveMarker
 * or scrollTo, which clamp startPos, endPos and offset and then redraw through updateDisplay.
 * Saving runs showMessage, then an AudioSaveThread, then onSaveComplete, which records the file in
 * the database and the media store.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;
import com.zaltatro.android.ringtone.audio.MusicInfoLoader;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.dialog.AboutDialog;
import com.zaltatro.android.ringtone.dialog.ProgressDialog;
import com.zaltatro.android.ringtone.dialog.RingSettingDialog;
import com.zaltatro.android.ringtone.dialog.SaveDialog;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.widget.MarkerView;
import com.zaltatro.android.ringtone.widget.MyButton;
import com.zaltatro.android.ringtone.widget.WaveformView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Screen that opens a local audio file for trimming. It takes the ringtone id and the file path
 * from the launching intent and hands the id back when the user leaves with the back key.
 * Waveform editor: start and end are pixel columns of the waveform at its current zoom.
 */
public class MakeActivity extends BaseUmengActivity implements WaveformView.WaveformListener,
		MarkerView.MarkerListener {
	
	public TextView ringtoneSetText;//设置的文字
	public TextView ringtoneSaveText;//保存的文字
	public TextView lengthText;
	public TextView startText;
	public TextView endText;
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
	
	/**
	 * Holds -1 when the intent has no "id" extra; returnToCaller hands the same value back.
	 */
	public int ringtoneId;
	
	public String filePath;

	// 自定义的波形View
	public WaveformView waveformView;

	// 左右的标记 也是自定义的View
	public MarkerView endMarker;
	public MarkerView startMarker;

	public boolean isLoading = false;
	
  public View.OnClickListener clickListener = new MakeClickListener(this);

	File sourceFile;
	AudioFileFactory soundFile;
	ProgressDialog progressDialog;
	boolean loadingKeepGoing;
	long loadingLastUpdateTime;
	MediaPlayer player;
	boolean playMode;
	boolean fadeIn;
	boolean fadeOut;
	/**
	 * Selection bounds in waveform pixel columns; moveMarker keeps 0 <= startPos <= endPos <=
	 * maxPos.
	 */
	int startPos;
	int endPos;
	int lastDisplayedStartPos = -1;
	int lastDisplayedEndPos = -1;
	/**
	 * initViews sets this to GMT so that a count of milliseconds formats as elapsed mm:ss rather
	 * than as local clock time.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	/**
	 * Runs the background, timer and refresh runnables on the UI thread, and is passed to
	 * RingSettingDialog.
	 */
	Handler handler = new MusicMakeHandler(this);
	/**
	 * Receives the answer from SaveDialog.
	 */
	private Handler saveHandler = new MusicMakeHandler2(this);
	Runnable timerRunnable = new ProgressUpdateRunnable(this);
	private Runnable refreshRunnable = new RefreshRunnable(this);
	View headerView;
	boolean backgroundRestored;
	int backgroundAlpha;
	private boolean isPlaying;
	/**
	 * updateDisplay stops the preview once the player position reaches this millisecond value.
	 */
	private int playEndMsec;
	/**
	 * Pixel column at the left edge of the waveform; scrollTo keeps it between 0 and maxPos minus
	 * half the view width.
	 */
	private int offset;
	private int maxPos;
	/**
	 * Anchors for a drag: the touch x where it began and the offset or marker column at that
	 * moment.
	 */
	private float touchStart;
	private int touchInitialOffset;
	private int touchInitialPos;
	private String saveTail;
  
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		ringtoneId = getIntent().getIntExtra("id", -1);
		// getData() must be non-null; this path is used for loading, for the default title and for
		// the saved file's extension.
		filePath = getIntent().getData().getPath();//本地音乐文件存储的地址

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
		endText = (TextView) findViewById(R.id.mTextView_stop);//结束
		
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
		
		// Must come after the check boxes are looked up, since it hides them; onSoundFileLoaded
		// shows them again once a file is loaded.
		resetUi();

		waveformView.setListener(this);
		startMarker.setMarkerListener(this);
		endMarker.setMarkerListener(this);
		CompoundButton.OnCheckedChangeListener fadeListener = new CheckBoxChangeListener(this);
		startCheckBox.setOnCheckedChangeListener(fadeListener);
		endCheckBox.setOnCheckedChangeListener(fadeListener);
		View.OnClickListener downListener = new DownClickListener(this);
		firstButton.setOnClickListener(downListener);
		thirdButton.setOnClickListener(downListener);
		fourthButton.setOnClickListener(downListener);
		sixthButton.setOnClickListener(downListener);
		headerView = commonTitleLayout;
		handler.post(new BackgroundAlphaRunnable(this));
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Runs last, so every view and listener exists before the loading threads start.
		loadFromFile();
	}

	/** The file loads with a progress dialog while the player prepares alongside. */
	private void loadFromFile() {
		sourceFile = new File(filePath);
		loadingLastUpdateTime = System.currentTimeMillis();
		loadingKeepGoing = true;
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(new CancelListener(this));
		progressDialog.show();
		// The two threads run concurrently, so player may still be null when a preview is
		// requested; onWaveformReady checks for that.
		new PlayerLoadThread(this).start();
		new FileLoadThread(this, new ProgressCallback(this)).start();
	}

	/** Shows the whole file selected and starts the label refresh. */
	void onSoundFileLoaded() {
		waveformView.setSoundFile(soundFile);
		waveformView.setDensity(getResources().getDisplayMetrics().density);
		// The frame count at the current zoom is the right edge of the range; startPos 0 and
		// endPos maxPos select the whole file.
		maxPos = waveformView.getFrameCount();
		startPos = 0;
		endPos = maxPos;
		startCheckBox.setVisibility(View.VISIBLE);
		endCheckBox.setVisibility(View.VISIBLE);
		// Keeps running until onDestroy removes it.
		handler.post(timerRunnable);
		updateDisplay();
	}

	/**
	 * While a preview plays, the player position is converted to a pixel column for the playback
	 * line; reaching playEndMsec calls onPlaybackComplete, which clears isPlaying and calls back
	 * here once more. Markers are shifted by the scroll offset: startPos 300, offset 100 and a
	 * marker offset of 12 give translationX 188.
	 */
	synchronized void updateDisplay() {
		if (isPlaying) {
			int now = player.getCurrentPosition();
			waveformView.setPlaybackPosition(waveformView.millisecondsToPixels(now));
			if (now >= playEndMsec) {
				onPlaybackComplete();
				return;
			}
		}
		waveformView.setViewState(startPos, endPos, offset);
		waveformView.invalidate();
		startMarker.setTranslationX(startPos - offset - waveformView.getMarkerOffset());
		endMarker.setTranslationX(endPos - offset - waveformView.getMarkerOffset());
	}

	/**
	 * Rounds to hundredths of a second: 12.3456 s becomes 1234.56, rounds to 1235 and returns
	 * 12.35.
	 */
	double positionToSeconds(int pixels) {
		return Math.round(waveformView.pixelsToSeconds(pixels) * 100) / 100.0;
	}

	/**
	 * Rounds to the nearest frame: 12.35 s at 44100 Hz with 1152 samples per frame is 472.77, plus
	 * 0.5 gives 473.
	 */
	private int secondsToFrames(double seconds) {
		return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
	}

	/** Moves a marker to a column, keeping start <= end within the file. */
	private void moveMarker(MarkerView marker, int pos) {
		if (marker == startMarker) {
			// A start dragged to 500 while endPos is 400 stops at 400; a negative position becomes
			// 0.
			startPos = Math.max(0, Math.min(pos, endPos));
		} else {
			// The end can pass neither the start nor the last frame.
			endPos = Math.max(startPos, Math.min(pos, maxPos));
		}
		updateDisplay();
	}

	private void scrollTo(int pos) {
		// With maxPos 2000 and a view 800 wide, offset stays within 0..1600; when maxPos is below
		// half the width, the result is 0.
		offset = Math.max(0, Math.min(pos, maxPos - waveformView.getMeasuredWidth() / 2));
		updateDisplay();
	}

	/** mButton1/3 step the start marker left/right, mButton4/6 the end marker. */
	public void OnDown(View v) {
		// Each press moves a marker by one pixel column, so the time step depends on the zoom
		// level.
		switch (v.getId()) {
		case R.id.mButton1:
			onMarkerMoveLeft(startMarker, 1);
			break;
		case R.id.mButton3:
			onMarkerMoveRight(startMarker, 1);
			break;
		case R.id.mButton4:
			onMarkerMoveLeft(endMarker, 1);
			break;
		case R.id.mButton6:
			onMarkerMoveRight(endMarker, 1);
			break;
		}
	}

	public void OnUp(View v) {
	}
	
	/**
	 * backButton, rightButton and titleText come from the base activity.
	 */
	public void resetUi() {
		backButton.setImageResource(R.drawable.ringtone_back);
		rightButton.setVisibility(View.INVISIBLE);
	    titleText.setText("自制铃声");
	    //隐藏复选框
		startCheckBox.setVisibility(View.INVISIBLE);
		endCheckBox.setVisibility(View.INVISIBLE);
	}
	/** Gets every clicked view id: the zoom buttons zoom the waveform. */
	public void onProgressUpdate(int duration) {
		// Ignored until a file is loaded; any id other than the two zoom buttons changes nothing.
		if (!waveformView.isLoaded()) {
			return;
		}
		if (duration == R.id.zoomIn) {
			waveformView.zoomIn();
		} else if (duration == R.id.zoomOut) {
			waveformView.zoomOut();
		} else {
			return;
		}
		// After a zoom, one column covers a different span of time, so the selection, offset and
		// range are read back from the waveform rather than kept.
		startPos = waveformView.getSelectionStart();
		endPos = waveformView.getSelectionEnd();
		offset = waveformView.getOffset();
		maxPos = waveformView.getFrameCount();
		updateDisplay();
	}

	/** Preview: plays start..end, a second press stops. */
	public synchronized void onWaveformReady() {
		// A second press while playing stops the preview instead of restarting it.
		if (isPlaying) {
			onPlaybackComplete();
			return;
		}
		if (player == null || !waveformView.isLoaded()) {
			return;
		}
		try {
			// The end is taken before seeking so that updateDisplay can stop at it.
			playEndMsec = waveformView.pixelsToMilliseconds(endPos);
			player.seekTo(waveformView.pixelsToMilliseconds(startPos));
			player.setOnCompletionListener(new PlayerCompletionListener(this));
			player.start();
			isPlaying = true;
			pauseText.setText(R.string.stop_audition);
			updateDisplay();
		} catch (Exception e) {
			// isPlaying is set only after start succeeds, so a failure leaves the screen in the
			// stopped state.
			handleError("PlayError", getResources().getText(R.string.play_error), e);
		}
	}

	/** Set: saves the range under the default name, then offers the ringtone settings. */
	public void onMarkerMoved() {
		if (waveformView.isLoaded()) {
			// flag false makes onSaveComplete offer the ringtone settings instead of closing the
			// screen.
			showMessage(defaultTitle(), false);
		}
	}

	/** Save: asks for the name (SaveDialog answers through MusicMakeHandler2). */
	public void onPlayStateChanged() {
		if (waveformView.isLoaded()) {
			new SaveDialog(this, saveHandler, defaultTitle()).show();
		}
	}

	private String defaultTitle() {
		// The resource prefix is joined to the track title, which MusicInfoLoader reads again on
		// each call.
		return getResources().getString(R.string.make_str) + new MusicInfoLoader(this, filePath).title;
	}

	synchronized void onPlaybackComplete() {
		if (player != null && player.isPlaying()) {
			// Pausing keeps the player prepared, so the next preview can seekTo and start again
			// without preparing.
			player.pause();
		}
		isPlaying = false;
		pauseText.setText(R.string.music_listener);
		waveformView.setPlaybackPosition(-1);
		updateDisplay();
	}

	/** Writes the marked frames into the ringtone folder under a unique name. */
	void showMessage(CharSequence title, boolean flag) {
		// Month, minute and second of the save time, for example "034207" in March at 10:42:07;
		// kept in a field so onSaveComplete reuses the same tail.
		saveTail = new SimpleDateFormat("MMmmss").format(System.currentTimeMillis());
		// The new file keeps the source file's extension, taken from its last dot.
		String outPath = MakeMusicActiviy.buildUniqueFilename(title, filePath.substring(filePath.lastIndexOf('.')), saveTail);
		if (outPath == null) {
			handleError("WriteError", getResources().getText(R.string.no_unique_filename), new Exception());
			return;
		}
		// Each bound goes from pixels to seconds rounded to hundredths, then to frames of the
		// sound file.
		new AudioSaveThread(this, outPath, secondsToFrames(positionToSeconds(startPos)),
				secondsToFrames(positionToSeconds(endPos)), title, flag).start();
	}

	/** Stores the made ringtone like the circular cutter; flag false then offers to set it. */
	void onSaveComplete(CharSequence title, String path, File file, Boolean flag) {
		Ringtone ringtone = NetworkUtil.createRingtone(path, title.toString(), saveTail);
		// A row is inserted only when the update matched none, so saving the same ringtone twice
		// keeps one row.
		if (RingtoneDatabase.updateMadeRingtone(this, ringtone, (int) file.length(), 1) == 0) {
			RingtoneDatabase.insertMadeRingtone(this, ringtone, (int) file.length(), 1);
		}
		MakeMusicActiviy.addToMediaStore(this, path, title.toString());
		// flag true closes the screen with a toast; false offers the ringtone settings dialog.
		if (flag) {
			NetworkUtil.showToast(getBaseContext(), getResources().getString(R.string.save_success_message));
			returnToCaller();
		} else {
			new RingSettingDialog(this, ringtone, handler, "").show();
		}
	}

	void handleError(CharSequence title, CharSequence message, Exception e) {
		// Only the message reaches the dialog; title and e are not used.
		new AboutDialog(this, message, getResources().getText(R.string.alert_title_failure)).show();
	}

	public void onTouchDown(float x) {
		touchStart = x;
		touchInitialOffset = offset;
	}

	public void onTouchMove(float x) {
		// Dragging left scrolls right: touchStart 500, x 420 and an initial offset of 100 give
		// scrollTo(180).
		scrollTo(touchInitialOffset + (int) (touchStart - x));
	}

	public void onTouchUp() {
	}

	public void onFling(float velocity) {
		// A fling velocity of 3000 moves the view 300 columns left of the current offset.
		scrollTo(offset - (int) (velocity / 10));
	}

	/** While playing, each draw asks for the next one so the playback line moves. */
	public void onDrawComplete() {
		if (isPlaying) {
			handler.post(refreshRunnable);
		}
	}

	public void onMarkerFocus(MarkerView marker) {
	}

	public void onMarkerMoveLeft(MarkerView marker, int step) {
		// step is in pixel columns, the same unit as startPos and endPos.
		moveMarker(marker, (marker == startMarker ? startPos : endPos) - step);
	}

	public void onMarkerMoveRight(MarkerView marker, int step) {
		moveMarker(marker, (marker == startMarker ? startPos : endPos) + step);
	}

	public void onMarkerCenterKey(MarkerView marker) {
		// The center key toggles the preview like the play button.
		onWaveformReady();
	}

	public void onMarkerKeyReleased() {
	}

	public void onMarkerDown(MarkerView marker, float x) {
		touchStart = x;
		// Example: a drag that starts at x 200 on a marker at column 350 and reaches x 260 asks
		// moveMarker for 410, which is then clamped.
		touchInitialPos = marker == startMarker ? startPos : endPos;
	}

	public void onMarkerMove(MarkerView marker, float x) {
		moveMarker(marker, touchInitialPos + (int) (x - touchStart));
	}

	public void onMarkerUp(MarkerView marker) {
	}

	public void onMarkerRedraw() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic label refresh before the player is released.
		handler.removeCallbacks(timerRunnable);
		if (player != null) {
			player.release();
			player = null;
		}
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

	
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		boolean isCanChangeVolume = false;
		// Volume keys step the music stream by one and consume the event; the back key returns the
		// id and then still passes the event to the base class.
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
		return isCanChangeVolume ? true : super.onKeyDown(aKeyCode, aEvent);
	}

	private void returnToCaller() {
		Intent resultIntent = new Intent();
		// The caller gets back the id it passed, or -1, under the same key.
		resultIntent.putExtra("id",ringtoneId);
		setResult(6, resultIntent);
		finish();
	}
}
