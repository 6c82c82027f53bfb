/*
 * Shows a management screen whose list starts with a header of call, message and alarm rows,
 * followed by entries from a string array. onCreate builds the views, registers one receiver for
 * five broadcast actions, then updates network state and makes sure the app's root directory
 * exists. initData queues worker messages 4, 2, 1 and then actionLoad. The worker either loads the
 * current remote tone and stores it as the color ringtone, or records and stores a pending
 * ringtone for slot 1, 2 or 4 and posts that same number to the UI handler. The UI handler then
 * redraws the matching header label from the stored preferences, so the slot numbers are shared by
 * both handlers.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.ManageAdapter;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.RingtoneDetail;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.ChannelUtil;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;

import java.io.File;
import java.util.ArrayList;

public class ManageActivity extends BaseUmengActivity {

    private LayoutInflater inflater;

    RelativeLayout callView;
    RelativeLayout messageView;
    RelativeLayout alarmView;

    private ListView listView;

    private View headView;
    ManageAdapter adapter;

    /**
     * Backing rows for the adapter, shared with it by reference; the header rows are not in this
     * list.
     */
    private ArrayList<String> items = new ArrayList<String>();

    RingtoneDetail currentRingtone;

    String channel;

    /**
     * Kept apart from the slot numbers 1, 2 and 4 so the worker can tell a remote load from a slot
     * update.
     */
    private final int actionLoad = 11;
    private final int actionRefresh = 22;

    private AdapterView.OnItemClickListener itemClickListener = new ManageItemClickListener(
            this);

    private View.OnClickListener clickListener = new ManageCallClickListener(
            this);

    private BroadcastReceiver receiver = new ManageReceiver(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_activity_meanage);
        inflater = LayoutInflater.from(this);
        initViews();
        // One filter covers all five actions; the same receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.check_network_state");
        filter.addAction("com.zaltatro.android.ring.manage_notify");
        filter.addAction("com.zaltatro.android.ring.manage_notifys");
        filter.addAction("com.zaltatro.android.color_manage_state");
        filter.addAction("com.zaltatro.android.manager_default_color_message");
        registerReceiver(receiver, filter);
        updateNetworkState(this);
        NetworkUtil.ensureDir(this, AppPaths.getRootPath());
    }

    private void initViews() {
        channel = ChannelUtil.getChannel(this);
        headView = inflater.inflate(R.layout.ringtone_manage_head, null);
        callView = (RelativeLayout) headView.findViewById(R.id.call_view);
        messageView = (RelativeLayout) headView.findViewById(R.id.message_view);
        alarmView = (RelativeLayout) headView.findViewById(R.id.alarm_view);
        callView.setOnClickListener(clickListener);
        messageView.setOnClickListener(clickListener);
        alarmView.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.mListView);
        // initData fills items only after this adapter is built, which works because the adapter
        // holds the same list object and is refreshed on every UI message.
        adapter = new ManageAdapter(this, this.uiHandler, this, items, null);
        // The header is added before setAdapter, which older ListView versions require, so item
        // positions count the header as position 0.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        initData();
    }

    private void initData() {

        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        titleView.setText("管理");
        if (channel != null) {
            titleView.setText("管理");
        }
        leftButton.setImageResource(R.drawable.ringtone_back);
        String[] stringArray = this.getResources().getStringArray(
                R.array.manage_strings);
        for (int i = 0; i < stringArray.length; i++) {
            items.add(stringArray[i]);
        }
        // The third array entry is kept only for the "cmm" channel; for example, an array of four
        // names becomes names 0, 1 and 3 otherwise. The removal needs at least three entries.
        if (channel != null
                && channel.equals("cmm")
                && channel.length() > 0) {
        } else {
            items.remove(2);
        }

        // The worker handles these in the order sent, so alarm, message and call updates run
        // before the remote load; each slot message does something only when a pending ringtone
        // exists for it.
        workerHandler.sendEmptyMessage(4);
        workerHandler.sendEmptyMessage(2);
        workerHandler.sendEmptyMessage(1);
        workerHandler.sendEmptyMessage(actionLoad);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Runs for every UI message, including 20 from the remote load, before the slot-specific
        // label refresh.
        adapter.notifyDataSetChanged();
        switch (msg.what) {
            case 1:
                Ringtone callRingtone = RingtonePrefs
                        .getCallRingtone(this);
                TextView callTxt = (TextView) callView
                        .findViewById(R.id.select_music1);
                // The label shows only when the stored ringtone has a non-empty song and its
                // getPath() names an existing file. Otherwise the label is cleared and
                // hidden, so a removed file also hides the text.
                if (callRingtone != null && callRingtone.getSong() != null
                        && callRingtone.getSong().length() > 0
                        && callRingtone.getPath() != null
                        && new File(callRingtone.getPath()).isFile()) {
                    callTxt.setText(callRingtone.getSong());
                    callTxt.setVisibility(View.VISIBLE);
                    // Keeps the shown ringtone on the row under the label's id, and only when the
                    // label is shown.
                    callView.setTag(R.id.select_music1, callRingtone);
                } else {
                    callTxt.setText("");
                    callTxt.setVisibility(View.GONE);
                }
                break;
            case 2:
                Ringtone messageRingtone = RingtonePrefs
                        .getMessageRingtone(this);
                TextView messageTxt = (TextView) messageView
                        .findViewById(R.id.select_music2);
                // Same visibility rule as the call label: non-empty song and a path that is an
                // existing file.
                if (messageRingtone != null && messageRingtone.getSong() != null
                        && messageRingtone.getSong().length() > 0
                        && messageRingtone.getPath() != null
                        && new File(messageRingtone.getPath()).isFile()) {
                    messageTxt.setText(messageRingtone.getSong());
                    messageTxt.setVisibility(View.VISIBLE);
                    messageView.setTag(R.id.select_music2, messageRingtone);
                } else {
                    messageTxt.setText("");
                    messageTxt.setVisibility(View.GONE);
                }
                break;
            case 4:
                Ringtone alarmRingtone = RingtonePrefs
                        .getAlarmRingtone(this);
                TextView alarmTxt = (TextView) alarmView
                        .findViewById(R.id.select_music3);
                // Same rule again for the alarm label.
                if (alarmRingtone != null && alarmRingtone.getSong() != null
                        && alarmRingtone.getSong().length() > 0
                        && alarmRingtone.getPath() != null
                        && new File(alarmRingtone.getPath()).isFile()) {
                    alarmTxt.setText(alarmRingtone.getSong());
                    alarmTxt.setVisibility(View.VISIBLE);
                    alarmView.setTag(R.id.select_music3, alarmRingtone);
                } else {
                    alarmTxt.setText("");
                    alarmTxt.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        super.handleWorkerMessage(msg);

        // The network request runs here on the worker thread, not on the UI thread.
        if (msg.what == actionLoad) {
            currentRingtone = new RingtoneRemoteData().loadToneList(this,
                    DeviceInfo.getCommonParams(this));
            // null when the request failed
            if (currentRingtone != null) {
                // A duration of 1 is the same marker the detail screen sets on the current color
                // tone.
                currentRingtone.setDurationSeconds(1);
                RingtonePrefs.setColorRingtone(this, currentRingtone);
                uiHandler.sendEmptyMessage(20);
            }
        } else {
            // The message number doubles as the slot type, so only 1, 2 and 4 reach a branch
            // below.
            int type = msg.what;
            Ringtone currentRingtone = ManageAdapter
                    .getPendingRingtone(type, this);
            if (null != currentRingtone) {
                // The update runs first, and a row is inserted only when the update touched zero
                // rows, so saving the same ringtone again adds no duplicate. The size is cast
                // to int.
                try {
                    // 没有可更新的记录时插入新记录
                    if (RingtoneDatabase.updateRecord(this,
                            currentRingtone, (int) currentRingtone
                                    .getSize(), 1) == 0) {
                        RingtoneDatabase.insertRecord(this, currentRingtone,
                                (int) currentRingtone.getSize(), 1);
                    }
                } catch (Exception e) {
                }

                // A database failure is swallowed above, so the preference and label update still
                // happen.
                switch (type) {
                    case 1:
                        RingtonePrefs.setCallRingtone(this,
                                currentRingtone);
                        uiHandler.sendEmptyMessage(1);
                        uiHandler.sendEmptyMessage(type);
                        break;
                    case 2:
                        RingtonePrefs
                                .setMessageRingtone(this, currentRingtone);
                        uiHandler.sendEmptyMessage(type);
                        break;
                    case 4:
                        RingtonePrefs.setAlarmRingtone(this,
                                currentRingtone);
                        uiHandler.sendEmptyMessage(type);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so this activity neither consumes the key nor
        // runs the default Back handling here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
