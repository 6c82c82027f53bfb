/*
 * Requests a statistics URL on a background thread and, when the request fails or returns empty
 * text, passes the URL to SearchHistory.saveUrl.
 */
package com.zaltatro.android.ringtone.task;

import android.text.TextUtils;

import com.zaltatro.android.ringtone.model.SearchHistory;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.HttpUtil;
import com.zaltatro.android.ringtone.setting.Logger;

public class StatisticWriteThread extends Thread {

	String fileName;
	String directory ;
	
	/**
	 * The url argument is kept in fileName; run requests it with HttpUtil.getText, and the same
	 * string is what gets saved on failure.
	 */
	public StatisticWriteThread(String url){
		this.fileName = url;
		this.directory = AppPaths.statisticPath;
	}
	
	@Override
    public void run(){
		String tempString =null;
		try {
			tempString = HttpUtil.getText(fileName);
			// An empty response counts as a failure, just like an exception. In both cases the URL
			// is stored through SearchHistory.saveUrl.
			if (TextUtils.isEmpty(tempString))
			{
				SearchHistory.saveUrl(fileName);
				Logger.log("KGStatistic", "failure,write file:" + fileName);
			} else
			{
				Logger.log("KGStatistic", "sucess:" + fileName);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			SearchHistory.saveUrl(fileName);
			Logger.log("KGStatistic", "failure,write file:" + fileName);
		}
		

    }	
}
