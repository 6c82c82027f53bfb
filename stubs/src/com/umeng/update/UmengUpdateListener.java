// Stands in for com.umeng.update.UmengUpdateListener of Umeng's update SDK.
package com.umeng.update;

public interface UmengUpdateListener {
	/** status: 0 update available, 1 up to date, 2 not on Wi-Fi while Wi-Fi only, 3 failure. */
	void onUpdateReturned(int status, UpdateResponse response);
}
