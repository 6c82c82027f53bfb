package com.zaltatro.android.common.async;

import android.os.AsyncTask;

/**
 * 后台任务：doInBackground 在工作线程执行，onPreExecute/onPostExecute 在主线程执行。
 * execute 的参数数组原样传给 doInBackground。
 */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object> {
}
