// Stands in for com.umeng.fb.model.UserInfo of Umeng's feedback SDK: the user's contact entries,
// kept on the device by FeedbackAgent.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
