/*
 * The click handler for the feedback conversation screen, which dispatches on view id. Back hides
 * the keyboard and finishes, help opens ContactActivity, and send posts the typed reply. Send
 * trims the input and refuses empty text with a toast. It adds the reply to the conversation only
 * when the network is available; in either network case it then syncs the conversation and hides
 * the soft keyboard.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class ConversationClickListener implements View.OnClickListener
{
    final ConversationActivity activity;

    ConversationClickListener(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

            case R.id.ringtone_layer_back_button:
                try {
                    // Keyboard errors are ignored so that finish always runs.
                    activity.hideKeyboard(activity);
                } catch (Exception ignored) {
                }
                activity.finish();
                break;

            case R.id.ringtone_layer_help_button:
                Intent intent = new Intent();
                intent.setClass(activity, ContactActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.umeng_fb_send:
                String replyText = activity.contentInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(replyText)) {
                    NetworkUtil.showToast(activity, "请输入要反馈的内容");
                } else {
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        // replyText was already read from the field, so clearing it here does not
                        // affect the reply being added.
                        activity.contentInput.getEditableText().clear();
                        activity.conversation.addUserReply(replyText);
                        // These toasts go through the static ConversationActivity.instance, not
                        // this listener's activity field.
                        NetworkUtil.showToast(
                                ConversationActivity.instance, "感谢您的反馈");
                    } else {
                        NetworkUtil.showToast(
                                ConversationActivity.instance, "网络不给力！");
                    }
                    // The sync runs even without network, right after the offline toast.
                    activity.syncConversation();
                    InputMethodManager imm = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The window token of the input field is used, so the keyboard opened for
                        // that field is the one hidden.
                        imm.hideSoftInputFromWindow(activity.contentInput.getWindowToken(), 0);
                    }
                }
                break;

            default:
                break;
        }
    }
}
