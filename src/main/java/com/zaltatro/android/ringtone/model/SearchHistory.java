package com.zaltatro.android.ringtone.model;

import com.zaltatro.android.ringtone.setting.AppPaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the statistics addresses that could not be sent, one a line, in the statistics folder.
 */
public class SearchHistory {
	private static final String FILE_NAME = "statistic.txt";

	/**
	 * Synchronized so two threads appending through here do not interleave their lines.
	 */
	public static synchronized void saveUrl(String url) {
		File dir = new File(AppPaths.statisticPath);
		dir.mkdirs();
		FileWriter writer = null;
		try {
			// true appends, keeping addresses saved earlier.
			writer = new FileWriter(new File(dir, FILE_NAME), true);
			writer.write(url + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
