/*
 * Menu for one ringtone with download, set-to-contact and cancel rows. Each row is wired to a
 * small listener class that reads this dialog's package-visible context, ringtone and handler
 * fields. Both constructors build the view at once, so the download-visibility flag has to be set
 * before initView runs, as the three-argument constructor does. canDownload guards the download
 * listener by checking the database, the cache, the file on disk and the download progress.
 * DownloadHandler turns the download callback's messages into toasts.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.model.Paging;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MoreDialog extends Dialog {
    private final int modeFirst = 1;
    private final int modeSecond = 2;
    private final int modeThird = 3;
    private final int modeFourth = 4;
	Context context;
	DownloadHandler handler;
	/**
	 * setRingtone can replace this value. The listeners read the field at click time, so they act
	 * on the latest ringtone.
	 */
	Ringtone ringtone;
    /**
     * When false, initView hides the download row and its divider line.
     */
    private boolean downloadVisible = true;
    
	public MoreDialog(Context context,Ringtone ringtone) {
		super(context,R.style.dialogStyle);
		this.context = context;
		this.ringtone = ringtone;
		initView();
	}
	public void setRingtone(Ringtone ringtone){
		this.ringtone = ringtone;
	}
	public MoreDialog(Context context,Ringtone ringtone,boolean flag) {
		super(context,R.style.dialogStyle);
		this.context = context;
		this.ringtone = ringtone;
		this.downloadVisible = flag;
		initView();
	}
    /**
     * Returns false, with a toast, when the file already exists locally with status 1 or its
     * download progress limit is 1 or 3. Every other case returns true, including an exception
     * during the file check. getId() is the key for the database and for download progress.
     */
    public boolean canDownload(Ringtone ringtone)
    {
        // Stays true unless the progress check below refuses; the already-present case returns
        // directly instead.
        boolean value = true;

        int status = 0;
    	// The stored song is checked first, then the cache. If neither has it, status stays 0 and
    	// the already-present check cannot match.
    	Ringtone song = RingtoneDatabase.getSongBySongId(context, ringtone.getId());
        if (song != null)
            status = song.getStatus();
    	else
    	{
	    	Ringtone _song = RingtoneDatabase.getCachedSong(context, ringtone.getId());
	        if (_song != null)
	        	status = _song.getStatus();

    	}

        // With no path or no file on disk, both checks are skipped and the result is true, even if
        // the id has a download in progress.
        if (ringtone.getPath() == null || !new File(ringtone.getPath()).exists()) {
            
        }else{
        	try{
	        	if (status == 1 && new File(ringtone.getPath()).exists()){
	                NetworkUtil.showToast(context,"铃声已存在【铃声库】中");
	                return false;
	        	}
        	}catch(Exception e){
        		return true;
        	}
            Paging paging = DownloadServiceClient.getProgress(ringtone.getId());
            if(paging.getStatus() == 1 || paging.getStatus() == 3)
            {
                //表示正在下载中
                NetworkUtil.showToast(context,"铃声正在下载中");
                value = false;
            }
        }
        return value;

    }
	private void initView() {
    	setContentView(R.layout.ringtone_item_more);
    	// The handler is created here, on the thread building the dialog, so DownloadCallback's
    	// messages are handled on that thread's looper.
    	handler = new DownloadHandler();
        LinearLayout download = (LinearLayout)findViewById(R.id.download_ll);
        View download_bottom = findViewById(R.id.download_bottom_line);
        TextView cancel = (TextView)findViewById(R.id.more_cancel);
        LinearLayout p2= (LinearLayout)findViewById(R.id.ring_to_contact);
        download.setOnClickListener(new DownloadClickListener(this));
        p2.setOnClickListener(new ContactClickListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
    	// A touch outside cancels the dialog, while the back key goes through BackKeyListener,
    	// which consumes it and dismisses.
    	setCanceledOnTouchOutside(true);
		setOnKeyListener(new BackKeyListener(this));		
        // A row hidden with GONE cannot be tapped, so its listener never fires.
        if (!downloadVisible)
        {
	        download.setVisibility(View.GONE);
	        download_bottom.setVisibility(View.GONE);
        }
	}
	/**
	 * Receives DownloadCallback's messages. What 1 carries the finished Ringtone in obj, what 3
	 * reports a failure, and any other code is ignored.
	 */
	class DownloadHandler extends Handler {
        private DownloadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    MobclickAgent.onEvent(context, "more_onClick_download_success");
                    Ringtone ringtone = (Ringtone) msg.obj;
                    NetworkUtil.showToast(context,"“"+ringtone.getSong()+"”"+"完成下载");
                    break;

                case 3:
                    NetworkUtil.showToast(context,"下载失败，请检查网络！");
                    break;

                default:
                    break;
            }
        }
    }   
}
