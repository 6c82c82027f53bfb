/*
 * Downloads a ringtone over HTTP into a file under the ringtone directory. It reports progress,
 * pause, finish and failure to the shared listener and to the task's own listener. execute chooses
 * the path from the stored download size: a negative value starts a fresh download through
 * downloadFile, and any other value resumes from that byte offset through retryDownload. Both
 * methods check the task state before every read, so a state change made elsewhere ends the loop
 * once the read in progress returns. On an exception while still downloading, each method spends
 * one retry and passes the bytes read so far to retryDownload, which calls itself until it
 * finishes, the budget drops below 0 or the state changes.
 */
package com.zaltatro.android.ringtone.down;

import android.content.Context;

import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloadTask extends AbstractDownloader {

	public HttpDownloadTask(Context context, DownloadListener listener) {
		super(context, listener);
	}

	/**
	 * Retry budget. A failure while downloading uses one retry, any successful read in
	 * retryDownload sets it back to 1, and below 0 retryDownload reports failure and stops.
	 */
	private int retryCount = 1;
	private long startTime = System.currentTimeMillis();

	private DownloadTask request;

	// task states: 0 = downloading, 1 = paused, 2 = stopped
	@Override
	public void execute(DownloadTask request) {

		// The task is replaced on every call and set to downloading first, because both read loops
		// run only while the state is 0.
		this.request = request;
		request.setState(0);

		// With a budget of 1, a fresh download that keeps failing without reading gets one ranged
		// retry (1 to 0, then 0 to -1 reports failure), and a resumed download gets two attempts
		// in all.
		retryCount = 1;
		Ringtone ring = request.getRingtone();
		// A negative value means no saved progress for this id. Otherwise the value is the byte
		// offset to resume from, and the saved path is reused.
		int state = RingtoneDatabase.getDownloadSize(this.context,
				ring.getId());

		if (state < 0) {
			downloadFile(ring, request);
		} else {
			ring.setPath(RingtoneDatabase.getSongPath(this.context,
					ring.getId()));
			// This placeholder exception is what the stopped and exhausted reports in
			// retryDownload pass on before any real error has happened.
			this.retryDownload(ring, request, state, (int) ring.getSize(),
					new Exception());
		}
	}

	private void downloadFile(Ringtone ring, DownloadTask request) {
		int sum = 0;
		
		int progress = 0;
		FileOutputStream fos = null;
		InputStream bis = null;
		HttpURLConnection conn = null;

		long time = 0;
		// The model's size decides whether anything is fetched. Once connected it is replaced by
		// the server's Content-Length, and the percentages below divide by that value.
		int size = (int) ring.getSize();
		try {
			if (size > 0) {
				File externalStorageDirectory = new File(AppPaths.RINGTONE_DIR);
				if (!externalStorageDirectory.exists()
						|| !externalStorageDirectory.isDirectory()) {
					externalStorageDirectory.mkdirs(); // create folders where
														// write files
				}
				Logger.debug("CURRENT PATH", externalStorageDirectory.getPath());
				// A path already chosen (e.g. the alternate one when another ringtone owns the usual
				// file) is kept.
				File toSave = ring.getPath() != null ? new File(ring.getPath()) : StorageUtils.getRingtoneFile(externalStorageDirectory,
						ring);
				// createNewFile leaves an existing file in place, but the FileOutputStream opened
				// below truncates it, so a fresh download always starts writing at byte 0.
				toSave.createNewFile();
				ring.setPath(toSave.getAbsolutePath());
				URL url = new URL(ring.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// A connect or read that waits longer than 6 seconds throws, which lands in the
				// catch below and spends a retry while the task is still downloading.
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				conn.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("http.protocol.expect-continue",
						"false");
				time = System.currentTimeMillis();
				conn.connect();
				Logger.trace("debug", "connect time : "
						+ (System.currentTimeMillis() - time) + "ms");
				size = conn.getContentLength();
				fos = new FileOutputStream(toSave);
				bis = new BufferedInputStream(conn.getInputStream());
				byte[] buffer = new byte[8192];
				int len = 0;
				int oldProgerss = 0;

				// The time assignment never yields 0, so it only stamps the start of each read for
				// the trace. The state is checked before each read, so a pause or stop takes
				// effect after at most one more buffer.
				while ((time = System.currentTimeMillis()) != 0
						&& request.getState() == 0
						&& (len = bis.read(buffer)) > 0) {
					Logger.trace("debug", "read time : "
							+ (System.currentTimeMillis() - time) + "ms");
					fos.write(buffer, 0, len);
					sum += len;
					Logger.debug("Downloader", "progerss : " + sum);
					// Progress is reported after at least 100 KiB more has arrived. With a
					// 1,000,000-byte file and full 8192-byte reads, the first report comes after
					// 13 reads at 106,496 bytes: 10649600 / 1000000 = 10%.
					if (sum - oldProgerss >= 100 * 1024) {
						progress = sum * 100 / size;
						listener.onProgress(ring, progress);
						if (request != null
								&& request.getListener() != null) {
							request.getListener()
									.onProgress(ring, progress);
						}
						oldProgerss = sum;
					}
				}
				// Only the paused state reports onPaused here. Every other state, stopped
				// included, reports onFinished with the byte count.
				if (request.getState() == 1) {
					progress = sum * 100 / size;
					listener.onPaused(ring, progress, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring,
								progress, sum);
					}
					Logger.debug("test", "DownloadTask.ACTION_PAUSE");
				} else {
					Logger.debug("test", "onFinish");
					listener.onFinished(ring, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onFinished(ring,
								sum);
					}
				}
				if (request.getState() == 2) {
					listener.onFailed(ring, 0, new Exception(""));
					// 标记了stop状态，也保存下载信息
					Logger.debug("down", "连接超时，停止x");
					listener.onPaused(ring, sum * 100 / size, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring,
								sum * 100 / size, sum);
						// The task's own listener gets the byte count at the last progress report,
						// while the shared listener above gets 0.
						request.getListener().onFailed(ring,
								oldProgerss, new Exception(""));
					}
				}

			}
		} catch (Exception e) {
			Logger.debug("Downloader", "error : " + e.getMessage());
			Logger.trace("debug", "time out: "
					+ (System.currentTimeMillis() - time) + "ms");
			Logger.trace("debug", "download size : " + (sum - 0));
			// sum counts the bytes written before the error, and size is the Content-Length if the
			// connection got that far. While still downloading, sum is reported as saved and
			// becomes the Range offset for retryDownload, which appends to the file at the ring's
			// path.
			if (request.getState() == 0) {
				listener.onProgressSaved(ring, sum * 100 / size, sum);
				if (request != null && request.getListener() != null) {
					request.getListener()
							.onProgressSaved(ring, sum * 100 / size, sum);
				}
				retryCount--;
				retryDownload(ring, request, sum, size, e);
				e.printStackTrace();
			} else if (request.getState() == 1) {
				listener.onPaused(ring, sum * 100 / size, sum);
				if (request != null && request.getListener() != null) {
					request.getListener().onPaused(ring, sum * 100 / size,
							sum);
					retryCount = 1;
				}
				//停止了的下载
				if (request.getState() == 2) {
					listener.onFailed(ring, 0, e);
					// 标记了stop状态，也保存下载信息
					Logger.debug("down", "连接超时，停止1");
					listener.onPaused(ring, sum * 100 / size, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring, sum * 100 / size,
								sum);
						request.getListener().onFailed(ring,
								sum, new Exception(""));
					}
					retryCount = 0;
				}
			}

		} finally {
			// These closes run only after any retry started in the catch above has returned.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}

	}

	/**
	 * Resumes the file at the ring's path from byte downloadSize with an HTTP Range request,
	 * writing through a RandomAccessFile. The size argument is used only by the two early failure
	 * reports; later percentages divide by the model's size.
	 */
	private void retryDownload(final Ringtone ring, DownloadTask request,
			final int downloadSize, final int size, Exception e) {

		int sum = downloadSize;
		// The budget is checked before any network work, which ends the chain of recursive calls.
		if (retryCount < 0) {
			listener.onFailed(ring, downloadSize * 100 / size, e);
			if (request != null && request.getListener() != null) {
				request.getListener().onFailed(ring,
						downloadSize * 100 / size, e);
			}
			Logger.debug("Downloader", "retry failed");
			return;
		}

		// A stopped task is reported only to the shared listener and is not retried.
		if (request.getState() == 2) {
			listener.onFailed(ring, downloadSize * 100 / size, e);
			return;
		}

		File externalStorageDirectory = new File(AppPaths.RINGTONE_DIR);
		if (!externalStorageDirectory.exists()
				|| !externalStorageDirectory.isDirectory()) {
			externalStorageDirectory.mkdirs(); // create folders where write
												// files
		}

		final int tempCountSize = (int) ring.getSize();

		// Without a positive model size, nothing is fetched and no listener is called.
		if (tempCountSize > 0) {

			InputStream input = null;
			RandomAccessFile randomAccessFile = null;
			HttpURLConnection conn = null;
			long time = 0;
			// Without a path there is no file to append to, so the call returns without reporting.
			if (ring.getPath() == null) {
				Logger.debug("NormalDownloadExecuter",
						"ring.getFilePath()=null");
				return;
			}
			File saveFile = new File(ring.getPath());
			// A saved offset whose file is gone cannot be resumed. The stale record is removed and
			// the download starts again from byte 0.
			if (!saveFile.exists()) {
				RingtoneDatabase.deleteRingtoneByPath(this.context,
						ring.getPath());
				this.downloadFile(ring, request);
				return;
			}
			try {
				URL url = new URL(ring.getUrl());

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");

				// Only the bytes from the saved offset are requested; an offset of 204800 sends
				// "bytes=204800-", which a server honouring ranges answers with 206 Partial
				// Content.
				conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				conn.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("http.protocol.expect-continue",
						"false");
				time = System.currentTimeMillis();
				conn.connect();
				Logger.trace("debug", "connect time : "
						+ (System.currentTimeMillis() - time) + "ms");
				input = new BufferedInputStream(conn.getInputStream());
				byte[] buffer = new byte[8192];
				int len = 0;
				int progress = 0;
				// The counter starts at the offset, so the first progress report comes after 100
				// KiB of new bytes.
				int oldProgerss = downloadSize;

				// "rwd" writes file content to storage on every write. The seek puts new bytes
				// right after the saved part, or at the start when the whole file is sent.
				randomAccessFile = new RandomAccessFile(saveFile, "rwd");
				// A server that ignores the Range header answers 200 with the whole file.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					sum = 0;
				}
				randomAccessFile.seek(sum);

				while ((time = System.currentTimeMillis()) != 0
						&& request.getState() == 0
						&& (len = input.read(buffer)) != -1) {
					Logger.trace("debug", "read time : "
							+ (System.currentTimeMillis() - time) + "ms");
					retryCount = 1; // 当下载成功的时候，重试次数变为1次
					randomAccessFile.write(buffer, 0, len); // 将下载的数据写入本地
					sum += len;
					Logger.debug("Downloader", "continue progerss : "
							+ (sum));
					// When the server sent the whole file, sum restarts at 0, and nothing is
					// reported until sum passes the saved offset. For example, with offset 204800
					// the reads up to that byte stay silent.
					if (sum <= downloadSize) {
						continue;
					} else {
						if (sum - oldProgerss >= 100 * 1024) {
							// Percentages here use the model's size, not the server's
							// Content-Length.
							progress = sum * 100 / tempCountSize;
							listener.onProgress(ring, progress);
							if (request != null
									&& request.getListener() != null) {
								request.getListener().onProgress(ring,
										progress);
							}
							oldProgerss = sum;
						}
					}
				}
				ring.setPath(saveFile.getAbsolutePath());
				if (request.getState() == 1) {
					progress = sum * 100 / tempCountSize;
					listener.onPaused(ring, progress, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring,
								progress, sum);
					}
				} else {
					listener.onFinished(ring, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onFinished(ring,
								sum);
					}
				}
				if (request.getState() == 2) {
					Logger.debug("down", "连接超时，停止2");
					retryCount = 0;
					// The shared listener gets this call's starting offset and the exception that
					// caused the retry, not the current byte count.
					listener.onFailed(ring, downloadSize, e);
					listener.onPaused(ring, sum * 100 / tempCountSize, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring,
								sum * 100 / tempCountSize, sum);
						request.getListener().onFailed(ring, sum, new Exception(""));
					}
				}
			} catch (Exception ex) {
				Logger.debug("Downloader", "error : " + ex.getMessage());
				Logger.trace("debug", "time out: "
						+ (System.currentTimeMillis() - time) + "ms");
				Logger.trace("debug", "download size : " + (sum - downloadSize));
				//正在下载状态
				if (request.getState() == 0) {
					listener.onProgressSaved(ring, sum * 100 / tempCountSize, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onProgressSaved(ring,
								sum * 100 / tempCountSize, sum);
					}
					retryCount--;
					retryDownload(ring, request, sum, tempCountSize, ex);
				} else if (request.getState() == 1) {
					listener.onPaused(ring, sum * 100 / tempCountSize, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring,
								sum * 100 / tempCountSize, sum);
					}
					// A pause resets the budget, so a later resume starts with a full retry.
					retryCount = 1;
				}
				//停止状态
				if (request.getState() == 2) {
					Logger.debug("down", "连接超时，停止3");
					retryCount = 0;
					listener.onFailed(ring, downloadSize, e);
					listener.onPaused(ring, sum * 100 / tempCountSize, sum);
					if (request != null && request.getListener() != null) {
						request.getListener().onPaused(ring,
								sum * 100 / tempCountSize, sum);
						request.getListener().onFailed(ring, sum, new Exception(""));
					}
				}

			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (conn != null)
					conn.disconnect();
			}
		}
	}

}
