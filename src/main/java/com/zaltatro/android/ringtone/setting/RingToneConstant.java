/*
 * Exposes the ringtone download folder under a second name, the same string as
 * AppPaths.RINGTONE_DIR.
 */
package com.zaltatro.android.ringtone.setting;

public class RingToneConstant {
	/** 下载铃声的目录 */
	public static final String RINGTONE_DIR = AppPaths.RINGTONE_DIR;
}
