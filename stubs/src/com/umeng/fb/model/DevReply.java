// Stands in for com.umeng.fb.model.DevReply of Umeng's feedback SDK: a reply from the developer,
// received by Conversation.sync.
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {
	DevReply(String replyId, String content, Date datetime) {
		super(replyId, content, datetime);
	}
}
