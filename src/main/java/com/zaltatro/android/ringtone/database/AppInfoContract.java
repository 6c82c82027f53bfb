/*
 * Names the content URI of the appinfo table, which PinyinAppIndex queries, inserts into and
 * deletes from by package_name.
 */
package com.zaltatro.android.ringtone.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppInfoContract {
	
	public static interface AppInfoColumns extends BaseColumns{
		
	}
	
	public static final class AppInfo implements AppInfoColumns{
		public static final Uri CONTENT_URI = Uri.parse("content://start_assistant_ringtone/appinfo");
	}
	

}
