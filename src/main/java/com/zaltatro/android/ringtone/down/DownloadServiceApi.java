package com.zaltatro.android.ringtone.down;

import com.zaltatro.android.ringtone.model.Paging;

/**
 * 提供下载相关操作的接口
 * 
 */
public interface DownloadServiceApi {
	
	/**
	 * 返回该铃声已下载百分比
	 * @param name
	 * @return
	 */
	public Paging getProgress(String name);
	
	/**
	 * 将该铃声的任务添加进队列
	 * @param task 下载任务
	 */
	public void enqueue(DownloadTask task);
	
	/**
	 * 	取消该下载任务
	 * @param name
	 */
	public void cancel(String name);
}
