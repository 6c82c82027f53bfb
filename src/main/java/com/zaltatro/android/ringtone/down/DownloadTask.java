/*
 * Serializable holder for one queued download: the ringtone, an optional per-task listener, a
 * state the service writes (1 to pause or cancel, 0 to resume) and the name used as the queue and
 * cancel key.
 */
package com.zaltatro.android.ringtone.down;

import com.zaltatro.android.ringtone.model.Ringtone;

import java.io.Serializable;

public class DownloadTask implements Serializable {
	private Ringtone ringtone;
	private DownloadListener listener;
	private int state = 0;
	private String name;

	public Ringtone getRingtone() {
		return ringtone;
	}

	public void setRingtone(Ringtone ringtone) {
		this.ringtone = ringtone;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
