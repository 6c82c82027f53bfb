// Stands in for com.umeng.fb.FeedbackAgent of Umeng's feedback SDK: hands out the conversation
// kept on the device and keeps the user's contact info there.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
	/** One conversation per application, so that every screen sees the same replies. */
	private static Conversation conversation;
	private static Context conversationOwner;

	private final Context context;
	private final SharedPreferences prefs;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
		prefs = context.getSharedPreferences("umeng_fb_user", Context.MODE_PRIVATE);
	}

	public Conversation getDefaultConversation() {
		if (conversation == null || conversationOwner != context) {
			conversation = new Conversation(context);
			conversationOwner = context;
		}
		return conversation;
	}

	/** The saved user info, or null when none was saved. */
	public UserInfo getUserInfo() {
		String stored = prefs.getString("user_info", null);
		if (stored == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		try {
			JSONObject contact = new JSONObject(stored).optJSONObject("contact");
			if (contact != null) {
				Map<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = contact.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, contact.getString(key));
				}
				info.setContact(map);
			}
		} catch (JSONException e) {
		}
		return info;
	}

	public void setUserInfo(UserInfo info) {
		JSONObject stored = new JSONObject();
		try {
			if (info.getContact() != null) {
				stored.put("contact", new JSONObject(info.getContact()));
			}
		} catch (JSONException e) {
		}
		prefs.edit().putString("user_info", stored.toString())
				.putLong("user_info_at", System.currentTimeMillis()).commit();
	}

	/** When the user info was last saved, in ms; 0 when never. */
	public long getUserInfoLastUpdateAt() {
		return prefs.getLong("user_info_at", 0);
	}
}
