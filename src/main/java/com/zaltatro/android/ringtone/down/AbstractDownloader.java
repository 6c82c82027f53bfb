/*
 * Base for downloaders: a subclass implements execute to run one DownloadTask, reporting through
 * the listener with the context given at construction.
 */
package com.zaltatro.android.ringtone.down;

import android.content.Context;

/**
 * 抽象下载器
 * 
 */
public abstract class AbstractDownloader {
    protected Context context;
    protected DownloadListener listener;

    public AbstractDownloader(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

    /**
     * 启动下载
     */
    public abstract void execute(DownloadTask task);
}
