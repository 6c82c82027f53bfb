/*
 * Reads the three checkbox rows of the ring-setting dialog into the ringtone's call, message and
 * alarm flags, then finishes in one of two ways. With a callback set and at least one flag chosen,
 * it dismisses the dialog, logs an analytics event and hands the ringtone to the callback. Without
 * a callback, it saves the ringtone as the last ringtone and starts a state thread on the dialog's
 * handler. If no flag is chosen, a toast is shown, order goes back to 0 and the dialog stays open.
 */
package com.zaltatro.android.ringtone.dialog;

import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;
import com.umeng.analytics.MobclickAgent;

class ConfirmClickListener implements View.OnClickListener {
    final RingSettingDialog owner;
    ConfirmClickListener(RingSettingDialog owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(View v) {
        boolean ringSetc = false;
        boolean textSetc = false;
        boolean keepc = false;
    	// Items 0, 1 and 2 map, in that order, to the call, message and alarm flags. The
    	// list needs at least three entries, each with a Boolean "checked".
    	if (owner.adapter.getItems()!=null){
    		ringSetc = (Boolean) owner.adapter.getItems().get(0).get("checked");
	    	textSetc = (Boolean) owner.adapter.getItems().get(1).get("checked");
	    	keepc = (Boolean) owner.adapter.getItems().get(2).get("checked");
	    	owner.ringtone.setCallRingtone(ringSetc);
	    	owner.ringtone.setMessageRingtone(textSetc);
	    	owner.ringtone.setAlarmRingtone(keepc);
            // Order is set to 1 before the branch, and every path that does not reach the callback
            // puts it back to 0.
            owner.ringtone.setOrder(1);
    		if (owner.callback!=null){
    			if (ringSetc || textSetc || keepc){
        	    	owner.dismiss();
        	    	MobclickAgent.onEvent(owner.context, "settingok");
        	    	owner.callback.onSettingSelected(owner.context, owner.ringtone,owner.index);
    			}else{
					NetworkUtil.showToast(owner.context,owner.getContext().getResources().getString(R.string.set_music_no),2000);
 					owner.ringtone.setOrder(0);
    			}
    		}else{
    			if (ringSetc || textSetc || keepc){
    		    	owner.ringtone.setOrder(0);
    				RingtonePrefs.saveLastRingtone(owner.getContext(), owner.ringtone);
    				RingtoneStateManager.startStateThread(owner.handler, owner.getContext(), owner.ringtone);
    			}else{
					NetworkUtil.showToast(owner.context,owner.getContext().getResources().getString(R.string.set_music_no),2000);
 					owner.ringtone.setOrder(0);
 					// Returning here skips the dismiss below, so the dialog stays open and the
 					// user can tick a row.
 					return;
    			}
    			owner.dismiss();
    		}
    	}else{
    		// With no item list, a dialog that has a callback keeps itself open with a toast,
    		// while one without a callback simply closes.
    		if (owner.callback!=null){
				NetworkUtil.showToast(owner.context,owner.getContext().getResources().getString(R.string.set_music_no),2000);
				owner.ringtone.setOrder(0);
    		}else{
        		owner.dismiss();
    		}
    	}
	}
}
