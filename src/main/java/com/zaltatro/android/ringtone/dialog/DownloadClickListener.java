/*
 * Queues a download of the more-options dialog's ringtone after a chain of checks: the dialog's
 * duplicate and in-progress check, SD card presence, free space and network. The first failing
 * check ends the click, and all but the duplicate check report through a toast. When all checks
 * pass, it builds a task keyed by the ringtone id and attaches a callback that reports back to the
 * dialog's handler. It then queues the task and dismisses.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;
import android.widget.Toast;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.umeng.analytics.MobclickAgent;

class DownloadClickListener implements View.OnClickListener {
    final MoreDialog owner;
    DownloadClickListener(MoreDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "more_onClick_download");
        // The dialog is cancelled before any check runs, so the toasts below appear after it has
        // closed.
        owner.cancel();
        // canDownload shows its own toast when it refuses, so none is added here.
        if (!owner.canDownload(owner.ringtone))
        {
        	owner.dismiss();
            return;
        }
        else if (!StorageUtils.isSdCardAvailable()) {
            NetworkUtil.showToast(owner.context,  owner.context.getString(R.string.no_sdcard),Toast.LENGTH_LONG);
            return;
        } else if (!StorageUtils.hasEnoughSpace()) {
            NetworkUtil.showToast(owner.context,  owner.context.getResources().getString(R.string.no_size));
            return;
        } else if (!NetworkUtil.isNetworkAvailable(owner.context)) {
            NetworkUtil.showToast(owner.context,owner.context.getResources().getString(R.string.no_intent));
            return;
        }
        else
        {
            // 在此启动下载操作
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.setRingtone(owner.ringtone);
            // The task name is the ringtone id, the same key canDownload uses to look up download
            // progress.
            downloadTask.setName(owner.ringtone.getId());
            // The callback keeps this listener so it can reach the dialog's handler when the
            // download ends.
            downloadTask.setListener(new DownloadCallback(this));
            DownloadServiceClient.enqueue(downloadTask);
            NetworkUtil.showToast(owner.context,"已成功加入【铃声库】");
        }

        owner.dismiss();
	}
}
