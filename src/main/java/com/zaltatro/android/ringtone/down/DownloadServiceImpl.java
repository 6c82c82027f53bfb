/*
 * Bound service that runs ringtone downloads one at a time on a worker thread. enqueue and the
 * worker loop share queue as a monitor: enqueue appends and notifies, and the loop waits, takes
 * the head, sets currentTask, then either moves a file already present at the cached local path
 * into the ringtone folder or hands the task to an HttpDownloadTask. progressMap caches status and
 * percent for getProgress and is written by enqueue, the loop and the listener callbacks. A task
 * named "quit" ends the loop, and onDestroy queues one before stopping the thread.
 */
package com.zaltatro.android.ringtone.down;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Paging;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.RingToneConstant;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadServiceImpl extends Service implements
		DownloadServiceApi {
	/**
	 * Shared by every HttpDownloadTask the loop creates; its callbacks clear currentTask and write
	 * progressMap and the database.
	 */
	public DownloadListener listener = new ServiceDownloadListener(this);

	private IBinder binder = new DownloadBinder(this);
	/**
	 * Keyed by task name. Each Paging holds the percent and a status code: 0 nothing recorded,
	 * 1 queued or downloading, 2 partly downloaded, 3 finished, 4 failed.
	 */
	private Map progressMap = new HashMap();

	/**
	 * Every access to this list here happens inside synchronized(queue), and the worker waits on
	 * the same monitor.
	 */
	List queue;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it, such as failure toasts
	 * and the state thread start, run on the main looper.
	 */
	Handler mainHandler;
	private HandlerThread workerThread;
	private DownloadHandler workerHandler;
	/**
	 * Set by the worker loop and cleared by the listener's finish, pause and fail callbacks;
	 * enqueue, cancel and cancelAll set its state to 1.
	 */
	DownloadTask currentTask;
	/**
	 * Tasks displaced by a newer enqueue; the listener's onFinished resumes the most recently
	 * added one.
	 */
	List pausedTasks;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		queue = new ArrayList();
		pausedTasks = new ArrayList();

		workerThread = new HandlerThread(DownloadServiceImpl.class
				.getSimpleName() + "$DownloadHandler");
		workerThread.start();
		workerHandler = new DownloadHandler(workerThread.getLooper());
		// This single message starts handleMessage, which stays in its loop until quit, so the
		// worker thread runs the download loop for the service's life.
		workerHandler.sendEmptyMessage(0);
		mainHandler = new Handler();
	}

	/**
	 * 队列里方法
	 * 
	 * @param task
	 */
	@Override
	public void enqueue(DownloadTask task) {
		if (currentTask != null) {// 如果有下载就先暂停下载，并发送广播更新界面
			currentTask.setState(1);// 暂停状态
			pausedTasks.add(currentTask);
			// Drops the first parked task that shares the new task's name so it is not also
			// resumed later; when the new name equals the current task's, the task just parked is
			// the one removed.
			for (Iterator it = pausedTasks.iterator(); it.hasNext();) {
				DownloadTask task1 = (DownloadTask) it.next();
				if (task1.getName().equals(task.getName())) {
					pausedTasks.remove(task1);
					break;
				}
			}

			Logger.log("test", "如果有下载就先暂停下载，并发送广播更新界面");
		}
		synchronized (queue) {
			// Re-requesting the running task undoes the state 1 set above and queues nothing.
			if (currentTask != null
					&& currentTask.getName().equals(task.getName())) {
				currentTask.setState(0);
			} else {
				// A new name starts at status 1 with percent 0; an existing entry keeps its
				// percent and only its status becomes 1.
				if (!progressMap.containsKey(task.getName())) {
					updateProgress(task.getName(), 1,
							0);
				} else {
					((Paging) progressMap.get(task.getName()))
							.setStatus(1);
				}
				Intent intent = new Intent("com.zaltatro.android.music.listchanged");
				sendBroadcast(intent);
				queue.add(task);
				// Wakes the worker blocked in queue.wait().
				queue.notify();

			}
		}
	}

	/**
	 * Puts a new Paging in place of the old one instead of changing it, so a caller holding an
	 * earlier Paging sees no later update.
	 */
	final void updateProgress(String name, int status, int progress) {
		Paging paging = new Paging();
		paging.setPercent(progress);
		paging.setStatus(status);
		progressMap.put(name, paging);
	}

	/**
	 * On a cache miss the database percent is read once and cached. At 100 or more it becomes
	 * status 3 at 100. From 0 to 99 it becomes status 2, so 45 gives status 2 with percent 45. A
	 * negative percent gives status 0 at 0.
	 */
	@Override
	public Paging getProgress(String name) {

		if (progressMap.containsKey(name)) {
			return (Paging) progressMap.get(name);

		} else {
			int progess = RingtoneDatabase
					.getDownloadPercent(DownloadServiceImpl.this,
							name);
			Logger.log("test", "progress = " + progess);
			if (progess >= 100) {

				updateProgress(name, 3, 100);
			} else if (progess >= 0) {
				updateProgress(name, 2, progess);

			} else {
				updateProgress(name, 0, 0);
			}
			return ((Paging) progressMap.get(name));
		}
	}

	/**
	 * Marks the current task with state 1 and clears every pending task; tasks in pausedTasks are
	 * left as they are.
	 */
	public void cancelAll() {
		synchronized (queue) {
			if (currentTask != null) {

				currentTask.setState(1);// cancel
			}
			queue.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAll();
		DownloadTask quit = new DownloadTask();
		quit.setName("quit");
		// Through enqueue this also notifies a worker waiting on queue, which pulls quit and
		// leaves its loop.
		enqueue(quit);

		synchronized (queue) {
			if (workerHandler != null) {
				workerHandler.removeMessages(0);
			}

			if (workerThread != null) {
				workerThread.getLooper().quit();
				try {
					// Waits at most 500 ms for the worker to end; an interrupt just ends the wait
					// early.
					workerThread.join(500);

				} catch (InterruptedException e) {
				}
			}
		}

		workerHandler = null;
		((DownloadBinder) binder).release();
		// The binder's service reference was released just above, so a client still holding the
		// binder gets null from getService.
		binder = null;
		currentTask = null;
	}

	private class DownloadHandler extends Handler {
		public DownloadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs until a task named quit arrives; each pass handles one task.
			do {
				DownloadTask task = null;

				synchronized (queue) {
					// The loop re-checks the size after each wake; an interrupt is printed and
					// waiting resumes.
					while (queue.size() == 0) {
						try {
							queue.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					task = (DownloadTask) queue.remove(0);

					// This break leaves the do-while, not just the synchronized block, so control
					// reaches the quit log.
					if (task.getName().equals("quit")) {
						break;

					} else {
						currentTask = task;
					}
				}

				Ringtone ringtone = task.getRingtone();
				// getId() is the key for history, song and progress lookups throughout this
				// loop.
				String path = RingtoneDatabase.getLocalPathFromCache(
						DownloadServiceImpl.this, ringtone.getId());// 本地路径缓存
				File file = new File(path);
				// A file already exists at the path cached for this ringtone id, so nothing is
				// downloaded: the file is moved into RINGTONE_DIR and recorded with status 3 at
				// 100, as for a finished download.
				if (file.exists()) {// 文件已经存在
					File fileName = new File(RingToneConstant.RINGTONE_DIR);
					if (!fileName.exists() || !fileName.isDirectory()) {
						fileName.mkdirs();// 创建目录
					}
					// 删除下载缓存
					File otherFile = new File(
							RingtoneDatabase.getSongPath(
									DownloadServiceImpl.this, ringtone.getId()));
					if (otherFile.exists()) {
						otherFile.delete();
					}
					File newFile = StorageUtils.getRingtoneFile(fileName,ringtone);

					Ringtone defaultRingtone = RingtoneDatabase
							.getSongByPath(DownloadServiceImpl.this,
									newFile.getAbsolutePath());
					// Only another ringtone id owning the target path triggers the alternate file
					// name; this ringtone's own record does not.
					if (defaultRingtone != null
							&& !TextUtils.equals(defaultRingtone.getId(),
									task.getRingtone().getId())) {
						// 如果已经存在了一个相同名字的文件，
						newFile = StorageUtils
								.getAlternateRingtoneFile(fileName,ringtone);
						ringtone.setPath(newFile.getAbsolutePath());

						Logger.log("DownloadService",
								"file.exists() getRingtoneByPath!= null newFile ="
										+ newFile.getAbsolutePath());

					}

					Logger.log("DownloadService", "newFile =" + newFile.getAbsolutePath());
					file.renameTo(newFile);// 重命名
					// getPath holds the final file path from here on.
					ringtone.setPath(newFile.getAbsolutePath());

					updateProgress(task.getName(), 3, 100);// 下载完成

					// The download record is updated, or inserted when none exists yet.
					if (RingtoneDatabase.updateSong(
							DownloadServiceImpl.this, ringtone,
							(int) ringtone.getSize(), 1) == 0) {
						RingtoneDatabase.insertSong(
								DownloadServiceImpl.this, ringtone,
								(int) ringtone.getSize(), 1);
					}
					RingtoneDatabase.deleteCacheBySongId(
							DownloadServiceImpl.this, ringtone.getId());
					RingtonePrefs.incrementMineNum(DownloadServiceImpl.this,1);
					Intent intent = new Intent(
							"com.zaltatro.android.music.listchanged");
					sendBroadcast(intent);
					// The service listener's onFinished also clears currentTask, adds the file to
					// the media store and resumes a parked task; the task's own listener, if any,
					// gets the same call.
					listener.onFinished(ringtone, (int) newFile.length());
					if (task != null && task.getListener() != null) {
						task.getListener().onFinished(ringtone, (int) newFile.length());
					}

					// setDownloadState carries the download state in load_down broadcasts: 8 when a
					// download starts, 11 when finished or paused, 12 on failure.
					if (ringtone.getOrder() != 1 && ringtone != null) {
						ringtone.setDownloadState(11);
						Intent intent1 = new Intent(
								"com.zaltatro.android.ringtone.load_down");
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.zaltatro.android.ringtone.down_state",
								ringtone);
						intent1.putExtras(bundle);
						sendBroadcast(intent1);

					}
				} else {

					// Announces the start with state 8 and writes a record with size -1 and status
					// 0 before the download begins.
					if (task.getRingtone() != null) {
						task.getRingtone().setDownloadState(8);
						Intent intent1 = new Intent(
								"com.zaltatro.android.ringtone.load_down");
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.zaltatro.android.ringtone.down_state",
								task.getRingtone());
						intent1.putExtras(bundle);
						sendBroadcast(intent1);

						if (RingtoneDatabase.updateSong(
								DownloadServiceImpl.this, ringtone, -1,
								0) == 0) {

							RingtoneDatabase.insertSong(
									DownloadServiceImpl.this, ringtone, -1,
									0);
						}

					}
					Logger.log("DownloadService",
							"   !file.exists()  task.getRingtone().setFilePath"
									+ task.getRingtone().getPath());

					File newFile = StorageUtils.getRingtoneFile(new File(
							RingToneConstant.RINGTONE_DIR), task.getRingtone());
					Ringtone defaultRingtone = RingtoneDatabase
							.getSongByPath(DownloadServiceImpl.this,
									newFile.getAbsolutePath());
					// Only when another ringtone owns the target path is the path redirected.
					// Otherwise getPath is left unchanged.
					if (defaultRingtone != null
							&& !TextUtils.equals(defaultRingtone.getId(),
									task.getRingtone().getId())) {
						// 如果已经存在了一个相同名字的文件，
						String newRingFilePath = StorageUtils
								.getAlternateRingtoneFile(
										new File(
												RingToneConstant.RINGTONE_DIR),
										task.getRingtone()).getAbsolutePath();
						Logger.log("DownloadService",
								" DefaultFile.getAbsolutePath()) != null newRingFilePath="
										+ newRingFilePath);
						task.getRingtone().setPath(newRingFilePath);
					}

					// Each task gets a new HttpDownloadTask holding the shared listener; the loop
					// then returns to wait for the next task.
					HttpDownloadTask load = new HttpDownloadTask(
							DownloadServiceImpl.this, listener);// 新建一个下载
					load.execute(task);
				}

			} while (true);
			Logger.log("DownloadService", "quit");
		}
	}

	/**
	 * 下载取消
	 */
	@Override
	public void cancel(String name) {
		// The cached progress is dropped first, so the next getProgress rereads the database
		// percent.
		removeProgress(name);
		synchronized (queue) {
			if (currentTask != null && currentTask.getName().equals(name)) {
				// The running task is only marked with state 1; each of the three last-used
				// ringtone preferences that holds the same ringtone object (compared with ==) is
				// cleared, and the return skips pausedTasks.
				currentTask.setState(1);

				if (RingtonePrefs.getLastCallRingtone(DownloadServiceImpl.this) == currentTask
						.getRingtone()) {
					RingtonePrefs.setLastCallRingtone(DownloadServiceImpl.this,
							null);
				}
				if (RingtonePrefs.getLastMessageRingtone(DownloadServiceImpl.this) == currentTask
						.getRingtone()) {

					RingtonePrefs.setLastMessageRingtone(DownloadServiceImpl.this,null);
				}
				if (RingtonePrefs.getLastAlarmRingtone(DownloadServiceImpl.this) == currentTask
						.getRingtone()) {

					RingtonePrefs.setLastAlarmRingtone(DownloadServiceImpl.this,null);
				}
				return;

			} else {
				// Only the first pending task with this name is removed, and the return skips
				// pausedTasks.
				for (Iterator it = queue.iterator(); it.hasNext();) {
					DownloadTask task1 = (DownloadTask) (it.next());
					if (task1.getName().equals(name)) {
						it.remove();
						return;
					}
				}
			}
		}
		// Reached only when the name is neither running nor pending; every parked task with this
		// name is removed.
		synchronized (pausedTasks) {
			for (Iterator it = pausedTasks.iterator(); it.hasNext();) {
				DownloadTask task = (DownloadTask) it.next();
				if (task.getName().equals(name)) {
					it.remove();
				}
			}
		}
	}

	public void removeProgress(String name) {
		progressMap.remove(name);
	}

	/**
	 * Handed to binding clients; DownloadServiceClient casts the IBinder back to this class, which
	 * only works when the client runs in the same process.
	 */
	public static class DownloadBinder extends Binder {
		DownloadServiceApi service;

		DownloadBinder(DownloadServiceApi service) {
			this.service = service;
		}

		public DownloadServiceApi getService() {
			return service;
		}

		void release() {
			service = null;
		}
	}
}
