package com.zaltatro.android.ringtone.statistic;

import android.content.Context;

import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.task.StatisticWriteThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Statistics set-up at the start of the main screen: the statistics addresses that could not be
 * sent before (kept one a line by SearchHistory.saveUrl) are sent again. Those that fail again
 * are kept again by StatisticWriteThread.
 */
public class StatisticsHelper {

	public static void init(Context context) {
		// The folder and file name that SearchHistory.saveUrl appends to.
		File file = new File(AppPaths.statisticPath, "statistic.txt");
		ArrayList<String> urls = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.length() > 0) {
					urls.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// No file, or a read error: nothing is deleted or resent, and the file stays for the
			// next start.
			return;
		}
		// Deleted before resending, so addresses that fail again start a new file and are not read
		// twice.
		file.delete();
		for (String url : urls) {
			new StatisticWriteThread(url).start();
		}
	}
}
