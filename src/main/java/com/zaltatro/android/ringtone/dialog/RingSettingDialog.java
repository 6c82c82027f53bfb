/*
 * Two-button dialog with a checkable list of ring targets for one ringtone. Row taps toggle flags
 * through ItemCheckListener, OK runs ConfirmClickListener, and Cancel or any other dismissal
 * releases playback. Callers that want the chosen flags handed back set the package-visible
 * callback field. Otherwise the confirm step saves the ringtone itself and uses the handler given
 * here.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.Ringtone;

public class RingSettingDialog extends TwoButtonDialog {
    private String ringName = "";
    /**
     * Passed unchanged to the callback. Nothing in this class sets it, so it stays 0 unless code
     * in the package assigns it.
     */
    int index;
    Context context;
    Ringtone ringtone;
    Handler handler;
    SettingItemAdapter adapter;
    SettingCallback callback;
    public interface SettingCallback
    {
        public void onSettingSelected(Context context,Ringtone ringtone,int index);
    }
    public RingSettingDialog(Context context,Ringtone ringtone,Handler handler,String ringName)
    {
    	super(context,R.style.dialogStyle);
        this.context = context;
        this.ringtone = ringtone;
        this.handler = handler;
        this.ringName = ringName;
        initView();
    }

    
    private void initView()
    {
        setContentView(R.layout.ringing_setting_dialog);
        ListView sortList = (ListView)findViewById(R.id.dialog_ring_setting_list);
        adapter = new SettingItemAdapter(context,ringName);
        sortList.setAdapter(adapter);
        sortList.setOnItemClickListener(new ItemCheckListener(this));

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setCancelText("取消");
        setOkText("确定");
        // These three listeners are field initializers, which run after super and before the rest
        // of the constructor body calls initView, so they are already non-null here.
        setOkListener(confirmListener);
        setCancelListener(cancelListener);
        setOnDismissListener(dismissCallback);

    }
    
    public View.OnClickListener cancelListener = new DismissClickListener(this);
    public DialogInterface.OnDismissListener dismissCallback = new ReleaseOnDismissListener(this);

    public View.OnClickListener confirmListener = new ConfirmClickListener(this);

    
}
