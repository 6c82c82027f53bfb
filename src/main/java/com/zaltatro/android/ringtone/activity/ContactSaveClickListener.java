/*
 * Saves the text typed in the contact field into the feedback agent's user info under the key
 * plain, then closes the screen. It reads the existing UserInfo and its contact map, creating
 * empty ones when either is null. It writes only when the network is reachable and the text is
 * non-empty.
 */
package com.zaltatro.android.ringtone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

class ContactSaveClickListener implements View.OnClickListener
{
    final ContactActivity activity;

    ContactSaveClickListener(ContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        try {
            UserInfo info = activity.feedbackAgent.getUserInfo();
            if (info == null) {
                info = new UserInfo();
            }

            Map<String, String> contact = info.getContact();
            if (contact == null) {
                contact = new HashMap<String, String>();
            }
            String editText = activity.contactInput.getEditableText().toString();
            // With no network, nothing is saved and a check-network toast appears, but the screen
            // still closes below.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (TextUtils.isEmpty(editText)) {
                    Toast.makeText(activity, "请输入联系信息", 2000).show();
                    // Empty input returns before hideKeyboardAndFinish, so the screen stays open
                    // for the user to type.
                    return;
                } else {
                    contact.put("plain", editText);
                    info.setContact(contact);
                    activity.feedbackAgent.setUserInfo(info);
                    Toast.makeText(activity, "联系信息保存成功", 2000).show();
                }
            } else {
                Toast.makeText(activity, "请检查网络连接！", 2000).show();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the screen still closes after it.
            e.printStackTrace();
        }
        activity.hideKeyboardAndFinish();
    }
}
