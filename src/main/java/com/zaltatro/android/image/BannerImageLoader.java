/*
 * Loads bitmaps into image views by URL. It looks first in an in-memory LRU cache, then in a file
 * in cachePath named after the URL's MD5 hash, and downloads into that file on a miss. loadImage
 * runs on the main thread, records the URL each view last asked for, and hands misses to a pool
 * that is built on first use. fetch runs on that pool, and its result is posted back to the main
 * thread, where it is dropped if the view has since asked for another URL. poolSize is read only
 * when the pool is built, so it must be set before the first miss.
 */
package com.zaltatro.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zaltatro.android.image.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载器：内存缓存 -> 磁盘缓存(cachePath) -> 网络下载，在后台线程池中加载，在主线程显示
 */
public class BannerImageLoader {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;
	/** The URL each view asked for last; a result for an older URL is dropped. Main thread only. */
	private final Map<ImageView, String> wantedUrls = new WeakHashMap<ImageView, String>();
	private ThreadPoolExecutor executor;
	private String cachePath;
	private int maxSize = 512;
	private int poolSize = 3;
	private int loadingImage;
	private int errorImage;

	public BannerImageLoader(Context context) {
		// Holds 20 bitmaps by default; LruCache with the default sizeOf counts entries, not bytes.
		this(context, 20);
	}

	private BannerImageLoader(Context context, int cacheCount) {
		memoryCache = new LruCache<String, Bitmap>(cacheCount);
	}

	/**
	 * @param cacheCount number of bitmaps kept in memory
	 * @param maxSize    longest side a decoded bitmap may have
	 * @param poolSize   number of loading threads
	 */
	public static BannerImageLoader create(Context context, String cachePath, int cacheCount, int maxSize, int poolSize) {
		BannerImageLoader loader = new BannerImageLoader(context, cacheCount);
		loader.setCachePath(cachePath);
		loader.setMaxSize(maxSize);
		loader.setPoolSize(poolSize);
		return loader;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		this.errorImage = resId;
	}

	public void displayImage(ImageView view, String url) {
		loadImage(view, url, null);
	}

	/** Must be called on the main thread. */
	public void loadImage(final ImageView view, final String url, final BitmapCallback callback) {
		// This is recorded before the cache check, so a cache hit also supersedes any load still
		// pending for this view.
		wantedUrls.put(view, url);
		if (callback != null) callback.onLoadStart(url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (callback != null) callback.onLoadComplete(true, cached, url);
			return;
		}
		view.setImageResource(loadingImage);
		if (executor == null) {
			// The pool has poolSize core and maximum threads and an unbounded queue, so extra
			// requests wait rather than being rejected; idle threads exit after 30 seconds.
			executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) memoryCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					public void run() {
						if (!url.equals(wantedUrls.get(view))) return;	// the view now shows another URL
						if (bitmap != null) view.setImageBitmap(bitmap);
						else view.setImageResource(errorImage);
						if (callback != null) callback.onLoadComplete(bitmap != null, bitmap, url);
					}
				});
			}
		});
	}

	/** Disk cache file, else download into it; then decode. Runs on a loading thread. */
	private Bitmap fetch(String url) {
		try {
			// The name is the hex form of the MD5 as a positive BigInteger. Leading zero digits
			// are dropped, so names may be under 32 characters, but each URL still maps to one
			// fixed name.
			String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
			File file = new File(cachePath, name);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				File part = File.createTempFile(name, ".tmp", file.getParentFile());	// own file per thread
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				// Only a finished download is renamed to the cache name, so an exception mid-copy
				// leaves just the temp file, and the next request downloads again.
				part.renameTo(file);
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			opts.inSampleSize = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSize) opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
			if (bitmap == null) file.delete();	// not an image: fetch again next time
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
