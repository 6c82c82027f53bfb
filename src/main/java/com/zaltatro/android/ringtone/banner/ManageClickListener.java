/*
 * Opens ManageDetailActivity for whichever of the three header rows of ManageFragment was clicked.
 * The fragment sets each row's tag when it finds a valid stored ringtone for that slot. onClick
 * reads the tag back and sends it as the serializable "Ringtone" extra, along with a "type" string
 * naming the slot. It then logs a Manage_onClick analytics event and starts the activity through
 * the fragment.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.ManageDetailActivity;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.umeng.analytics.MobclickAgent;

class ManageClickListener implements View.OnClickListener {

    final ManageFragment fragment;

    ManageClickListener(ManageFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.call_view:
                // The tag key is the one ManageFragment passes to setTag for this row. If that tag
                // was never set, the cast yields null and the extra carries null.
                bundle.putSerializable("Ringtone", (Ringtone)fragment.callView.getTag(R.id.select_music1));
                intent.putExtras(bundle);
                intent.setClass(fragment.activity, ManageDetailActivity.class);
                intent.putExtra("type", "type_call");
                MobclickAgent.onEvent(fragment.activity, "Manage_onClick", "call");
                break;
            case R.id.message_view:
                bundle.putSerializable("Ringtone", (Ringtone)fragment.messageView.getTag(R.id.select_music2));
                intent.putExtras(bundle);
                intent.setClass(fragment.activity, ManageDetailActivity.class);
                intent.putExtra("type", "type_message");
                MobclickAgent.onEvent(fragment.activity, "Manage_onClick", "message");
                break;
            case R.id.alarm_view:
                bundle.putSerializable("Ringtone", (Ringtone)fragment.alarmView.getTag(R.id.select_music3));
                intent.putExtras(bundle);
                intent.setClass(fragment.activity, ManageDetailActivity.class);
                intent.putExtra("type", "type_Alarm");
                MobclickAgent.onEvent(fragment.activity, "Manage_onClick", "alarm");
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including ids that match no case; for those the
        // intent has no class set.
        fragment.startActivity(intent);
    }
}
