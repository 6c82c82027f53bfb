/*
 * Shows a feedback conversation with the developers and sends user replies through the
 * FeedbackAgent's default conversation. onCreate builds the agent, binds ReplyAdapter to the list,
 * syncs the conversation, wires one submit listener to the back, help and send buttons, and
 * registers a receiver for a network-state broadcast; updateUserInfo then attaches device and
 * network details. ReplyAdapter shows a fixed welcome row before the replies, stamped with the
 * time it was first shown, which is kept in the fb preferences.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.device.util.DeviceInfo;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends BaseUmengActivity {

	ReplyAdapter adapter;
	Conversation conversation;
	/**
	 * Holds the most recently created instance.
	 */
	public static ConversationActivity instance = null;
	private FeedbackAgent feedbackAgent;
	private ListView replyListView;
	private static final String TAG = ConversationActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		instance = this;
		// Any exception during setup clears networkReceiver, so onDestroy skips unregistering a
		// receiver that was never registered, and finishes before updateUserInfo runs.
		try {
			feedbackAgent = new FeedbackAgent(this);
			conversation = feedbackAgent.getDefaultConversation();
			replyListView = (ListView) findViewById(R.id.umeng_fb_reply_list);
			adapter = new ReplyAdapter(this);
			replyListView.setAdapter(adapter);
			syncConversation();

			rightButton.setImageResource(R.drawable.enter_submit_private_msg_but);
			setBackClickListener(submitClickListener);
			setTitleText(getResources().getString(R.string.idear_submit));
			setHelpClickListener(submitClickListener);
			contentInput = (EditText) findViewById(R.id.umeng_fb_reply_content);

			findViewById(R.id.umeng_fb_send).setOnClickListener(
					submitClickListener);
			updateNetworkState(this);
			registerNetworkReceiver();
		} catch (Exception e) {
			networkReceiver = null;
			finish();
			return;
		}
		// send user info along with replies
		updateUserInfo();
	}

	public void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.check_network_state");
		this.registerReceiver(this.networkReceiver, filter);
	}

	/**
	 * sync the conversation between the app and the server.
	 */
	void syncConversation() {
		// Sync results go to ConversationSyncListener, which holds this activity.
		ConversationSyncListener listener = new ConversationSyncListener(this);
		conversation.sync(listener);
	}

	private View.OnClickListener submitClickListener = new ConversationClickListener(
			this);

	/**
	 * Reply adapter for the conversation list.
	 */
	class ReplyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		class ReplyViewHolder {
			TextView dateView;
			TextView contentView;
		}

		public ReplyAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Adds one for the welcome row: a null reply list gives 1, and three replies give 4.
			List<Reply> replyList = conversation.getReplyList();
			if (replyList == null) {
				return 1;
			} else {
				return 1 + replyList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Position 0 is the welcome row and maps to 0; position n maps to reply n - 1.
			if (position > 0) {
				return conversation.getReplyList().get(position - 1);
			} else {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 uses the left layout, for the welcome row and developer replies; type 0 uses
			// the right layout, for the user's own replies.
			if (position == 0) {
				return 1;
			}
			Reply reply = conversation.getReplyList().get(position - 1);
			if (reply instanceof DevReply) {
				return 1;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two types, so convertView is only reused between rows of the same layout.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = null;
			if (position > 0) {
				reply = conversation.getReplyList().get(position - 1);
			}

			ReplyViewHolder viewHolder;
			if (convertView == null) {
				// reply is null at position 0, so the position check chooses the left layout
				// there.
				if (reply instanceof DevReply || position == 0) {
					convertView = inflater.inflate(
							R.layout.umeng_fb_list_item_left, null);
				} else {
					convertView = inflater.inflate(
							R.layout.umeng_fb_list_item_right, null);
				}
				viewHolder = new ReplyViewHolder();
				viewHolder.dateView = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_date);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ReplyViewHolder) convertView.getTag();
			}
			// Format yyyy-MM-dd HH:mm, used both for the saved first time and for each reply's
			// date.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if (position == 0) {
				String time = loadFirstTime();
				// The first time the welcome row is drawn, the current time is saved; later draws
				// show that saved time.
				if (TextUtils.isEmpty(time)) {
					time = df.format(new Date());
					saveFirstTime(time);
				}
				viewHolder.dateView.setText(time);
				viewHolder.contentView
						.setText(ConversationActivity.this
								.getString(R.string.fb_welcome));
			} else {
				viewHolder.dateView.setText(df.format(reply.getDatetime()));
				viewHolder.contentView.setText(reply.getContent());
			}
			return convertView;
		}
	}

	/**
	 * Preference key for the welcome row's first-shown time, in the fb preferences file.
	 */
	public static String firstIntoKey = "first_into_fb";
	EditText contentInput;
	private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);

	public void saveFirstTime(String time) {
		putPref(firstIntoKey, time);
	}

	public String loadFirstTime() {
		return getPref(firstIntoKey, "");
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences("fb", Context.MODE_PRIVATE);
	}

	public boolean putPref(String key, String value) {
		// commit writes synchronously and returns whether it succeeded.
		return getPrefs().edit().putString(key, value).commit();
	}

	public String getPref(String key, String def) {
		return getPrefs().getString(key, def);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only when onCreate failed, in which case the receiver was never registered.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * send contact information along with user replies.
	 */
	private void updateUserInfo() {
		// Keeps existing user info and contact entries, adding or replacing the imsi and network
		// keys.
		UserInfo info = feedbackAgent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("imsi", DeviceInfo.getChannel(this));
		// Any network not reported as mobile is labelled wifi.
		if (NetworkUtil.isMobileNetwork(this)) {
			contact.put("network", "3G");
		} else {
			contact.put("network", "wifi");
		}
		info.setContact(contact);
		feedbackAgent.setUserInfo(info);
	}
}
