package com.zaltatro.android.ringtone.activity;

class MusicMakeAlphaRunnable implements Runnable {

	final MakeActivity musicMakeActivity;

	MusicMakeAlphaRunnable(MakeActivity musicMakeActivity) {
		this.musicMakeActivity = musicMakeActivity;
	}
	
	/**
	 * Makes the header background fully opaque (255) and marks it restored.
	 */
	@Override
	public void run() {
		musicMakeActivity.backgroundRestored = true;
		musicMakeActivity.backgroundAlpha = 255;
		musicMakeActivity.headerView.getBackground().setAlpha(musicMakeActivity.backgroundAlpha);
	}

}
