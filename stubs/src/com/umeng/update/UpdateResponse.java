// Stands in for com.umeng.update.UpdateResponse of Umeng's update SDK: the newest version as the
// replacement content server describes it.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
	/** URL of the package file, fetched by UmengUpdateAgent.startDownload. */
	public String path;
}
