/*
 * Plays ringtones as a bound Android service. Play requests reach PlaybackHandler on a background
 * HandlerThread. It tries four local sources for the ringtone (downloaded, cached, recorded, made)
 * and otherwise streams the URL through either the MP3Player or a CachingMediaPlayer that caches
 * the file as it plays. Progress goes out by setting playState and broadcasting the ringtone with
 * a number: 2 is set when a source starts loading, and 6 on stops, calls, failures and destroy.
 * Listener classes in the package read and write the package-private fields and the static
 * currentRingtone, which holds the most recently requested ringtone.
 */
package com.zaltatro.android.ringtone.playback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.DownloadListener;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.spoledge.aacdecoder.MP3Player;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.File;

public class MediaPlaybackService extends Service implements
		PlaybackController {

	public interface PlaybackDownloadListener extends DownloadListener {
		void onDownloadFinished(String url, Ringtone ringtone);
	}

	/**
	 * Returned from onBind to give clients the PlaybackController; after release in onDestroy,
	 * getService returns null.
	 */
	public static class PlaybackBinder extends Binder {

		PlaybackController service;

		PlaybackBinder(PlaybackController service) {
			this.service = service;
		}

		public PlaybackController getService() {
			return service;
		}

		void release() {
			service = null;
		}
	};

	// 播放
	static Ringtone currentRingtone;

	private IBinder binder = new PlaybackBinder(this);
	CachingMediaPlayer mediaPlayer;

	private MP3Player aacPlayer;
	/**
	 * Set when building the MP3Player throws in onCreate; every stream then goes through
	 * mediaPlayer.
	 */
	private boolean aacUnavailable = false;
	/**
	 * Last ringtone given to mediaPlayer.prepareAsync; BufferingListener compares it with
	 * currentRingtone to spot a newer request.
	 */
	Ringtone preparedRingtone = null;
	/**
	 * Set only while mediaPlayer prepares a URL, and every branch that would start mediaPlayer
	 * skips while it is set; stops, failures in handleMessage and buffering updates clear it.
	 */
	boolean preparing = false;
	/**
	 * Last ringtone given to the MP3Player, checked by StreamCallback.playerMetadata.
	 */
	Ringtone aacPlayingRingtone = null;
	/**
	 * Handles every message on playbackThread whose obj is a non-null Ringtone; the what code is
	 * not checked.
	 */
	class PlaybackHandler extends Handler {
		final MediaPlaybackService service = MediaPlaybackService.this;

		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Ringtone ringtone = (Ringtone) msg.obj;
			if (ringtone != null) {
				Logger.log("mMediaPlayer", "end send DOWNLOAD_PLAY");
				try {
					if (aacPlayer != null)
						aacPlayer.stop();

					// The id is taken from getId(), and every path lookup below is keyed on
					// it.
					currentRingtoneId = ringtone.getId();

					Logger.log("mMediaPlayer", "end send DOWNLOAD_PLAY1");
					Logger.log("mMediaPlayer", "end send DOWNLOAD_PLAY2");
					// Sources are tried in order: downloaded, cached, recorded, made, then
					// network. A source counts only as an existing regular file with non-zero
					// length, and a null path becomes "" so new File does not throw.
					String path = RingtoneDatabase.getLocalPath(
							MediaPlaybackService.this, currentRingtoneId);
					if (path == null) {
						path = "";
					}
					Logger.log("mMediaPlayer", "已下载铃声 path : " + path);

					File file = new File(path);
					if (file != null && file.isFile() && file.length() > 0) {
						// While a URL is preparing, a found local file is not started at all.
						if (!preparing) {
							mediaPlayer.reset();
							onProgress(ringtone, 2);
							playState = 2;
							mediaPlayer.setDataSource(file.getAbsolutePath());
							// A null cache path makes startCacheOverWifi skip, since the file is
							// already local.
							mediaPlayer.setCachePath(null);
							mediaPlayer.prepareAsync();
							preparedRingtone = ringtone;
						}
					} else {
						path = RingtoneDatabase.getLocalPathFromCache(MediaPlaybackService.this,
								currentRingtoneId);
						if (path == null) {
							path = "";
						}

						Logger.log("mMediaPlayer", "已缓存铃声 path : " + path);
						file = new File(path);
						if (file != null && file.isFile() && file.length() > 0) {
							if (!preparing) {
								mediaPlayer.reset();
								onProgress(ringtone,
										2);
								playState = 2;
								mediaPlayer
										.setDataSource(file.getAbsolutePath());
								mediaPlayer.setCachePath(null);
								mediaPlayer.prepareAsync();
								preparedRingtone = ringtone;
							}
						}
						else {
							//录制铃声
							
							path = RingtoneDatabase.getLocalPathFromRecord(MediaPlaybackService.this, currentRingtoneId);
							if (path == null) {
								path = "";
							}
							Logger.log("mMediaPlayer", "录制铃声: " + path);
							file = new File(path);
							if (file != null && file.isFile() && file.length() > 0) {
								if (!preparing) {
									mediaPlayer.reset();
									onProgress(ringtone,
											2);
									playState = 2;
									mediaPlayer
									.setDataSource(file.getAbsolutePath());
									mediaPlayer.setCachePath(null);
									mediaPlayer.prepareAsync();
									preparedRingtone = ringtone;
								}
							} else {

								path = RingtoneDatabase.getLocalPathOfMadeRingtone(MediaPlaybackService.this, currentRingtoneId);
								if (path == null) {
									path = "";
								}
								Logger.log("mMediaPlayer", "制作铃声: " + path);
								file = new File(path);
								if (file != null && file.isFile() && file.length() > 0) {
									if (!preparing) {
										mediaPlayer.reset();
										onProgress(ringtone,
												2);
										playState = 2;
										mediaPlayer
												.setDataSource(file.getAbsolutePath());
										mediaPlayer.setCachePath(null);
										mediaPlayer.prepareAsync();
										preparedRingtone = ringtone;
									}
								} else {
									// Without a network, state 6 is broadcast and a toast is shown
									// instead of streaming.
									if (!NetworkUtil
											.isNetworkAvailable(MediaPlaybackService.this)) {
										onProgress(ringtone,
												6);
										playState = 6;
										NetworkUtil
												.showToast(MediaPlaybackService.this,
														getResources()
																.getString(
																		R.string.ringtone_download_failed));
									} else {
										onProgress(ringtone,
												2);
										playState = 2;

										// aacPlayer is skipped for .wav URLs and for URLs
										// containing "migu" or "zaltatro.com". A match at index 0
										// still counts as absent because the test is <= 0.
										if (!aacUnavailable
												&& !ringtone
														.getUrl()
														.endsWith(".wav")
												&& ringtone.getUrl()
														.indexOf("migu") <= 0
												&& ringtone.getUrl()
														.indexOf("zaltatro.com") <= 0) {
											// The MP3Player gets this ringtone's cache file, the
											// shared callback, the ringtone and the context before
											// playAsync starts the stream.
											File cachePath = new File(
													AppPaths.CACHE_DIR);
											if (!cachePath.exists()
													|| !cachePath.isDirectory()) {
												cachePath.mkdirs();
											}
											File cache = StorageUtils
													.getCacheFile(cachePath, ringtone);

											aacPlayer.setCachePath(cache
													.getAbsolutePath());
											aacPlayer
													.setPlayerCallback(playerCallback);
											aacPlayer.setRingtone(ringtone);
											aacPlayer
													.setContext(MediaPlaybackService.this);
											aacPlayingRingtone = ringtone;
											aacPlayer.playAsync(ringtone
													.getUrl());
										} else {
											// mediaPlayer is set up to cache the URL, then
											// prepared asynchronously with preparing set until
											// BufferingListener or a stop clears it.
											setupCachingPlayer(mediaPlayer,
													ringtone);
											if (!preparing) {
												mediaPlayer.reset();
												mediaPlayer
														.setDataSource(ringtone
																.getUrl());
												mediaPlayer.prepareAsync();
												preparing = true;
												preparedRingtone = ringtone;
											}
										}

									}
								}

							}
						}
					}
				} catch (Exception e) {
					// Any failure clears preparing and broadcasts state 6 for this ringtone via
					// the UI handler.
					preparing = false;
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						public void run() {
							onProgress(ringtone,
									6);
						}
					});

				}
			}

		}
	}

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener = new CallStateListener(this);


	/**
	 * Looper thread for PlaybackHandler, keeping file lookups and player setup off the thread that
	 * calls play.
	 */
	private HandlerThread playbackThread;
	PlaybackHandler playbackHandler;

	/**
	 * Id of the ringtone PlaybackHandler last began to handle.
	 */
	private String currentRingtoneId;
	int playState;

	/**
	 * The what codes of the cache messages that StreamCallback sends to ServiceHandler.
	 */
	static final int cacheSuccessCode = 123;
	static final int cacheFailCode = 456;

	/**
	 * Builds both players, starts the playback thread and registers for call states;
	 * playbackHandler must exist before playRingtone or playImmediately runs.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			aacPlayer = createAacPlayer();
		} catch (Exception e) {
			aacUnavailable = true;
		} catch (Error e) {
			aacUnavailable = true;
		}
		mediaPlayer = createMediaPlayer();

		playbackThread = new HandlerThread(MediaPlaybackService.class.getSimpleName() + "$PlayBackHandler");
		playbackThread.start();
		playbackHandler = new PlaybackHandler(playbackThread.getLooper());

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Stops at once, marks the ringtone current and runs PlayMusicRunnable on the playback thread
	 * after 200 ms; queued what-1 messages are dropped first.
	 */
	@Override
	public void playRingtone(Ringtone ringtone) {
		Logger.log("mMediaPlayer", "playMusic3333333333");
		PlaySongTask.setAction(1);
		playbackHandler.removeMessages(1);

		stopByUser();
		currentRingtone = ringtone;
		playbackHandler.postDelayed(new PlayMusicRunnable(this, ringtone), 200);
	}

	/**
	 * Sets currentRingtone before stopPlayback, so the state-6 broadcast that the stop posts names
	 * this new ringtone; the play message is sent with no delay.
	 */
	public void playImmediately(Ringtone ringtone) {
		currentRingtone = ringtone;
		
		Logger.log("mMediaPlayer", "playMusic333333333300");
		PlaySongTask.setAction(1);
		playbackHandler.removeMessages(1);

		stopPlayback();
		Message message = playbackHandler.obtainMessage();
		message.what = 1;
		message.obj = ringtone;
		playbackHandler.sendMessage(message);

		Logger.log("mMediaPlayer", "playMusic44444444444");
	}

	/**
	 * Stops and resets the players but leaves playState and preparing as they were.
	 */
	@Override
	public void pause() {
		Logger.log("mMediaPlayer", "pause()");
		if (aacPlayer != null) {
			aacPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	@Override
	public int getPlayState() {
		return playState;
	}

	@Override
	public String getCurrentRingtoneId() {
		return currentRingtoneId;
	}

	/**
	 * Stops both players and sets state 6 without broadcasting; exceptions while stopping are
	 * swallowed.
	 */
	public void stopByUser() {
		Logger.log("mMediaPlayer", "user stop()");
		PlaySongTask.setAction(1);
		playState = 6;
		try {
			if (mediaPlayer != null) {
				preparing = false;
				mediaPlayer.stop();
				mediaPlayer.reset();
			}

			if (aacPlayer != null) {
				aacPlayer.stop();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same stop as stopByUser, plus a state-6 broadcast for currentRingtone posted to the UI
	 * handler, skipped while none has been requested.
	 */
	@Override
	public void stopPlayback() {
		Logger.log("mMediaPlayer", "user stop()");
		PlaySongTask.setAction(1);
		playState = 6;
		try {
			if (mediaPlayer != null) {
				
				preparing = false;
				mediaPlayer.stop();
				mediaPlayer.reset();
			}

			if (aacPlayer != null) {
				aacPlayer.stop();
			}
		} catch (Exception e) {

		}
		uiHandler.post(new Runnable() {
			public void run() {
				if (currentRingtone != null) {

					onProgress(currentRingtone, 6);
				}
			}
		});

	}

	/**
	 * Stops call listening, drops queued play messages, quits the playback looper and waits up to
	 * 500 ms, detaches the binder, then releases mediaPlayer and stops the MP3Player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.log("mMediaPlayer", "onDestroy()");
		playState = 6;

		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
		}

		if (playbackHandler != null) {
			playbackHandler.removeMessages(1);
			playbackHandler = null;
		}
		if (playbackThread != null) {
			playbackThread.getLooper().quit();
			try {
				playbackThread.join(500);
			} catch (InterruptedException e) {
			}
		}
		((PlaybackBinder) binder).release();

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (aacPlayer != null) {
			aacPlayer.stop();
			aacPlayer = null;
		}

		binder = null;
	}

	/**
	 * Stores the state in the ringtone's play state and broadcasts the whole ringtone as a
	 * Serializable extra. Failures are ignored.
	 */
	void onProgress(Ringtone ringtone, int playState) {
		try {
			ringtone.setPlayState(playState);
			Intent intent = new Intent("com.zaltatro.android.ringtone.load_play");
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.zaltatro.android.ringtone.play_state", ringtone);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Bound to the looper of the thread that constructs the service; runs posted Runnables and
	 * handles cache and what-2 messages.
	 */
	public Handler uiHandler = new ServiceHandler(this);
	/**
	 * One callback shared by the MP3Player and mediaPlayer's cache download.
	 */
	private PlayerCallback playerCallback = new StreamCallback(this);

	public MP3Player createAacPlayer() {
		Logger.log("mMediaPlayer1", "使用系统的OpenCore");

		uiHandler.post(new NoOpRunnable(this));

		MP3Player aacPlayer = new MP3Player(playerCallback);
		Logger.log("mMediaPlayer", "实例化");
		return aacPlayer;
	}

	/**
	 * Points mediaPlayer's cache at this ringtone's file under the cache directory, creating the
	 * directory if needed, and sets the shared callback; a null player is ignored.
	 */
	public void setupCachingPlayer(CachingMediaPlayer mediaPlayer,
			Ringtone ringtone) {
		if (mediaPlayer != null) {
			File cachePath = new File(AppPaths.CACHE_DIR);
			if (!cachePath.exists() || !cachePath.isDirectory()) {
				cachePath.mkdirs();
			}
			File cache = StorageUtils.getCacheFile(cachePath, ringtone);

			mediaPlayer.setRingtone(ringtone);

			mediaPlayer.setCachePath(cache.getAbsolutePath());
			mediaPlayer.setPlayerCallback(playerCallback);
		}
	}

	/**
	 * Non-looping player whose error, completion, prepared and buffering listeners each hold this
	 * service so they can update its state.
	 */
	public CachingMediaPlayer createMediaPlayer() {
		Logger.log("mMediaPlayer1", "使用系统的MediaPlay");
		CachingMediaPlayer mediaPlayer = new CachingMediaPlayer();
		mediaPlayer.setLooping(false);
		mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this,
				mediaPlayer));
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(
				this));

		mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this,
				mediaPlayer));
		mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
		return mediaPlayer;
	}

}
