/*
 * Extends MediaPlayer so the ringtone being streamed can also be saved to a cache file by a
 * background download. setRingtone, setCachePath and setPlayerCallback supply what
 * startCacheOverWifi needs, and the download runs only on wifi. The caching flag is set by
 * setCachePath and cleared by stop, which lets a running download end early. The callback gets
 * success only when the bytes written equal the server's content length, and an error otherwise.
 */
package com.zaltatro.android.ringtone.playback;

import android.content.Context;
import android.media.MediaPlayer;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CachingMediaPlayer extends MediaPlayer {
	private String cachePath;
	private PlayerCallback cacheCallback;
	private boolean caching;
	private Ringtone ringtone;

	@Override
	public void setDataSource(String path) throws IllegalArgumentException,
			IllegalStateException, IOException {
		super.setDataSource(path);
		Logger.log("lc", "播放歌曲：" + path);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		super.setOnCompletionListener(onCompletionListener);
	}

	public void setRingtone(Ringtone ringtone) {
		this.ringtone = ringtone;
	}

	public Ringtone getRingtone() {
		return this.ringtone;
	}

	@Override
	public void stop() {
		super.stop();
		caching = false;
	}

	public void startCacheOverWifi(Context context) {
		if (context != null && cachePath != null && ringtone != null) {

			if (context != null
					&& DeviceInfo.getNetworkType(context).equals("wifi")
					&& cachePath != null && cachePath.length() > 0 && ringtone!=null
					&& ringtone.getUrl() != null
					&& ringtone.getUrl().length() > 0
					&& ringtone.getUrl().indexOf(":") > 0) {
				new CacheDownloadThread(ringtone.getUrl()).start();
				Logger.trace();
			}
		}
	}

	/**
	 * Any call, even with null, sets caching to true again for the next download.
	 */
	public synchronized void setCachePath(String path) {
		caching = true;
		cachePath = path;
	}

	public void setPlayerCallback(PlayerCallback cacheCallback) {
		this.cacheCallback = cacheCallback;
	}

	public class CacheDownloadThread extends Thread {

		private String songUrl;

		private CacheDownloadThread(String songUrl) {
			this.songUrl = songUrl;
		}

		@Override
		public void run() {

			// fileSize counts written bytes; fileLength stays 0 if the connection fails first, and
			// getContentLength gives -1 when the length is unknown.
			int fileSize = 0;
			int fileLength = 0;
			try {
				URL url = new URL(songUrl);
				URLConnection con = url.openConnection();
				con.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				con.setRequestProperty("Accept-Language", "zh-CN");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("http.protocol.expect-continue", "false");

				con.connect();

				InputStream is = con.getInputStream();
				File cachFile = new File(cachePath);
				// A previous cache file is removed so the new one holds only this download.
				if (cachFile.isFile()) {
					cachFile.delete();
				}
				fileLength = con.getContentLength();
				cachFile.createNewFile();
				FileOutputStream os = new FileOutputStream(cachFile);

				if (is != null) {
					byte[] buffer = new byte[1024 * 4];
					int result = 0;
					// Ends at end of stream or when stop clears caching; a stop midway leaves
					// fileSize short of fileLength, so the error callback runs.
					while (caching && (result = is.read(buffer)) != -1) {
						os.write(buffer, 0, result);
						fileSize += result;
						Logger.log("lc", "缓存文件：" + result);
					}

					Logger.log("lc", "成功1：" + fileSize);
					Logger.log("lc", "成功2：" + fileLength);
					if (fileLength == fileSize) {

						Logger.log("lc", "成功：" + cachePath);
						if (cacheCallback != null) {
							cacheCallback.playerCacheSuccess(cachePath,
									getRingtone(), fileLength);
						}
					} else {
						Logger.log("lc", "失败：" + cachePath);
						if (cacheCallback != null) {
							cacheCallback.playerCacheError(fileSize,
									fileLength, getRingtone(), cachePath);
						}
					}
					is.close();
					os.close();
				}
			} catch (Exception e) {
				if (cacheCallback != null) {
					cacheCallback.playerCacheError(fileSize, fileLength, getRingtone(),
							cachePath);
				}
			}
		}
	}

}
