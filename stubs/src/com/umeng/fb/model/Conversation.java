// Stands in for com.umeng.fb.model.Conversation of Umeng's feedback SDK: the feedback conversation,
// kept on the device and exchanged with the replacement content server by sync.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Conversation {
	/**
	 * Feedback sync posts to this loopback address, the default port of the ContentServer in
	 * stubserver, rather than to Umeng's own feedback service.
	 */
	static final String BASE_URL = "http://localhost:18080/";

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<Reply> replies);
	}

	private final SharedPreferences prefs;
	private final List<Reply> replies = new ArrayList<Reply>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public Conversation(Context context) {
		prefs = context.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE);
		try {
			JSONArray stored = new JSONArray(prefs.getString("replies", "[]"));
			for (int i = 0; i < stored.length(); i++) {
				JSONObject o = stored.getJSONObject(i);
				Reply reply = read(o, "dev".equals(o.optString("type")));
				reply.sent = o.optBoolean("sent");
				replies.add(reply);
			}
		} catch (JSONException e) {
		}
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(new Reply(UUID.randomUUID().toString(), content, new Date()));
		save();
	}

	/**
	 * Sends the unsent user replies and fetches the developer replies newer than the newest one
	 * held, on a background thread; the listener hears on the main thread what was sent and
	 * received (both empty when the server could not be reached).
	 */
	public void sync(final SyncListener listener) {
		final List<Reply> sending = new ArrayList<Reply>();
		final String body;
		try {
			long since = 0;
			JSONArray out = new JSONArray();
			for (Reply reply : replies) {
				if (reply instanceof DevReply) {
					since = Math.max(since, reply.datetime.getTime());
				} else if (!reply.sent && !reply.sending) {
					reply.sending = true;
					sending.add(reply);
					out.put(reply.toJson());
				}
			}
			body = new JSONObject().put("uid", uid()).put("since", since).put("replies", out).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Thread("FeedbackSync") {
			@Override
			public void run() {
				List<Reply> received = null;
				try {
					JSONArray got = new JSONObject(post(BASE_URL + "feedback/sync", body)).getJSONArray("replies");
					received = new ArrayList<Reply>();
					for (int i = 0; i < got.length(); i++) {
						received.add(read(got.getJSONObject(i), true));
					}
				} catch (Exception e) {
					received = null;
				}
				final List<Reply> answer = received;
				main.post(new Runnable() {
					public void run() {
						apply(sending, answer, listener);
					}
				});
			}
		}.start();
	}

	private void apply(List<Reply> sending, List<Reply> received, SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		List<Reply> added = new ArrayList<Reply>();
		for (Reply reply : sending) {
			reply.sending = false;
			reply.sent = received != null;
			if (reply.sent) {
				sent.add(reply);
			}
		}
		if (received != null) {
			for (Reply reply : received) {
				if (!held(reply.replyId)) {
					replies.add(reply);
					added.add(reply);
				}
			}
			Collections.sort(replies, new Comparator<Reply>() {
				public int compare(Reply a, Reply b) {
					return a.datetime.compareTo(b.datetime);
				}
			});
			save();
		}
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(added);
	}

	private boolean held(String replyId) {
		for (Reply reply : replies) {
			if (reply.replyId.equals(replyId)) {
				return true;
			}
		}
		return false;
	}

	private static Reply read(JSONObject o, boolean dev) throws JSONException {
		String id = o.getString("reply_id");
		String content = o.getString("content");
		Date datetime = new Date(o.getLong("datetime"));
		return dev ? new DevReply(id, content, datetime) : new Reply(id, content, datetime);
	}

	private void save() {
		JSONArray stored = new JSONArray();
		try {
			for (Reply reply : replies) {
				stored.put(reply.toJson().put("type", reply instanceof DevReply ? "dev" : "user")
						.put("sent", reply.sent));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString("replies", stored.toString()).commit();
	}

	/** The per-install id the server files this device's conversation under. */
	private String uid() {
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = con.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		return answer.toString("UTF-8");
	}
}
