/*
 * Circular cutter: plays a local audio file on a round progress view whose angles 0..360 span the
 * track's duration, and saves the marked span as a made ringtone. onCreate reads the id, path and
 * duration from the intent, and loadTrackInfo reads the title and starts AudioPrepareThread and
 * AudioLoadThread. startPlayback turns the start and end angles into byte offsets through
 * timeConverter and plays that slice, while ProgressTask, run every 10 ms by progressTimer, either
 * advances the current angle or extends the end angle. saveRingtone checks storage, picks a free
 * name with buildUniqueFilename and starts MakeMusicSaveThread; finishSaving then discards tiny
 * output or records the file. buildUniqueFilename and addToMediaStore are static and are also
 * called by MakeActivity.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;
import com.zaltatro.android.ringtone.audio.MusicInfoLoader;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.dialog.AboutDialog;
import com.zaltatro.android.ringtone.dialog.AskDialog;
import com.zaltatro.android.ringtone.dialog.RingSettingDialog;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.DateUtil;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.zaltatro.android.ringtone.widget.MakeMusicProgress;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class MakeMusicActiviy extends BaseUmengActivity {
	

	private int ringtoneId;

	Button firstListenButton;
	Button listenButton;
	Button saveButton;
	MakeMusicProgress progressView;
	TextView cutTimeText;
	/**
	 * ProgressTask cancels itself once this is false, and stopPlayback and onDestroy clear it.
	 */
	boolean isPlaying = false; //判断是否在播放
	/**
	 * Track length in milliseconds, 0 when the intent has none; with 0, startPlayback schedules no
	 * progress task.
	 */
	int duration = 0;
	File sourceFile; // 文件
	private String extension; // 媒体的后缀
 	AskDialog progressDialog;
	public String filePath; //本地音乐文件存储的位置
	String sourceTitle;
	private String sourceArtist;
	MediaPlayer player;
	private String timestamp = DateUtil.getCurrentTime().replace(" ", "").replace("-", "").replace(":", ""); 
	private Timer progressTimer;
	private long playStartTime;
	/**
	 * Converts an angle of the progress view to a byte offset in the source file.
	 */
	AudioFileFactory timeConverter;
	/**
	 * Angle at which the current playback began; ProgressTask adds the angle of the elapsed time
	 * to it.
	 */
	float savedProgress = 0f; // 进度条默认进度
	/**
	 * In UTC, a millisecond count formats as 1970-01-01 plus the elapsed time, and ProgressTask
	 * keeps only the characters from index 14 on, which is "mm:ss".
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	ProgressBar loadingBar;//初始化的加载条
	
	private View.OnClickListener clickListener = new MakeMusicClickListener(this);	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ringtoneId = getIntent().getIntExtra("id", -1);
		filePath = getIntent().getData().getPath();
		duration=getIntent().getIntExtra("duration",0);
		setContentView(R.layout.make_music_layout);
		initViews();
	}

	private void initViews() {

		this.progressTimer = new Timer();
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		setTitleClickable(false);
		progressView = (MakeMusicProgress) findViewById(R.id.music_run_progressBar);
		this.loadingBar = (ProgressBar) findViewById(R.id.ringtone_page_refreshing_img);
		this.firstListenButton = (Button) findViewById(R.id.music_first_listener);
		//首先禁用试听的按钮
		this.firstListenButton.setEnabled(false);
		this.listenButton = (Button) findViewById(R.id.music_listener);
		this.cutTimeText = (TextView) findViewById(R.id.show_cut_time);
		this.saveButton = (Button) findViewById(R.id.music_save);
		this.firstListenButton.setOnClickListener(clickListener);
		this.listenButton.setOnClickListener(clickListener);
		this.backButton.setOnClickListener(clickListener);
		this.saveButton.setOnClickListener(clickListener);
		// Records an analytics event for entering this screen.
		MobclickAgent.onEvent(this, "go_to_make_music");
		loadTrackInfo();
	}
	

	public Button getListenButton() {
		return listenButton;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public Button getFirstListenButton() {
		return firstListenButton;
	}

	public int getDuration() {
		return duration;
	}

	final void confirmExit() {
		// The AskDialog reports its buttons to clickListener, so the answer is handled there
		// rather than here.
		if (this.progressView.isPaused()) {
			progressDialog = new AskDialog(this,
					this.clickListener, R.string.make_is_give_up);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		} else {
			 finish();
		}
	}
	
	final void stopListening() {
		listenButton.setText(R.string.music_listener);
		if (player != null && player.isPlaying()) { 
			// After stop the player needs a new data source and prepare, which startPlayback
			// always does; the current angle is kept so the next run resumes from it.
			player.stop();
			isPlaying = false;
			savedProgress = this.progressView.getCurrentAngle();
		}
	}

	// 保存铃声的操作，需要判断sdcard的大小和是否存在.
	void saveRingtone(String title, Boolean isSetMyRingtone) {
		if (!StorageUtils.hasSdcard()) {
			NetworkUtil.showToast(this.getBaseContext(), getResources().getString(
					R.string.no_sdcard));
			return;
		}
		
		if (!StorageUtils.hasFreeSpace()) {
			NetworkUtil.showToast(this.getBaseContext(), getResources().getString(
					R.string.no_size));
			return;
		}
		// Month, minute and second of the current time, the same tail format as MakeActivity.
		SimpleDateFormat format = new SimpleDateFormat("MMmmss");
		String tailString = format.format(Long.valueOf(System
				.currentTimeMillis())); 
		// 检查唯一的文件名,服务于自己制作的铃声.
		String outPath = buildUniqueFilename(title, extension,
				tailString);
		if (outPath == null) {
			showErrorMessage(new Exception(), R.string.no_unique_filename);
			return;
		}
		// 开启线程去保存铃声
		new MakeMusicSaveThread(this, outPath, title,
				isSetMyRingtone, tailString).start();
	}

	/**
	 * Tries at most 100 names in the ringtone folder: title_tail.ext first, then title_1_tail.ext
	 * up to title_99_tail.ext. A name counts as free when opening it read-only throws, as for a
	 * missing file. For "Song", tail "034207" and ".mp3", the first try is "Song_034207.mp3".
	 * Returns null when all 100 exist.
	 */
	static String buildUniqueFilename(CharSequence title, String extension,
			String mailString) {
		int i = 0;
		// 创建唯一的文件名称.
		File root = new File(AppPaths.RINGTONE_DIR);
		root.mkdirs();
		String trimTitle = "";
		for (int j = 0; j < title.length(); j++) {
			trimTitle += title.charAt(j);
		}
		while (i < 100) {
			String outPath;
			if (i > 0)
				outPath = root.getAbsolutePath() + "/" + trimTitle + "_" + i
						+ "_" + mailString + extension;
			else
				outPath = root.getAbsolutePath() + "/" + trimTitle + "_"
						+ mailString + extension;
			try {
				RandomAccessFile file = new RandomAccessFile(new File(outPath),
						"r");
			} catch (Exception e) {
				return outPath;
			}
			i++;
		}
		return null;
	}

	final void finishSaving(String title, String outPath, File outFile,
			Boolean recordRingATime, String tailString) {
		// Output of 512 bytes or less is deleted and reported as too small, whatever the caller
		// asked for.
		if (outFile.length() <= 512) {
			outFile.delete();
			new AboutDialog(this, getResources().getString(
					R.string.too_small_error), getResources().getString(
					R.string.alert_title_failure)).show();
		} else if (recordRingATime) {
			Ringtone mRingtone = NetworkUtil.createRingtone(
					outPath, title, tailString);
			int nRet = RingtoneDatabase.updateMadeRingtone(this, mRingtone,
					(int) outFile.length(), 1);
			// A row is stored only when updateMadeRingtone finds no match, so saving the same file
			// again adds no duplicate.
			if (nRet == 0) {
				RingtoneDatabase.insertMadeRingtone(this, mRingtone,
						(int) outFile.length(), 1);
			}
			MobclickAgent.onEvent(this, "save_make_ringtong_count");
			addToMediaStore(this, outPath, title);//添加到系统的媒体库供闹钟等选择
			NetworkUtil.showToast(this.getBaseContext(), getResources()
					.getString(R.string.save_success_message));
			finish();
		} else {  
			Ringtone mRingtone = NetworkUtil.createRingtone(
					outPath, title, tailString);
			new RingSettingDialog(MakeMusicActiviy.this,
					mRingtone, this.handler, "").show();
		}
	}


	/**
	 * 将铃声添加到系统媒体库.
	 */
	static void addToMediaStore(Context context, String fullPath, String title) {
		// An empty or null path does nothing.
		if (!TextUtils.isEmpty(fullPath)) {
			File file = new File(fullPath); 
			ContentValues values = new ContentValues(); 
			values.put(MediaStore.MediaColumns.DATA,
					file.getAbsolutePath()); 
			values.put(MediaStore.MediaColumns.TITLE, title); 
			values.put(MediaStore.MediaColumns.TITLE, title); 
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*"); 
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);
			
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath()); 
			long mediaId = RingtoneDatabase.getMediaIdByPath(context, file.getAbsolutePath());
			// Inserts only when no media row with this path was found, so the file is not added
			// twice.
			if (mediaId <= 0) {
				context.getContentResolver().insert(uri, values);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isPlaying = false;
		// Cancelling the timer also stops any ProgressTask still scheduled on it.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (player != null) {
			player.release();
		}
		player = null;
	}

	private void loadTrackInfo() {

		sourceFile = new File(filePath);
		// Kept for saveRingtone, which gives the new file the same extension.
		extension = getFileExtension(filePath);
		MusicInfoLoader loadInfo = new MusicInfoLoader(this, filePath);
		sourceTitle = loadInfo.title;
		sourceArtist = loadInfo.artist;
		loadingBar.setVisibility(View.VISIBLE);//显示正在加载中的圆环
		titleText.setText(sourceTitle);
		// 开启线程加载音频
		AudioPrepareThread prepareThread = new AudioPrepareThread(this);
		prepareThread.start();
		AudioLoadThread loadThread = new AudioLoadThread(this);
		loadThread.start();

		titleText.requestFocus();
	}

	private String getFileExtension(String originalPath) {
		// For "/music/song.mp3" this returns ".mp3"; a path without a dot makes substring throw,
		// and the fallback string is returned.
		String extension = "不支持";
		try {
			extension = originalPath.substring(originalPath.lastIndexOf('.'), originalPath.length());
		} catch (Exception e) {
		}
		return extension;
	}

	void handleError(CharSequence title, CharSequence aLabelName,
			Exception exception) {
		showResult(exception, aLabelName);
	}

	private void showResult(Exception e, CharSequence aLabelName) {
		CharSequence finalMessage = aLabelName;
		CharSequence title;
		// With an exception, the message and stack trace are logged, the failure title is used and
		// the result is set to cancelled; without one, the success title is used.
		if (e != null) {
			Logger.error("Ringdroid", "Error: " + finalMessage);
			Logger.error("Ringdroid", stackTraceToString(e));
			title = getResources().getText(R.string.alert_title_failure);
			setResult(RESULT_CANCELED, new Intent());
		} else {
			Logger.debug("Ringdroid", "Success: " + finalMessage);
			title = getResources().getText(R.string.alert_title_success);
		}
		new AboutDialog(this, aLabelName, title).show();
	}

	private void showErrorMessage(Exception exception, int aLabelRes) {
		showResult(exception, getResources().getText(aLabelRes));
	}

	private String stackTraceToString(Exception exception) {
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		exception.printStackTrace(new PrintWriter(writer, true));
		String theStackTrace = writer.toString();
		return theStackTrace;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 暂停正在播放的铃声
		if (PlaybackController2.getState() == 1) {
			PlaybackController2.pause();
		}
	}

	/** 开始试听播放 **/
	final synchronized void startPlayback() {
		FileInputStream fis = null;//输入流

		// Nothing happens until the prepare thread has created player.
		if (player != null) {
			try {
				float startonePixels = 0.0f; // 默认的开始进度
				float endoPixels = 360.0f; // 默认的结束进度
				// If we are at end of file, start over.
				if (this.progressView.isPlaying()) {
					if (this.progressView.getCurrentAngle() >= this.progressView.getEndAngle()) {
						this.progressView.resetToStart();
						startonePixels = progressView.getStartAngle();
						this.savedProgress = startonePixels;
					} else if (this.progressView.isStartMarked()) {
						startonePixels = this.progressView.getStartAngle();
						this.progressView.setStartMarked(false);
						this.savedProgress = startonePixels;
					} else {
						startonePixels = this.progressView.getCurrentAngle();
						this.savedProgress = startonePixels;
					}
				} else {
					startonePixels = this.progressView.getStartAngle();
				}
				endoPixels = this.progressView.getEndAngle();
				
				// An end angle of 0 means no end is set, so the whole rest of the track plays.
				if(endoPixels == 0){
					endoPixels= 360f;  //没有结束位置时播放到末尾
				}

				int endTime = this.timeConverter.toByteOffset(endoPixels);
				int startTime = this.timeConverter.toByteOffset(startonePixels);
				try {
					this.player.reset(); // 如果播放了.那么就先调用reset
					this.player.setAudioStreamType(AudioManager.STREAM_MUSIC); //

					// 分两步操作.第一步,FIS去读取流.
					fis = new FileInputStream(sourceFile.getAbsolutePath());

					// 第二部将seek到的 开始位置 和结束位置都 set进去
					this.player.setDataSource(fis.getFD(), startTime, endTime- startTime);
					player.prepare();
				} catch (Exception e) {
					// 如果上面的异常抛出了,就直接用文件路径重新设置player.
					player.reset();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(sourceFile.getAbsolutePath());
					player.prepare();
				}
				this.player.setOnCompletionListener(new PlaybackCompletionListener(this));
				this.isPlaying = true;
				// The timer runs the progress task every 10 ms only when the duration is known;
				// playStartTime is set again after start so elapsed time counts from the actual
				// start.
				if(duration > 0){
					this.playStartTime = System.currentTimeMillis();
					this.progressTimer.schedule(new MakeMusicActiviy.ProgressTask(), 0, 10); //每10ms更新一次进度
				}
				player.start();
				this.playStartTime = System.currentTimeMillis();

				updateButtons();
				
				fis.close();
				fis = null;
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMessage(e, R.string.play_error);
			}
		}
	}

	/**
	 * 点击试听和暂停播放之后 改变文字
	 */
	private void updateButtons() {
		// Three cases: stopped with the progress view reporting isPlaying, which resets the text
		// and moves the current angle to the end; playing, which switches the first button's text;
		// or otherwise idleMessage to the handler.
		if (this.progressView.isPlaying() && !isPlaying) {
			listenButton.setText(R.string.music_listener);
			savedProgress = this.progressView.getStartAngle();
			progressView.setCurrentAngle(this.progressView.getEndAngle());
		} else if (isPlaying) {
			firstListenButton.setText(R.string.music_off);
		} else{
			handler.sendEmptyMessage(idleMessage);
		}
	}

	final synchronized void stopPlayback() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
		isPlaying = false;
		updateButtons();
	}

	/**
	 * Runs on the timer thread. The angle reached is savedProgress plus elapsed/duration*360,
	 * rounded to four decimal places: with a 200000 ms track, 5000 ms after starting at 90 degrees
	 * it is 99 degrees.
	 */
	private class ProgressTask extends TimerTask { //计时
		@Override
		public void run() {
			if (isPlaying) { 
				float millSecond = System.currentTimeMillis() - playStartTime;

				BigDecimal currentDuration = new BigDecimal(millSecond).divide(new BigDecimal(duration),  
						4, RoundingMode.HALF_UP).multiply(new BigDecimal(360));
				float theProgress = savedProgress + currentDuration.floatValue();
				// 参数值说明：num普通数字(包括正实数和负实数); precision精度（如4是精度为0.0001）;
				// RoundingMode.HALF_UP(四舍五入);
				if (progressView.isPlaying()) {
					if (theProgress <= progressView.getEndAngle()) {
						progressView.setCurrentAngle(theProgress);
					}
				} else {
					if (theProgress > progressView.getEndAngle() && theProgress <= 360f) {
						progressView.setEndAngle(theProgress);
						int endTime = progressView.getEndTimeSeconds();
						Message message = handler.obtainMessage(completeMessage, Integer.valueOf(endTime));
						handler.sendMessage(message);
					}
				}

				BigDecimal yzShare = new BigDecimal(duration); 
				BigDecimal durationViewValue = null;
				if (progressView.isPlaying()) {
					// The label time is duration * angle/360: 99 degrees of 200000 ms is 55000 ms,
					// which formats as "00:55".
					durationViewValue = yzShare.multiply(new BigDecimal(progressView
									.getCurrentAngle()).divide(new BigDecimal(360), 4, RoundingMode.HALF_UP));
					String currentSeq = timeFormat.format(durationViewValue);
					progressView.setCurrentTimeText(currentSeq.substring(14));
				} else { 
					durationViewValue = yzShare.multiply(new BigDecimal(
							progressView.getEndAngle()).divide(new BigDecimal(360),
							4, RoundingMode.HALF_UP));
					String currentSeq = timeFormat.format(durationViewValue);
					progressView.setEndTimeText(currentSeq.substring(14));
				}
			} else {
				// Ends this task once playback stops, so a new one is scheduled on the next start.
				this.cancel();
			}
		}
	}
	
	
	private final int updateMessage = 1;
	/**
	 * completeMessage carries the end time in seconds as its object; idleMessage is sent by
	 * updateButtons when nothing is playing.
	 */
	private final int completeMessage = 2;
	private final int saveMessage = 3;
	public final int idleMessage = 4;
	public Handler handler = new MakeMusicHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = localAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		boolean ret = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			ret = true;
			localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					++currentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			ret = true;
			localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					--currentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			switch (keyCode) {
			// Back is consumed and goes through confirmExit, which may ask before closing.
			case KeyEvent.KEYCODE_BACK:
				confirmExit();
				ret = true;
				break;
			default:
				break;
			}
			break;
		}
		return ret ? true : super.onKeyDown(keyCode, event);
	}
}
