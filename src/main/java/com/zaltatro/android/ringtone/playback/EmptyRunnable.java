/*
 * Runnable that does nothing when run; it only holds its owner.
 */
package com.zaltatro.android.ringtone.playback;

class EmptyRunnable implements Runnable {
	final StreamCallback owner;

	EmptyRunnable(StreamCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

	}

}
