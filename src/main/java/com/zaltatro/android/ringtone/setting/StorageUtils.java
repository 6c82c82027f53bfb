/*
 * Answers whether external storage is mounted and has room, and maps a Ringtone to its file in a
 * given folder. Saved ringtones are named from the song title, with an id-suffixed alternative for
 * clashes, while listening-cache files are named by id; a missing extension falls back to mp3.
 */
package com.zaltatro.android.ringtone.setting;

import android.os.Environment;
import android.os.StatFs;

import com.zaltatro.android.ringtone.model.Ringtone;

import java.io.File;

/**
 * SD卡状态与铃声文件位置
 */
public class StorageUtils {
	/** Free space needed before a download or a cut ringtone is saved. */
	private static final long MIN_FREE_BYTES = 5 * 1024 * 1024;

	public static boolean isSdcardMounted() {
		// A read-only mount reports a different state, so it counts as not mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return isSdcardMounted();
	}

	public static boolean isSdcardAvailable() {
		return isSdcardMounted();
	}

	public static boolean hasSdcard() {
		return isSdcardMounted();
	}

	public static boolean hasEnoughSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long cast happens before multiplying, so for example 2,000,000 blocks of 4096 bytes
		// give about 8.2 GB instead of overflowing an int; the limit is 5,242,880 bytes.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= MIN_FREE_BYTES;
	}

	public static boolean hasFreeSpace() {
		return hasEnoughSpace();
	}

	/**
	 * 铃声在目录中的文件：{名字}.{扩展名}，同一铃声每次得到同一文件
	 */
	public static File getRingtoneFile(File dir, Ringtone ringtone) {
		// The file depends only on title and extension, so two different ringtones with the same
		// title map to one file; getAlternateRingtoneFile separates them.
		return getCacheFile(dir, ringtone.getSong(), getExt(ringtone));
	}

	public static File createRingtoneFile(File dir, Ringtone ringtone) {
		return getRingtoneFile(dir, ringtone);
	}

	public static File prepareRingtoneFile(File dir, Ringtone ringtone) {
		return getRingtoneFile(dir, ringtone);
	}

	public static File getLocalRingtoneFile(File dir, Ringtone ringtone) {
		return getRingtoneFile(dir, ringtone);
	}

	/**
	 * 同名文件已属于另一首铃声时使用：{名字}_{id}.{扩展名}
	 */
	public static File getAlternateRingtoneFile(File dir, Ringtone ringtone) {
		// For example title "Rain", id "42", ext null gives "Rain_42.mp3".
		return getCacheFile(dir, ringtone.getSong() + "_" + ringtone.getId(), getExt(ringtone));
	}

	/**
	 * 试听缓存文件：{id}.{扩展名}
	 */
	public static File getCacheFile(File dir, Ringtone ringtone) {
		return getCacheFile(dir, ringtone.getId(), getExt(ringtone));
	}

	public static File getCacheFile(File dir, String name, String ext) {
		// The name is used as given, so a title containing "/" points into a subfolder.
		return new File(dir, name + "." + ext);
	}

	private static String getExt(Ringtone ringtone) {
		return ringtone.getExt() == null ? "mp3" : ringtone.getExt();
	}
}
