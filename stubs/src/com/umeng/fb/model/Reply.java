// Stands in for com.umeng.fb.model.Reply of Umeng's feedback SDK: one message of the feedback
// conversation kept on the device (a user reply unless it is a DevReply).
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class Reply {
	final String replyId;
	final String content;
	final Date datetime;
	/** User replies: accepted by the server / on their way to it. */
	boolean sent;
	boolean sending;

	Reply(String replyId, String content, Date datetime) {
		this.replyId = replyId;
		this.content = content;
		this.datetime = datetime;
	}

	public Date getDatetime() {
		return datetime;
	}

	public String getContent() {
		return content;
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("reply_id", replyId).put("content", content)
				.put("datetime", datetime.getTime());
	}
}
