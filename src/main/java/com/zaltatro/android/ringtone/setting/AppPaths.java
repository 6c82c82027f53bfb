/*
 * Builds every working folder path once, from the external storage root, as fixed strings under
 * KugouRing/. deleteDir empties a folder recursively while keeping the folder itself.
 */
package com.zaltatro.android.ringtone.setting;

import android.os.Environment;

import java.io.File;

/**
 * 工作目录：{sdcardPath}/KugouRing/ 下的铃声、图片、日志目录
 */
public class AppPaths {
	/**
	 * Read once when the class loads; a later change of the storage root is not picked up by any
	 * path here.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KugouRing/";

	/** 铃声 */
	public static final String bellDir = ROOT + "bell/";
	/**
	 * RINGTONE_DIR and ringtoneDir are the same string as bellDir, so any of the three names
	 * points at one folder.
	 */
	public static final String RINGTONE_DIR = bellDir;
	public static final String ringtoneDir = bellDir;
	/** 铃声使用的临时文件夹 (listening cache) */
	public static final String bellCacheDir = bellDir + ".cache";
	public static final String CACHE_DIR = bellCacheDir;
	public static final String picDir = ROOT + "pic/";
	public static final String picCacheDir = picDir + ".cache";
	/** Ends with "/": CrashHandler appends the file name directly. */
	public static final String logDir = ROOT + "log/";
	public static final String statisticPath = ROOT + "statistic/";

	public static String getRootPath() {
		return ROOT;
	}

	public static String getPath() {
		return getRootPath();
	}

	/**
	 * 删除目录下的所有文件，目录本身保留
	 */
	public static void deleteDir(String dir) {
		// listFiles is null when the path is missing or not a folder, which ends the call quietly.
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		for (File file : files) {
			// Children are emptied first so that the delete on the next line meets an empty
			// folder; a folder deleted while still holding files would stay.
			if (file.isDirectory()) deleteDir(file.getPath());
			file.delete();
		}
	}
}
