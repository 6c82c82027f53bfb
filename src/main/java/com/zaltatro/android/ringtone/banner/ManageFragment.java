/*
 * Shows a list of manage entries under a header that holds call, message and alarm ringtone rows,
 * and keeps those rows in step with the stored ringtones. Two inherited handlers split the work.
 * On workerHandler, codes 1, 2 and 4 fetch a slot's ringtone through ManageAdapter, write it to
 * RingtoneDatabase and RingtonePrefs, then post the same code to messageHandler. There, the prefs
 * are read back to set the row's text and tag. Worker code 11 loads a remote tone list and posts
 * 22 so the adapter redraws. ManageClickListener and ManageReceiver hold this fragment and use its
 * package-visible fields.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.ManageAdapter;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.RingtoneDetail;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.framework.component.base.SearchDialogBase;

import java.io.File;
import java.util.ArrayList;

public class ManageFragment extends SearchDialogBase {
    /**
     * Package-visible so ManageClickListener can read their tags; all three stay null until
     * initManageViews runs.
     */
    RelativeLayout callView;
    RelativeLayout messageView;
    RelativeLayout alarmView;
    private ListView listView;
    private View headView;
    /**
     * Shared with the adapter built in initManageViews and refilled in place from the
     * manage_strings array, so the adapter sees the new entries without being replaced.
     */
    private ArrayList items = new ArrayList();
    ManageAdapter adapter;
    private LayoutInflater inflater;

    private static ManageFragment instance;
    /**
     * Returns one shared instance, creating it only on first use. index is passed to onIndexChanged on
     * every call, including reuse.
     */
    public static ManageFragment obtain(int index) {
        if (instance == null) {
            instance = new ManageFragment();
        }
        instance.onIndexChanged(index);
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so both listener objects capture this
     * fragment instance.
     */
    private View.OnClickListener slotClickListener = new ManageClickListener(this);

    private BroadcastReceiver receiver = new ManageReceiver(this);

    /**
     * Kept apart from the slot codes 1, 2 and 4, which both handlers also switch on, so the cases
     * never collide.
     */
    private final int loadMessage = 11;
    private final int refreshMessage = 22;
    private RingtoneDetail detail;

    public ManageFragment() {
        super();
        if (instance != null) {
            instance = this;
        }
        
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.ringtone_activity_meanage, null);
        initViews(view);
        // getResources() inside initManageViews needs the fragment attached; when isAdded() is
        // false, the header, list and adapter are not set up.
        if (isAdded()) {
            initManageViews(view);
        }

        NetworkUtil.ensureDir(activity, AppPaths.getPath());
        // Registered on every view creation and unregistered in onDestroy(), so the two calls stay paired.
        registerReceivers();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        // adapter must already exist, so this has to run after view creation has gone through
        // initManageViews(View).
        super.onActivityCreated(b);

        adapter.setHandler(messageHandler);
    }

    private void initManageViews(View view) {

        // Inflated with no parent and then added as the list header, so it scrolls together with
        // the list entries.
        headView = inflater.inflate(R.layout.ringtone_manage_head, null);

        callView = (RelativeLayout)headView.findViewById(R.id.call_view);
        messageView = (RelativeLayout)headView.findViewById(R.id.message_view);
        alarmView = (RelativeLayout)headView.findViewById(R.id.alarm_view);

        callView.setOnClickListener(slotClickListener);
        messageView.setOnClickListener(slotClickListener);
        alarmView.setOnClickListener(slotClickListener);

        listView = (ListView)view.findViewById(R.id.mListView);

        // items is handed over by reference, so the loop below fills the adapter's data; the
        // adapter also serves as the row click listener.
        adapter = new ManageAdapter(activity, activity, items, null);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        
        backButton.setVisibility(View.INVISIBLE);
        helpButton.setVisibility(View.INVISIBLE);
        titleText.setText("我的");
        
        String[] types = getResources().getStringArray(R.array.manage_strings);
        // Clearing first means a repeated onCreateView does not append the array a second time.
        items.clear();
        for (int i = 0; i < types.length; i++) {
            items.add(types[i]);
        }

        // Queues the alarm (4), message (2) and call (1) slot refreshes, then the remote load
        // (11); each slot message ends in a UI update of its header row.
        workerHandler.sendEmptyMessage(4);
        workerHandler.sendEmptyMessage(2);
        workerHandler.sendEmptyMessage(1);
        workerHandler.sendEmptyMessage(loadMessage);
    }

    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.ring.manage_notify");
        filter.addAction("com.zaltatro.android.ring.manage_notifys");
        filter.addAction("com.zaltatro.android.color_manage_state");
        filter.addAction("com.zaltatro.android.manager_default_color_message");
        activity.registerReceiver(receiver, filter);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        // Slot cases read the ringtone back from RingtonePrefs rather than receiving the object
        // the worker stored.
        switch (msg.what) {
            case refreshMessage:
                adapter.notifyDataSetChanged();
                break;
            case 1:
                Ringtone ringtone1 = RingtonePrefs.getCallRingtone(activity);
                TextView music1 = (TextView)callView.findViewById(R.id.select_music1);
                // A row is shown only if the stored ringtone has a non-empty song name and a path
                // that is an existing regular file. For example, song "a" whose file was deleted
                // gets its text cleared and hidden, but any tag set earlier stays, so a click
                // still sends that earlier ringtone.
                if (ringtone1 != null && ringtone1.getSong() != null && ringtone1.getSong().length() > 0
                    && ringtone1.getPath() != null && new File(ringtone1.getPath()).isFile()) {
                    music1.setText(ringtone1.getSong());
                    music1.setVisibility(View.VISIBLE);
                    callView.setTag(R.id.select_music1, ringtone1);
                } else {
                    music1.setText("");
                    music1.setVisibility(View.GONE);
                }
                break;
            case 2:
                Ringtone ringtone2 = RingtonePrefs.getMessageRingtone(activity);
                TextView music2 = (TextView)messageView.findViewById(R.id.select_music2);
                if (ringtone2 != null && ringtone2.getSong() != null && ringtone2.getSong().length() > 0
                    && ringtone2.getPath() != null && new File(ringtone2.getPath()).isFile()) {
                    music2.setText(ringtone2.getSong());
                    music2.setVisibility(View.VISIBLE);
                    messageView.setTag(R.id.select_music2, ringtone2);
                } else {
                    music2.setText("");
                    music2.setVisibility(View.GONE);
                }
                break;
            case 4:
                Ringtone ringtone4 = RingtonePrefs.getAlarmRingtone(activity);
                // The alarm slot is code 4 but uses the select_music3 view and tag key, matching
                // the key ManageClickListener reads.
                TextView music4 = (TextView)alarmView.findViewById(R.id.select_music3);
                if (ringtone4 != null && ringtone4.getSong() != null && ringtone4.getSong().length() > 0
                    && ringtone4.getPath() != null && new File(ringtone4.getPath()).isFile()) {
                    music4.setText(ringtone4.getSong());
                    music4.setVisibility(View.VISIBLE);
                    alarmView.setTag(R.id.select_music3, ringtone4);
                } else {
                    music4.setText("");
                    music4.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {

        if (msg.what == loadMessage) {
            // Fetches with the device's common params; the duration is forced to 1 before the
            // result is saved as the colour ringtone.
            detail = new RingtoneRemoteData().loadToneList(activity, DeviceInfo.getCommonParams(activity));
            // A null result skips both the save and the refresh.
            if (detail != null) {
                detail.setDurationSeconds(1);
                RingtonePrefs.setColorRingtone(activity, detail);
                messageHandler.sendEmptyMessage(refreshMessage);
            }
        } else {
            Ringtone ringtone;
            // A null ringtone from ManageAdapter ends handling, so the header row keeps its
            // current text.
            ringtone = ManageAdapter.getRingtoneByType(msg.what, activity);
            if (ringtone != null) {
                // insert the ringtone when no existing row was updated
                try {
                    // The size is cast to int for the database, and a return of 0 is taken as no
                    // row changed. Any exception here is swallowed, so the prefs save and UI post
                    // below still run.
                    int ret = RingtoneDatabase.updateRecord(activity, ringtone, (int)ringtone.getSize(), 1);
                    if (ret == 0) {
                        RingtoneDatabase.insertRecord(activity, ringtone, (int)ringtone.getSize(), 1);
                    }
                } catch (Exception e) {

                }
                // Each case saves to its own prefs slot before posting, so onHandleMessage reads
                // the new value; case 1 posts its code twice, so the call row is refreshed twice.
                switch (msg.what) {
                    case 1:
                        RingtonePrefs.setCallRingtone(activity, ringtone);
                        messageHandler.sendEmptyMessage(1);
                        messageHandler.sendEmptyMessage(msg.what);

                        break;
                    case 4:
                        RingtonePrefs.setAlarmRingtone(activity, ringtone);
                        messageHandler.sendEmptyMessage(msg.what);
                        break;
                    case 2:
                        RingtonePrefs.setMessageRingtone(activity, ringtone);
                        messageHandler.sendEmptyMessage(msg.what);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity field that registerReceivers used.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
