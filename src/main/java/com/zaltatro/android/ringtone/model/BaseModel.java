package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * Result code and message of a server answer; "000000" is success.
 */
public class BaseModel implements Serializable {
	private String resCode;
	private String resMsg;

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	/**
	 * A null resCode is not success.
	 */
	public boolean isSuccess() {
		return "000000".equals(resCode);
	}

	// the set-default request succeeded
	public boolean isDefaultColor() {
		return isSuccess();
	}
}
