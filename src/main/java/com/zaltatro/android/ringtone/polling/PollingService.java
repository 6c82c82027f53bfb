/*
 * Service that polls through RingtoneMusicData and turns results into notifications. onCreate
 * starts a dedicated HandlerThread whose handler runs each poll, and each onStart queues exactly
 * one poll, dropping any poll still pending. A poll reads the cookie and stored versions from
 * preferences, calls loadPullMsg off the main thread, and hands a non-null result to
 * resultHandler. resultHandler runs on the main thread and calls back into showNotification.
 * Network and parse failures are swallowed, so a failed poll simply waits for the next start.
 */
package com.zaltatro.android.ringtone.polling;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.KGPackRingtoneActivity;
import com.zaltatro.android.ringtone.activity.KGTopicRingtoneActivity;
import com.zaltatro.android.ringtone.data.RingtoneMusicData;
import com.zaltatro.android.ringtone.model.TopicInfo;
import com.zaltatro.android.ringtone.model.TrackInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class PollingService extends Service {
	protected PollingWorkerHandler pollHandler;
	protected HandlerThread pollThread;
	private final int pollMessageId = 1;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Preference key under which the last poll's message version is stored and passed back as the
	 * cookie.
	 */
	String cookieKey = "cookiesx";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		pollThread = new HandlerThread("poll thread");
		pollThread.start();
		pollHandler = new PollingWorkerHandler(pollThread.getLooper());
		initNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Removing pending poll messages first means repeated starts, such as alarm ticks arriving
		// while a poll is queued, merge into a single queued poll; a poll already running is not
		// interrupted.
		pollHandler.removeMessages(pollMessageId);
		pollHandler.sendEmptyMessage(pollMessageId);
	}

	/**
	 * Runs on pollThread, so the network call in loadPullMsg stays off the main thread.
	 */
	public class PollingWorkerHandler extends Handler {
		public PollingWorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RingtoneMusicData mRingtoneMusicData = new RingtoneMusicData();
			// Defaults to "cookie" before any poll has stored a message version; the version keys
			// default to empty.
			String cookieStr = NetworkUtil.getPref(MyApplication.playDownKey,
					PollingService.this, cookieKey, "cookie");
			String slot1Version = NetworkUtil.getPref(MyApplication.playDownKey,
					PollingService.this, MyApplication.slot1VersionKey, "");
			String slot2Version = NetworkUtil.getPref(MyApplication.playDownKey,
					PollingService.this, MyApplication.slot2VersionKey, "");
			String slot3Version = NetworkUtil.getPref(MyApplication.playDownKey,
					PollingService.this, MyApplication.slot3VersionKey, "");
			String categoryVersion = NetworkUtil.getPref(MyApplication.playDownKey,
					PollingService.this, MyApplication.categoryVersionKey, "");// 频道
			try {
				TrackInfo result = mRingtoneMusicData.loadPullMsg(
						getApplicationContext(), cookieStr, categoryVersion, slot1Version, slot2Version,
						slot3Version);
				// A null result sends nothing, so no preference or notification changes.
				if (result != null) {
					Message message = resultHandler.obtainMessage();
					message.what = PollingResultHandler.MSG_HANDLE_RINGTONE;
					message.obj = result;
					resultHandler.sendMessage(message);
				}
			} catch (ConnectTimeoutException timeoutException) {

			} catch (IOException | JSONException e) {

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the poll thread; any messages still queued are dropped.
		if (pollHandler != null) {
			pollHandler.getLooper().quit();
		}
	}

	/**
	 * Created during construction, so it binds to the looper of the thread that constructs the
	 * service, the main thread, and showNotification runs there.
	 */
	private Handler resultHandler = new PollingResultHandler(this);

	/**
	 * 初始化通知栏
	 */
	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// One Notification object is reused for every message; its when, ticker and content are
		// overwritten on each call.
		notification = new Notification();
		notification.icon = R.drawable.kugou_app_icon;
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * 显示通知栏
	 */
	final void showNotification(int index, TopicInfo info) {
		String title = info.getDisplay();
		String message = info.getTitle();
		// when is set to now, so each shown message gets a fresh timestamp.
		notification.when = System.currentTimeMillis();
		Intent intent = null;
		// Message type 1 opens the topic screen and 2 the pack screen. Any other value shows no
		// notification.
		switch (info.getMsgType()) {
		case 1:
			intent = new Intent(PollingService.this,
					KGTopicRingtoneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("com.zaltatro.android.ringtone.polling.PollingService");
			// getContent must hold an integer topic id, or parseInt throws
			// NumberFormatException.
			intent.putExtra("topicid",
					Integer.parseInt(info.getContent()));
			intent.putExtra("name", info.getTopicTitle());
			intent.putExtra("bannerUrl",
					info.getTopicPhotoUrl());
			intent.putExtra("isFromPush", true);
			MobclickAgent.onEvent(PollingService.this, "push_open_count",
					info.getTopicTitle());
			break;
		case 2:
			intent = new Intent(PollingService.this,
					KGPackRingtoneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("com.zaltatro.android.ringtone.polling.PollingService");
			intent.putExtra("topicid",
					Integer.parseInt(info.getContent()));
			intent.putExtra("name",
					info.getTopicTitle());
			intent.putExtra("bannerUrl",
					info.getTopicPhotoUrl());
			intent.putExtra("isFromPush", true);
			MobclickAgent.onEvent(PollingService.this, "push_open_Pack_count",
					info.getTopicTitle());
			break;
		default:
			return;
		}
		// The message's index is the request code and the notification id, so each message keeps
		// its own notification and intent extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				PollingService.this, index, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The ticker shows the topic title, the same text as the notification body.
		notification.tickerText = message;
		notification.setLatestEventInfo(PollingService.this, title, message,
				pendingIntent);
		notificationManager.notify(index, notification);
	}
}
